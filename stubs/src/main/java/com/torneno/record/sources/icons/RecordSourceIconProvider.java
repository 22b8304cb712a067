// Stand-in for the platform's icon provider of one kind of record source.
package com.torneno.record.sources.icons;

@FunctionalInterface
public interface RecordSourceIconProvider {
  SourceIcon get(String sourceUuid, boolean isReplicaEnabled);
}
