// Stand-in for the platform's record type search: the rows of the record types data file whose plural
// name or name override holds the term, in file order.
package com.torneno.processhqrecord.service;

import com.torneno.record.domain.SupportsReadOnlyReplicatedRecordType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class ProcessHqRecordTypeService {
  private final List<SupportsReadOnlyReplicatedRecordType> recordTypes = SupportsReadOnlyReplicatedRecordType.readAll();

  /** Rows of {id, uuid, plural name, description, name override}. */
  public List<Object[]> pagingGetAllRecordQueryBox(String searchTerm) {
    String term = searchTerm == null ? "" : searchTerm.toLowerCase(Locale.ROOT);
    return recordTypes.stream()
        .filter(type -> type.pluralName.toLowerCase(Locale.ROOT).contains(term)
            || type.nameOverride != null && type.nameOverride.toLowerCase(Locale.ROOT).contains(term))
        .map(type -> new Object[] {type.id, type.uuid, type.pluralName, type.description, type.nameOverride})
        .collect(Collectors.toCollection(ArrayList::new));
  }
}
