// Stand-in for the platform's script context builder.
package com.torneno.core.expr;

import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.services.ServiceContext;

public final class AppianScriptContextBuilder {
  private ServiceContext serviceContext;
  private AppianBindings bindings = new AppianBindings();

  public static AppianScriptContextBuilder init() {
    return new AppianScriptContextBuilder();
  }

  public AppianScriptContextBuilder bindings(AppianBindings bindings) {
    this.bindings = bindings;
    return this;
  }

  public AppianScriptContextBuilder serviceContext(ServiceContext serviceContext) {
    this.serviceContext = serviceContext;
    return this;
  }

  public AppianScriptContext build() {
    return new AppianScriptContext(serviceContext, bindings);
  }
}
