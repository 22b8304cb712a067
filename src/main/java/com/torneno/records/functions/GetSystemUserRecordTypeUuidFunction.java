/*
 * Expression function that takes no arguments and returns one fixed record type uuid as a text
 * value. The constant is public, so callers and tests can compare against it without evaluating
 * the function.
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

/**
 * Returns the uuid of the system User record type.
 */
public class GetSystemUserRecordTypeUuidFunction extends Function {
  private static final long serialVersionUID = 1L;
  public static final String FN_NAME = "getSystemUserRecordTypeUuid";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
  public static final String SYSTEM_USER_RECORD_TYPE_UUID = "5a9e3c7d-1f24-4b8e-9d60-a3c2e8f71b04";

  @Override
  public Value eval(EvalPath evalPath, Value[] values, AppianScriptContext context) throws ScriptException {
    // The bounds 0 and 0 declare that the function takes no arguments at all.
    check(values, 0, 0);
    return Type.STRING.valueOf(SYSTEM_USER_RECORD_TYPE_UUID);
  }
}
