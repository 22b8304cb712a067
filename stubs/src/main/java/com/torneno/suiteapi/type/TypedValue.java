// Stand-in for the platform's TypedValue: a value in the form the platform's services take.
package com.torneno.suiteapi.type;

public final class TypedValue {
  private final Object value;

  public TypedValue(Object value) {
    this.value = value;
  }

  public Object getValue() {
    return value;
  }
}
