// Stand-in for the platform's action security metrics: the discovery time histogram.
package com.torneno.common.monitoring.prometheus.records;

import io.prometheus.client.Histogram;

public final class RecordActionSecurityPrometheusMetrics {
  private static final Histogram DISCOVERY_TIMES = Histogram.build()
      .name("guided_action_security_binding_discovery_seconds")
      .help("Time to discover the security bindings of a record action.")
      .register();

  private RecordActionSecurityPrometheusMetrics() {}

  public static Histogram guidedActionSecurityBindingDiscoveryTimes() {
    return DISCOVERY_TIMES;
  }
}
