// Stand-in for the platform's ScriptException: an error raised while evaluating an expression.
package com.torneno.core.expr.exceptions;

public class ScriptException extends RuntimeException {
  public ScriptException(String message) {
    super(message);
  }
}
