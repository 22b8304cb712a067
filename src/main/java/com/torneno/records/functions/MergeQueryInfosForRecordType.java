/*
 * Expression function that turns three arguments, a record type uuid and two maps keyed by record
 * type uuid, into a list of query info strings. The maps are wrapped in a query info provider
 * bound to the evaluation context. The merger asks that provider for what it needs for the given
 * uuid, and its collection is then copied into a text list.
 */
package com.torneno.records.functions;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.record.query.RecordRelationshipQueryInfoMerger;
import com.torneno.records.functions.util.QueryInfoProviderFromImmutableDictionaries;

/**
 * Merges the query infos of a record type's fields with those of its relationships. The relationships
 * and the fields are given as maps keyed by record type uuid.
 */
public class MergeQueryInfosForRecordType extends Function {
  private static final long serialVersionUID = 1L;
  public static final String FN_NAME = "mergeQueryInfosForRecordType";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
  private static final String[] KEYWORDS = {"recordTypeUuid", "recordRelationships", "recordFields"};

  private final transient RecordRelationshipQueryInfoMerger recordRelationshipQueryInfoMerger;

  public MergeQueryInfosForRecordType(RecordRelationshipQueryInfoMerger recordRelationshipQueryInfoMerger) {
    this.recordRelationshipQueryInfoMerger = recordRelationshipQueryInfoMerger;
    setKeywords(KEYWORDS);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] values, AppianScriptContext context) throws ScriptException {
    check(values, 3, 3);
    String recordTypeUuid = Type.STRING.castStorage(values[0], context);
    ImmutableDictionary recordRelationships = Type.MAP.castStorage(values[1], context);
    ImmutableDictionary recordFields = Type.MAP.castStorage(values[2], context);

    // A new provider is built on each call, so nothing from one evaluation is kept for the next.
    QueryInfoProviderFromImmutableDictionaries queryInfoProvider =
        new QueryInfoProviderFromImmutableDictionaries(recordRelationships, recordFields, context);
    // toArray with an empty array sizes the result to the merged collection; the list keeps the
    // order in which the merger returns its entries.
    return Type.LIST_OF_STRING.valueOf(
        recordRelationshipQueryInfoMerger.mergeQueryInfos(recordTypeUuid, queryInfoProvider).toArray(new String[0]));
  }
}
