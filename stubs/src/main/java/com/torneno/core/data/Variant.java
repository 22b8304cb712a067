// Stand-in for the platform's Variant: a value of any type in a list.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

public final class Variant {
  private final Value value;

  private Variant(Value value) {
    this.value = value;
  }

  public static Variant toVariant(Value value) {
    return new Variant(value);
  }

  public Object getValue() {
    return value.getValue();
  }

  @Override
  public String toString() {
    return value.toString();
  }
}
