/*
 * Adapts two immutable dictionaries, both keyed by record type UUID, to the discovery query info
 * provider interface. The fields dictionary maps a UUID to a list of strings, which are returned
 * as field query infos. The relationships dictionary maps a UUID to a list of maps, and each map
 * is wrapped in a nested view that reads its named entries on demand. Both lookups return a fresh
 * empty set for an unknown or null entry, and they keep the source order through LinkedHashSet.
 * The script context is used only for casting values and plays no part in equality.
 */
package com.torneno.records.functions.util;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.record.query.DiscoveryQueryInfoProvider;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class QueryInfoProviderFromImmutableDictionaries implements DiscoveryQueryInfoProvider {

  private final ImmutableDictionary recordRelationships;
  private final ImmutableDictionary recordFields;
  private final AppianScriptContext context;

  public QueryInfoProviderFromImmutableDictionaries(ImmutableDictionary recordRelationships, ImmutableDictionary recordFields,
      AppianScriptContext context) {
    this.recordRelationships = recordRelationships;
    this.recordFields = recordFields;
    this.context = context;
  }

  /**
   * Casts the stored value to a string array; a duplicate field string collapses into one entry
   * and keeps its first position.
   */
  public Set<String> getFieldQueryInfos(String recordTypeUuid) {
    final Value fieldsFromRecordType = recordFields.get(recordTypeUuid);

    if (Value.isNull(fieldsFromRecordType)) {
      // A new set is returned each time, so a caller may modify it without affecting later calls.
      return new LinkedHashSet<>();
    }

    return Arrays.stream(Type.LIST_OF_STRING.castStorage(fieldsFromRecordType, context))
        .collect(Collectors.toCollection(LinkedHashSet::new));
  }

  public Set<DiscoveryRelationshipData> getRecordRelationshipData(String recordTypeUuid) {
    final Value relationshipsFromRecordType = recordRelationships.get(recordTypeUuid);

    if (Value.isNull(relationshipsFromRecordType)) {
      return new LinkedHashSet<>();
    }

    // Each map becomes a wrapper, and wrappers over equal dictionaries are equal, so duplicate
    // relationship entries collapse to one.
    return Arrays.stream(Type.LIST_OF_MAP.castStorage(relationshipsFromRecordType, context))
        .map(relationshipData -> new RelationshipDataFromImmutableDictionary(relationshipData, context))
        .collect(Collectors.toCollection(LinkedHashSet::new));

  }

  @Override
  public boolean equals(Object o) {
    // Compares only the two dictionaries and not the context, so providers built from the same
    // data under different contexts are equal.
    return o instanceof QueryInfoProviderFromImmutableDictionaries
        && this.recordFields.equals(((QueryInfoProviderFromImmutableDictionaries) o).recordFields)
        && this.recordRelationships.equals(((QueryInfoProviderFromImmutableDictionaries) o).recordRelationships);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals uses, so equal providers hash alike; overflow in the
    // sum simply wraps.
    return recordRelationships.hashCode() + recordFields.hashCode();
  }

  /**
   * Exposes a relationship dictionary as {@link DiscoveryRelationshipData}, casting each
   * entry to its Java value.
   */
  private static final class RelationshipDataFromImmutableDictionary implements DiscoveryRelationshipData {
    private final ImmutableDictionary relationshipData;
    private final AppianScriptContext context;

    private RelationshipDataFromImmutableDictionary(ImmutableDictionary relationshipData, AppianScriptContext context) {
      this.relationshipData = relationshipData;
      this.context = context;
    }

    @Override
    public String getQueryInfo() {
      // Each getter reads its key at call time instead of caching it, and casts the entry to a
      // string with the context held by the wrapper.
      return Type.STRING.castStorage(relationshipData.get("queryInfo"), context);
    }

    @Override
    public String getTargetRecordTypeUuid() {
      return Type.STRING.castStorage(relationshipData.get("targetRecordTypeUuid"), context);
    }

    @Override
    public String getBaseRecordTypeUuid() {
      return Type.STRING.castStorage(relationshipData.get("baseRecordTypeUuid"), context);
    }

    @Override
    public boolean isValid() {
      // Only a value equal to the true constant counts; a missing, null or false entry yields
      // false.
      return Value.TRUE.equals(relationshipData.get("isValid"));
    }

    @Override
    public boolean equals(Object o) {
      // As in the outer class, equality rests on the dictionary alone, which lets the set built in
      // getRecordRelationshipData drop duplicates.
      return o instanceof RelationshipDataFromImmutableDictionary
          && this.relationshipData.equals(((RelationshipDataFromImmutableDictionary) o).relationshipData);
    }

    @Override
    public int hashCode() {
      return this.relationshipData.hashCode();
    }

  }


}
