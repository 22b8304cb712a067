// Stand-in for the platform's GetPositionalParentIndex: the position of the nearest step of the
// eval path that matches the named parent rule.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public abstract class GetPositionalParentIndex extends Function {

  protected abstract String getPositionalParentRuleName();

  protected abstract boolean doesCurrentEvalPathMatch(String parentRuleName, EvalPath currentEvalPath);

  @Override
  public Value eval(EvalPath evalPath, Value[] values, AppianScriptContext context) throws ScriptException {
    check(values, 0, 0);
    String parentRuleName = getPositionalParentRuleName();
    for (EvalPath path = evalPath; path != null; path = path.getParent()) {
      if (doesCurrentEvalPathMatch(parentRuleName, path)) {
        return Type.INTEGER.valueOf(path.getPosition());
      }
    }
    throw new ScriptException("This function must be called within " + parentRuleName);
  }
}
