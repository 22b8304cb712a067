/*
 * Expression function that throws a runtime error with the
 * record-type-not-found-or-insufficient-privileges code whenever it is evaluated, so an expression
 * can raise that failure. Its arguments are ignored.
 */
package com.torneno.records.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class ThrowRecordTypeNotFoundOrInsufficientPrivilegesError extends Function {
  /**
   * Expressions call the function by this exact name string, so changing it changes the name they
   * must use.
   */
  public static final Id FN_ID = new Id(Domain.SYS, "throwRecordTypeNotFoundOrInsufficientPrivelegesError");

  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
    throw new AppianRuntimeException(ErrorCode.RECORD_TYPE_NOT_FOUND_INSUFFICIENT_PRIVILEGES);
  }
}
