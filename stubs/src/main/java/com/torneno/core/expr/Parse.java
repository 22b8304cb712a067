// Stand-in for the platform's Parse: a parsed expression that can be evaluated.
package com.torneno.core.expr;

import com.torneno.core.expr.portable.Value;

public final class Parse {
  private final Tree tree;

  Parse(Tree tree) {
    this.tree = tree;
  }

  public Value eval(AppianScriptContext context) {
    return tree.eval(context);
  }
}
