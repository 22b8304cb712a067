// Stand-in for the platform's replica metrics configuration.
package com.torneno.record.metrics;

import com.torneno.record.data.recordloaders.SyncedDataValidityHelper;
import com.torneno.record.service.ProductMetricLoggingExecutorService;
import com.torneno.record.service.ReplicatedRecordTypeLookup;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RecordReplicaMetricsSpringConfig {
  @Bean
  public ProductMetricLoggingExecutorService productMetricLoggingExecutorService() {
    return new ProductMetricLoggingExecutorService();
  }

  @Bean
  public SyncedDataValidityHelper syncedDataValidityHelper(ReplicatedRecordTypeLookup replicatedRecordTypeLookup) {
    return new SyncedDataValidityHelper(replicatedRecordTypeLookup);
  }
}
