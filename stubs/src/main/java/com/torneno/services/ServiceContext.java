// Stand-in for the platform's ServiceContext: the calling user's locale.
package com.torneno.services;

import java.util.Locale;

public final class ServiceContext {
  private final Locale locale;

  public ServiceContext(Locale locale) {
    this.locale = locale;
  }

  public Locale getLocale() {
    return locale;
  }
}
