// Stand-in for the platform's API: converts an expression value to a typed value.
package com.torneno.core;

import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.TypedValue;

public final class API {
  private API() {}

  public static Object valueToTypedValue(Value value) {
    return new TypedValue(value.getValue());
  }
}
