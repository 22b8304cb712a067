// Stand-in for the platform's product metric service: writes each metric through log4j from its own thread.
package com.torneno.record.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ProductMetricLoggingExecutorService implements AutoCloseable {
  private static final Logger LOG = Logger.getLogger(ProductMetricLoggingExecutorService.class);

  private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
    Thread thread = new Thread(task, "product-metric-logging");
    thread.setDaemon(true);
    return thread;
  });

  public void logQueryResultMetrics(String recordTypeUuid, int rowCount, Integer totalCount) {
    executor.execute(() -> LOG.info("record type query result: recordTypeUuid=" + recordTypeUuid
        + " rowCount=" + rowCount + " totalCount=" + totalCount));
  }

  /** Writes the metrics still waiting; Spring calls it when the context closes. */
  @Override
  public void close() throws InterruptedException {
    executor.shutdown();
    executor.awaitTermination(10, TimeUnit.SECONDS);
  }
}
