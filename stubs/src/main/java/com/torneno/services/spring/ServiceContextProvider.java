// Stand-in for the platform's ServiceContextProvider: the locale comes from the records.locale property.
package com.torneno.services.spring;

import com.torneno.services.ServiceContext;

import java.util.Locale;

public class ServiceContextProvider {
  public ServiceContext get() {
    return new ServiceContext(Locale.forLanguageTag(System.getProperty("records.locale", "en-US")));
  }
}
