// Stand-in for the platform's feature toggles: the comma-separated names in the records.features property are on.
package com.torneno.features;

import java.util.Arrays;

public class FeatureToggleClient {
  public boolean isFeatureEnabled(String feature) {
    return Arrays.asList(System.getProperty("records.features", "").split(",")).contains(feature);
  }
}
