// Stand-in for the platform's relationship reference literal: the key is the record type and each
// relationship as name[uuid], joined by '.'.
package com.torneno.expr.lor.records;

import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;

import java.util.List;
import java.util.Map;

public final class LiteralRecordRelationshipReference {
  private LiteralRecordRelationshipReference() {}

  public static Id asId(String recordTypeUuid, String recordTypeName, List<String> relationshipPath,
      Map<String, String> relationshipUuidsToNames, String relationshipUuid, String relationshipName) {
    return new Id(Domain.RECORD_RELATIONSHIP,
        path(recordTypeUuid, recordTypeName, relationshipPath, relationshipUuidsToNames) + "." + relationshipName + "[" + relationshipUuid + "]");
  }

  static String path(String recordTypeUuid, String recordTypeName, List<String> relationshipUuids,
      Map<String, String> relationshipUuidsToNames) {
    StringBuilder path = new StringBuilder(recordTypeName + "[" + recordTypeUuid + "]");
    if (relationshipUuids != null) {
      for (String uuid : relationshipUuids) {
        String name = relationshipUuidsToNames == null ? "" : relationshipUuidsToNames.getOrDefault(uuid, "");
        path.append('.').append(name).append('[').append(uuid).append(']');
      }
    }
    return path.toString();
  }
}
