// Stand-in for the platform's read-only view of a record type's source.
package com.torneno.record.sources;

public interface ReadOnlyRecordSource {
  String getSourceType();

  String getSourceUuid();
}
