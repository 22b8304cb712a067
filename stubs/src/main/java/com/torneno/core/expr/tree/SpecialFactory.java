// Stand-in for the platform's SpecialFactory: a special function, handed its arguments unevaluated.
package com.torneno.core.expr.tree;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.portable.Value;

@FunctionalInterface
public interface SpecialFactory {
  Value eval(Tree[] arguments, AppianScriptContext context);
}
