// Stand-in for the platform's merger: a record type's field query infos, then those of its valid relationships.
package com.torneno.record.query;

import java.util.LinkedHashSet;
import java.util.Set;

public class RecordRelationshipQueryInfoMerger {
  public Set<String> mergeQueryInfos(String recordTypeUuid, DiscoveryQueryInfoProvider queryInfoProvider) {
    Set<String> queryInfos = new LinkedHashSet<>(queryInfoProvider.getFieldQueryInfos(recordTypeUuid));
    for (DiscoveryQueryInfoProvider.DiscoveryRelationshipData relationship : queryInfoProvider.getRecordRelationshipData(recordTypeUuid)) {
      if (relationship.isValid()) {
        queryInfos.add(relationship.getQueryInfo());
      }
    }
    return queryInfos;
  }
}
