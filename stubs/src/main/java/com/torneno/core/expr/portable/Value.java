// Stand-in for the platform's Value: a typed value whose storage is a plain Java object.
package com.torneno.core.expr.portable;

import com.torneno.services.ServiceContext;

import java.util.Arrays;
import java.util.Objects;

public final class Value<T> {
  public static final Value<Integer> TRUE = Type.BOOLEAN.valueOf(1);
  public static final Value<Integer> FALSE = Type.BOOLEAN.valueOf(0);

  private final Type<T> type;
  private final T value;

  Value(Type<T> type, T value) {
    this.type = type;
    this.value = value;
  }

  public Type<T> getType() {
    return type;
  }

  public T getValue() {
    return value;
  }

  public boolean isNull() {
    return value == null;
  }

  public static boolean isNull(Value value) {
    return value == null || value.isNull();
  }

  public boolean booleanValue() {
    return Integer.valueOf(1).equals(type == Type.STRING ? Type.BOOLEAN.castStorage(this, (ServiceContext) null) : value);
  }

  @Override
  public String toString() {
    if (value == null) {
      return "";
    }
    if (type == Type.BOOLEAN) {
      return String.valueOf(booleanValue());
    }
    return value instanceof Object[] ? Arrays.toString((Object[]) value) : value.toString();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Value && type == ((Value) o).type && Objects.deepEquals(value, ((Value) o).value);
  }

  @Override
  public int hashCode() {
    return Arrays.deepHashCode(new Object[] {type, value});
  }
}
