// Stand-in for the platform's Record: field names mapped to their plain values.
package com.torneno.core.data;

import java.util.Map;

public final class Record {
  private final Map<String, Object> fields;

  public Record(Map<String, Object> fields) {
    this.fields = fields;
  }

  public Object get(String field) {
    return fields.get(field);
  }
}
