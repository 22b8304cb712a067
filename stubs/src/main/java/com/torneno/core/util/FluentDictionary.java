// Stand-in for the platform's FluentDictionary: builds a dictionary entry by entry.
package com.torneno.core.util;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Value;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FluentDictionary {
  private final Map<String, Value> values = new LinkedHashMap<>();

  public static FluentDictionary create() {
    return new FluentDictionary();
  }

  public FluentDictionary put(String key, Value value) {
    values.put(key, value);
    return this;
  }

  public Dictionary toDictionary() {
    return new Dictionary(values);
  }
}
