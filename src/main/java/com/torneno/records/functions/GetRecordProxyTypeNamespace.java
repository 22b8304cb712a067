/*
 * Returns the fixed namespace string used for record proxy types.
 */
package com.torneno.records.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public class GetRecordProxyTypeNamespace extends Function {
  public static final String FN_NAME = "getRecordProxyTypeNamespace";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    // Parameters and context are ignored, so every call returns the same string value.
    return Type.STRING.valueOf("urn:com:appian:recordtype:datatype");
  }

}
