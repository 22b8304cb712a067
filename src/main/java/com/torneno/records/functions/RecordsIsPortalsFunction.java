/*
 * Expression function registered as isPortals in the system domain; it ignores its arguments and
 * context and returns false on every call.
 */
package com.torneno.records.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Value;

public class RecordsIsPortalsFunction extends Function {

  public static final String FN_NAME = "isPortals";

  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    return Value.FALSE;
  }
}
