// Stand-in for the platform's synced data check: reads the replica validity of the record types data file.
package com.torneno.record.data.recordloaders;

import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.record.service.ReplicatedRecordTypeLookup;

public class SyncedDataValidityHelper {
  private final ReplicatedRecordTypeLookup replicatedRecordTypeLookup;

  public SyncedDataValidityHelper(ReplicatedRecordTypeLookup replicatedRecordTypeLookup) {
    this.replicatedRecordTypeLookup = replicatedRecordTypeLookup;
  }

  public boolean isSyncedDataValid(String recordTypeUuid) {
    try {
      return replicatedRecordTypeLookup.getByUuid_readOnly(recordTypeUuid).replicaValid;
    } catch (InsufficientPrivilegesException | ObjectNotFoundException e) {
      return false;
    }
  }
}
