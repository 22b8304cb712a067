// Stand-in for the platform's ImmutableDictionary: a dictionary made once from its entries.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ImmutableDictionary extends Dictionary {
  private ImmutableDictionary(Map<String, Value> values) {
    super(values);
  }

  public static ImmutableDictionary of(Map<String, Value> values) {
    return new ImmutableDictionary(values);
  }

  public static ImmutableDictionary of(String key1, Value value1, String key2, Value value2) {
    Map<String, Value> values = new LinkedHashMap<>();
    values.put(key1, value1);
    values.put(key2, value2);
    return new ImmutableDictionary(values);
  }
}
