// Stand-in for the platform's ParseFactory: parses an expression's text.
package com.torneno.core.expr;

public final class ParseFactory {
  private ParseFactory() {}

  public static Parse create(Expression expression) {
    return new Parse(Tree.parse(expression.text));
  }
}
