// Stand-in for the platform's record type lookup, over the record types data file.
package com.torneno.record.service;

import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.record.domain.SupportsReadOnlyReplicatedRecordType;

import java.util.HashMap;
import java.util.Map;

public class ReplicatedRecordTypeLookup {
  private final Map<String, SupportsReadOnlyReplicatedRecordType> recordTypes = new HashMap<>();

  public ReplicatedRecordTypeLookup() {
    SupportsReadOnlyReplicatedRecordType.readAll().forEach(recordType -> recordTypes.put(recordType.uuid, recordType));
  }

  public SupportsReadOnlyReplicatedRecordType getByUuid_readOnly(String uuid)
      throws InsufficientPrivilegesException, ObjectNotFoundException {
    SupportsReadOnlyReplicatedRecordType recordType = recordTypes.get(uuid);
    if (recordType == null) {
      throw new ObjectNotFoundException("No record type has the uuid " + uuid);
    }
    return recordType;
  }
}
