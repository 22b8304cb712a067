// Stand-in for the platform's bindings: names bound to values for an evaluation.
package com.torneno.core.expr.bind;

import com.torneno.core.expr.portable.Value;

import java.util.HashMap;
import java.util.Map;

public final class AppianBindings {
  private final Map<String, Value> values = new HashMap<>();

  public void set(String name, Value value) {
    values.put(name, value);
  }

  public Value get(String name) {
    return values.get(name);
  }
}
