// Stand-in for the platform's interface that turns a record source DTO value into a source config.
package com.torneno.record;

import com.torneno.core.expr.portable.Value;
import com.torneno.record.entities.RecordSourceCfg;

public interface DtoToRecordSourceFunction {
  RecordSourceCfg apply(Value value);
}
