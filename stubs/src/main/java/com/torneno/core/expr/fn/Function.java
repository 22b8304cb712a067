// Stand-in for the platform's Function: an expression function evaluated on its argument values.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;

import java.io.Serializable;

public abstract class Function implements Serializable {
  private String[] keywords;

  public abstract Value eval(EvalPath evalPath, Value[] values, AppianScriptContext context) throws ScriptException;

  protected void check(Value[] values, int min, int max) throws ScriptException {
    if (values.length < min || values.length > max) {
      throw new ScriptException(getClass().getSimpleName() + " takes " + min + " to " + max + " arguments, not " + values.length);
    }
  }

  public void setKeywords(String[] keywords) {
    this.keywords = keywords;
  }

  public String[] getKeywords() {
    return keywords;
  }
}
