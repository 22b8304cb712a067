// Stand-in for the platform's Expression: the stored text of an expression.
package com.torneno.core.expr;

public final class Expression {
  final String text;

  private Expression(String text) {
    this.text = text;
  }

  public static Expression fromStoredForm(String storedForm) {
    return new Expression(storedForm);
  }
}
