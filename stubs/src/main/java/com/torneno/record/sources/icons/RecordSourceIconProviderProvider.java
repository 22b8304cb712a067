// Stand-in for the platform's lookup of the icon provider for a record source type.
package com.torneno.record.sources.icons;

public class RecordSourceIconProviderProvider {
  public RecordSourceIconProvider getRecordSourceIconProvider(String recordTypeUuid, String sourceType, String sourceUuid) {
    return (uuid, isReplicaEnabled) -> new SourceIcon(sourceType);
  }
}
