/*
 * Converts an expression Value into a RecordSourceCfg by turning it into a TypedValue, wrapping it
 * in a DesignerDtoRecordSourceCfg with the TypeService, and building the config from that wrapper.
 */
package com.torneno.records.functions;

import com.torneno.core.API;
import com.torneno.core.expr.portable.Value;
import com.torneno.record.DtoToRecordSourceFunction;
import com.torneno.record.entities.RecordSourceCfg;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.DesignerDtoRecordSourceCfg;

public final class DtoToRecordSourceCfgFunction implements DtoToRecordSourceFunction {
  private final TypeService typeService;

  public DtoToRecordSourceCfgFunction(TypeService typeService) {
    this.typeService = typeService;
  }

  @Override
  public RecordSourceCfg apply(Value value) {
    // The cast requires API.valueToTypedValue to return a TypedValue; anything else throws
    // ClassCastException.
    DesignerDtoRecordSourceCfg recordSourceCfg = new DesignerDtoRecordSourceCfg((TypedValue) API.valueToTypedValue(value),
          typeService);
    return new RecordSourceCfg(recordSourceCfg);
  }
}
