// Stand-in for the platform's SpecialFunctionSupplier: the special functions a module registers, by Id.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.tree.SpecialFactory;

import java.util.Map;

public final class SpecialFunctionSupplier {
  private final Map<Id, SpecialFactory> functions;

  public SpecialFunctionSupplier(Map<Id, SpecialFactory> functions) {
    this.functions = functions;
  }

  public Map<Id, SpecialFactory> getFunctions() {
    return functions;
  }
}
