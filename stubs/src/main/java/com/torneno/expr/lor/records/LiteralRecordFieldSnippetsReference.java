// Stand-in for the platform's field snippets literal: the field reference's key, then the search result option.
package com.torneno.expr.lor.records;

import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;

import java.util.List;
import java.util.Map;

public final class LiteralRecordFieldSnippetsReference {
  private LiteralRecordFieldSnippetsReference() {}

  public static Id asId(String recordTypeUuid, String recordTypeName, List<String> relationshipUuids,
      Map<String, String> relationshipUuidsToNames, String fieldUuid, String fieldName, String searchResultOption) {
    Id field = LiteralRecordFieldReference.asId(recordTypeUuid, recordTypeName, relationshipUuids,
        relationshipUuidsToNames, fieldUuid, fieldName);
    return new Id(Domain.RECORD_FIELD_SNIPPETS, field.getOriginalKey() + "." + searchResultOption);
  }
}
