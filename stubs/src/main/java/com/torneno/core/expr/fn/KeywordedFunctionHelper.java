// Stand-in for the platform's KeywordedFunctionHelper: names a function's positional arguments by
// its keywords and rejects a required one that is missing or null.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;

import java.util.ArrayList;
import java.util.List;

public final class KeywordedFunctionHelper {
  private final String[] requiredNotNull;

  private KeywordedFunctionHelper(String[] requiredNotNull) {
    this.requiredNotNull = requiredNotNull;
  }

  public static Builder builder() {
    return new Builder();
  }

  public KeywordedParamMap toKeywordedMap(Value[] values) {
    if (values.length > requiredNotNull.length) {
      throw new ScriptException("Expected at most " + requiredNotNull.length + " arguments, not " + values.length);
    }
    for (int i = 0; i < requiredNotNull.length; i++) {
      if (i >= values.length || Value.isNull(values[i])) {
        throw new ScriptException("A null value was given for the required parameter " + requiredNotNull[i]);
      }
    }
    return new KeywordedParamMap(values);
  }

  public static final class Builder {
    private final List<String> requiredNotNull = new ArrayList<>();

    public Builder requiredNotNull(String keyword) {
      requiredNotNull.add(keyword);
      return this;
    }

    public KeywordedFunctionHelper build(Function function) {
      String[] keywords = requiredNotNull.toArray(new String[0]);
      function.setKeywords(keywords);
      return new KeywordedFunctionHelper(keywords);
    }
  }

  public final class KeywordedParamMap {
    private final Value[] values;

    private KeywordedParamMap(Value[] values) {
      this.values = values;
    }

    public String getString(String keyword) {
      for (int i = 0; i < requiredNotNull.length; i++) {
        if (requiredNotNull[i].equals(keyword)) {
          return values[i].toString();
        }
      }
      return null;
    }
  }
}
