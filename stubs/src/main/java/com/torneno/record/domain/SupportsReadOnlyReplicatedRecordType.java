// Stand-in for the platform's record type: one row of the record types data file, record-types.csv
// in stubs or the file that the records.data property names.
package com.torneno.record.domain;

import com.torneno.record.entities.RecordSourceCfg;
import com.torneno.record.sources.ReadOnlyRecordSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

public final class SupportsReadOnlyReplicatedRecordType {
  public final long id;
  public final String uuid;
  public final String pluralName;
  public final String description;
  public final String nameOverride;
  public final boolean replicaValid;
  public final boolean securityPolicyUpToDate;
  private final boolean replicaEnabled;
  private final ReadOnlyRecordSource sourceConfiguration;

  /** Columns: id, uuid, plural name, description, name override, synced, source type, source uuid,
   * replica valid, security policy up to date; an empty text column is null. */
  private SupportsReadOnlyReplicatedRecordType(String[] columns) {
    id = Long.parseLong(columns[0].trim());
    uuid = columns[1];
    pluralName = columns[2];
    description = columns[3].isEmpty() ? null : columns[3];
    nameOverride = columns[4].isEmpty() ? null : columns[4];
    replicaEnabled = Boolean.parseBoolean(columns[5]);
    sourceConfiguration = new RecordSourceCfg(columns[6], columns[7]);
    replicaValid = Boolean.parseBoolean(columns[8]);
    securityPolicyUpToDate = Boolean.parseBoolean(columns[9]);
  }

  public boolean getIsReplicaEnabled() {
    return replicaEnabled;
  }

  public ReadOnlyRecordSource getSourceConfiguration() {
    return sourceConfiguration;
  }

  public static List<SupportsReadOnlyReplicatedRecordType> readAll() {
    String file = System.getProperty("records.data");
    try (BufferedReader reader = file != null ? Files.newBufferedReader(Path.of(file)) : new BufferedReader(new InputStreamReader(
        SupportsReadOnlyReplicatedRecordType.class.getResourceAsStream("/record-types.csv"), StandardCharsets.UTF_8))) {
      return reader.lines()
          .filter(line -> !line.isBlank() && !line.startsWith("#"))
          .map(line -> new SupportsReadOnlyReplicatedRecordType(line.split(",", -1)))
          .collect(Collectors.toList());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
