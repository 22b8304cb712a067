// Stand-in for the platform's designer DTO of a record source: reads sourceType and sourceUuid from the DTO's map.
package com.torneno.type.cdt;

import com.torneno.core.data.Dictionary;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

public final class DesignerDtoRecordSourceCfg {
  private final Dictionary dto;

  public DesignerDtoRecordSourceCfg(TypedValue typedValue, TypeService typeService) {
    this.dto = (Dictionary) typedValue.getValue();
  }

  public String getSourceType() {
    return dto.get("sourceType").toString();
  }

  public String getSourceUuid() {
    return dto.get("sourceUuid").toString();
  }
}
