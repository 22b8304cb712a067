// Stand-in for the platform's RecordField: the stored form of a field reference, its uuids joined by '/'.
package com.torneno.core.data;

import java.util.ArrayList;
import java.util.List;

public final class RecordField {
  private RecordField() {}

  public static String getStoredForm(String recordTypeUuid, String fieldUuid, List<String> relationshipUuids) {
    List<String> uuids = new ArrayList<>();
    uuids.add(recordTypeUuid);
    uuids.addAll(relationshipUuids);
    uuids.add(fieldUuid);
    return "recordField:" + String.join("/", uuids);
  }
}
