// Stand-in for the platform's record type feature flags: one bit a feature.
package com.torneno.record.domain;

public final class RecordTypeEnabledFeatures {
  public static final long ALL_FEATURES_ENABLED = 0xFFL;

  private RecordTypeEnabledFeatures() {}
}
