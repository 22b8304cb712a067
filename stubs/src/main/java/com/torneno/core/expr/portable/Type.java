// Stand-in for the platform's Type: creates values of a type and casts values to its storage.
package com.torneno.core.expr.portable;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.RecordSearchResult;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.services.ServiceContext;

import java.time.LocalDate;
import java.time.LocalDateTime;

public final class Type<T> {
  public static final Type<String> STRING = new Type<>("Text");
  public static final Type<Integer> INTEGER = new Type<>("Number (Integer)");
  public static final Type<Integer> BOOLEAN = new Type<>("Boolean");
  public static final Type<LocalDate> DATE = new Type<>("Date");
  public static final Type<LocalDateTime> TIMESTAMP = new Type<>("Date and Time");
  public static final Type<ImmutableDictionary> MAP = new Type<>("Map");
  public static final Type<String[]> LIST_OF_STRING = new Type<>("List of Text");
  public static final Type<ImmutableDictionary[]> LIST_OF_MAP = new Type<>("List of Map");
  public static final Type<Dictionary[]> LIST_OF_DICTIONARY = new Type<>("List of Dictionary");
  public static final Type<Variant[]> LIST_OF_VARIANT = new Type<>("List of Variant");
  public static final Type<Record[]> LIST_OF_RECORD = new Type<>("List of Record");
  public static final Type<Tree> PARSE_TREE = new Type<>("Parse Tree");
  public static final Type<RecordSearchResult> RECORD_SEARCH_RESULT = new Type<>("Record Search Result");
  public static final Type<Type> TYPE = new Type<>("Type");

  private final String name;

  private Type(String name) {
    this.name = name;
  }

  public Value<T> valueOf(T storage) {
    return new Value<>(this, storage);
  }

  public Value<T> nullValue() {
    return valueOf(null);
  }

  public static Value<Integer> getBooleanValue(boolean value) {
    return value ? Value.TRUE : Value.FALSE;
  }

  public T castStorage(Value value, AppianScriptContext context) {
    return castStorage(value, context.getSession());
  }

  /** Values of this type pass as they are; text is read as a number, a boolean, an expression or a one-item list. */
  @SuppressWarnings("unchecked")
  public T castStorage(Value value, ServiceContext session) {
    if (Value.isNull(value)) {
      return null;
    }
    if (value.getType() == this) {
      return (T) value.getValue();
    }
    if (this == STRING) {
      return (T) value.toString();
    }
    if (value.getType() == STRING) {
      String text = (String) value.getValue();
      if (this == INTEGER) {
        return (T) Integer.valueOf(text.trim());
      } else if (this == BOOLEAN) {
        return (T) Integer.valueOf(Boolean.parseBoolean(text.trim()) ? 1 : 0);
      } else if (this == PARSE_TREE) {
        return (T) Tree.parse(text);
      } else if (this == LIST_OF_STRING) {
        return (T) new String[] {text};
      }
    }
    throw new ScriptException("Cannot cast " + value.getType() + " to " + this);
  }

  @Override
  public String toString() {
    return name;
  }
}
