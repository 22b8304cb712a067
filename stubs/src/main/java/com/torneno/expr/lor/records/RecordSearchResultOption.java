// Stand-in for the platform's search result options: each code with the type of its result.
package com.torneno.expr.lor.records;

import com.torneno.core.expr.portable.Type;

import java.util.Arrays;
import java.util.Optional;

public enum RecordSearchResultOption {
  SNIPPET(1, Type.STRING),
  SNIPPETS(2, Type.LIST_OF_STRING);

  private final int code;
  private final Type type;

  RecordSearchResultOption(int code, Type type) {
    this.code = code;
    this.type = type;
  }

  public static Optional<RecordSearchResultOption> getEnum(Integer code) {
    return Arrays.stream(values()).filter(option -> code != null && option.code == code).findFirst();
  }

  public Type getType() {
    return type;
  }
}
