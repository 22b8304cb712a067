// Stand-in for the platform's record-level security service: reads the policy state of the record types data file.
package com.torneno.record.recordlevelsecurity.service;

import com.torneno.record.domain.SupportsReadOnlyReplicatedRecordType;

public class RecordLevelSecurityService {
  public boolean isSecurityPolicyUpToDate(SupportsReadOnlyReplicatedRecordType recordType) {
    return recordType.securityPolicyUpToDate;
  }
}
