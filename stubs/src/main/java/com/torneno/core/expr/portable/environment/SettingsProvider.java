// Stand-in for the platform's SettingsProvider: the base uri comes from the records.baseUri property.
package com.torneno.core.expr.portable.environment;

public class SettingsProvider {
  public String getSuiteBaseUri() {
    return System.getProperty("records.baseUri", "http://localhost:8080/suite");
  }
}
