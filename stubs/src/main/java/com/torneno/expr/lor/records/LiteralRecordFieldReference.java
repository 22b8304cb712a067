// Stand-in for the platform's field reference literal: the relationship path, then the field as name[uuid].
package com.torneno.expr.lor.records;

import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;

import java.util.List;
import java.util.Map;

public final class LiteralRecordFieldReference {
  private LiteralRecordFieldReference() {}

  public static Id asId(String recordTypeUuid, String recordTypeName, List<String> relationshipUuids,
      Map<String, String> relationshipUuidsToNames, String fieldUuid, String fieldName) {
    return new Id(Domain.RECORD_FIELD, LiteralRecordRelationshipReference.path(recordTypeUuid, recordTypeName,
        relationshipUuids, relationshipUuidsToNames) + "." + fieldName + "[" + fieldUuid + "]");
  }
}
