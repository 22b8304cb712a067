// Stand-in for the platform's BundleUtils: reads a text from a resource bundle.
package com.torneno.util;

import java.util.ResourceBundle;

public final class BundleUtils {
  private BundleUtils() {}

  public static String getText(ResourceBundle bundle, String key) {
    return bundle.getString(key);
  }
}
