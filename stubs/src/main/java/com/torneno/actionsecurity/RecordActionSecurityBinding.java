// Stand-in for the platform's action security binding: the record field that an action's security reads.
package com.torneno.actionsecurity;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.util.FluentDictionary;

import java.util.Arrays;

public final class RecordActionSecurityBinding {
  private final String[] uuids;

  /** Reads the uuids out of a field reference key: the record type, each relationship, the field. */
  RecordActionSecurityBinding(String fieldReferenceKey) {
    String[] segments = fieldReferenceKey.split("\\.");
    uuids = new String[segments.length];
    for (int i = 0; i < segments.length; i++) {
      uuids[i] = segments[i].substring(segments[i].lastIndexOf('[') + 1, segments[i].length() - 1);
    }
  }

  public Dictionary toDictionary() {
    return FluentDictionary.create()
        .put("recordTypeUuid", Type.STRING.valueOf(uuids[0]))
        .put("relationshipUuids", Type.LIST_OF_STRING.valueOf(Arrays.copyOfRange(uuids, 1, uuids.length - 1)))
        .put("fieldUuid", Type.STRING.valueOf(uuids[uuids.length - 1]))
        .toDictionary();
  }
}
