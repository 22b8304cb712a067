// Stand-in for the platform's script context: the caller's service context and the bound names.
package com.torneno.core.expr;

import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.services.ServiceContext;

import java.util.Locale;

public final class AppianScriptContext {
  private final ServiceContext serviceContext;
  private final AppianBindings bindings;

  AppianScriptContext(ServiceContext serviceContext, AppianBindings bindings) {
    this.serviceContext = serviceContext;
    this.bindings = bindings;
  }

  public Locale getLocale() {
    return serviceContext.getLocale();
  }

  /** The session that casts run under; here the caller's service context. */
  public ServiceContext getSession() {
    return serviceContext;
  }

  public ServiceContext getServiceContext() {
    return serviceContext;
  }

  AppianBindings getBindings() {
    return bindings;
  }
}
