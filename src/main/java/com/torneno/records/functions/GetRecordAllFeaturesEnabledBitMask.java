/*
 * Exposes the bit mask for all record type features as an integer, ignoring any arguments it
 * receives.
 */
package com.torneno.records.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.record.domain.RecordTypeEnabledFeatures;

/**
 * Returns the bit mask representing all record type features enabled.
 */
public class GetRecordAllFeaturesEnabledBitMask extends Function {
  private static final long serialVersionUID = 1L;
  public static final Id FN_ID = new Id(Domain.SYS, "getRecordAllFeaturesEnabledBitMask");
  
  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
    // Math.toIntExact throws an ArithmeticException if the long constant does not fit in an int,
    // so the mask never silently wraps.
    return Type.INTEGER.valueOf(Math.toIntExact(RecordTypeEnabledFeatures.ALL_FEATURES_ENABLED));
  }  
}
