// Stand-in for the platform's record source config: the source's type and uuid.
package com.torneno.record.entities;

import com.torneno.record.sources.ReadOnlyRecordSource;
import com.torneno.type.cdt.DesignerDtoRecordSourceCfg;

public final class RecordSourceCfg implements ReadOnlyRecordSource {
  private final String sourceType;
  private final String sourceUuid;

  public RecordSourceCfg(DesignerDtoRecordSourceCfg dto) {
    this(dto.getSourceType(), dto.getSourceUuid());
  }

  public RecordSourceCfg(String sourceType, String sourceUuid) {
    this.sourceType = sourceType;
    this.sourceUuid = sourceUuid;
  }

  @Override
  public String getSourceType() {
    return sourceType;
  }

  @Override
  public String getSourceUuid() {
    return sourceUuid;
  }
}
