// Stand-in for the platform's Dictionary: named values, in the order they were put.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Dictionary {
  public static final Dictionary[] EMPTY_LIST = new Dictionary[0];

  private final Map<String, Value> values;

  public Dictionary(Map<String, Value> values) {
    this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
  }

  public Value get(String key) {
    return values.get(key);
  }

  public Value getValue(String key) {
    return values.get(key);
  }

  public String[] getKeys() {
    return values.keySet().toArray(new String[0]);
  }

  public Set<Map.Entry<String, Value>> entrySet() {
    return values.entrySet();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Dictionary && values.equals(((Dictionary) o).values);
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return values.toString();
  }
}
