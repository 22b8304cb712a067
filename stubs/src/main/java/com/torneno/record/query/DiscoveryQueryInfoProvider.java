// Stand-in for the platform's source of the query infos of a record type's fields and relationships.
package com.torneno.record.query;

import java.util.Set;

public interface DiscoveryQueryInfoProvider {
  Set<String> getFieldQueryInfos(String recordTypeUuid);

  Set<DiscoveryRelationshipData> getRecordRelationshipData(String recordTypeUuid);

  /** One relationship of a record type. */
  interface DiscoveryRelationshipData {
    String getQueryInfo();

    String getTargetRecordTypeUuid();

    String getBaseRecordTypeUuid();

    boolean isValid();
  }
}
