// Stand-in for the platform's record query configuration: the record type lookup and the services over it.
package com.torneno.record.query;

import com.torneno.record.recordlevelsecurity.service.RecordLevelSecurityService;
import com.torneno.record.service.ReplicatedRecordTypeLookup;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RecordQuerySpringConfig {
  @Bean
  public ReplicatedRecordTypeLookup replicatedRecordTypeLookup() {
    return new ReplicatedRecordTypeLookup();
  }

  @Bean
  public RecordRelationshipQueryInfoMerger recordRelationshipQueryInfoMerger() {
    return new RecordRelationshipQueryInfoMerger();
  }

  @Bean
  public RecordLevelSecurityService recordLevelSecurityService() {
    return new RecordLevelSecurityService();
  }
}
