/*
 * JUnit tests that call each records function by name through the shared Spring context, the way
 * the platform does, and check its result. Several tests repeat the same calls on parallel
 * threads, each of which must keep getting its own answer. The class also covers the command-line
 * entry point, the latency special function reached through the special function supplier, the DTO
 * to record source conversion bean and the unique URL check for view stubs.
 */
package com.torneno.records;

import static com.torneno.records.Functions.CASES;
import static com.torneno.records.Functions.CONTEXT;
import static com.torneno.records.Functions.CUSTOMERS;
import static com.torneno.records.Functions.ORDERS;
import static com.torneno.records.Functions.eval;
import static com.torneno.records.Functions.inParallel;
import static com.torneno.records.Functions.map;
import static com.torneno.records.Functions.text;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.RecordSearchResult;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.SpecialFunctionSupplier;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.platform.Start;
import com.torneno.record.DtoToRecordSourceFunction;
import com.torneno.record.entities.RecordSourceCfg;
import com.torneno.record.service.ProductMetricLoggingExecutorService;
import com.torneno.records.functions.GetSystemUserRecordTypeUuidFunction;
import com.torneno.records.functions.QueryRecordTypeLatency;
import com.torneno.records.functions.RecordTypeViewsUniqueUrlFunction;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;

import io.prometheus.client.CollectorRegistry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

/** One test a job of the records module, each reached the way the platform reaches it. */
class RecordsJobsTest {

  @Test
  void startRunsAFunctionAndNamesAnUnknownOne() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Start.run returns 0 on success and prints each result as one line to the given stream.
    // queryRecordTypeLatency returns its argument, so 42 prints as 42.
    assertEquals(0, Start.run(new String[] {"isReplicaValid", ORDERS}, new PrintStream(out, true)));
    assertEquals(0, Start.run(new String[] {"queryRecordTypeLatency", "42"}, new PrintStream(out, true)));
    // An unknown name gives exit code 1 and an error line on the same stream, which is why three
    // lines are expected.
    assertEquals(1, Start.run(new String[] {"noSuchFunction"}, new PrintStream(out, true)));
    assertEquals(List.of("true", "42", "Unknown function: noSuchFunction"), out.toString().lines().toList());
  }

  @Test
  void recordTypeIconOfASyncedTypeIsItsSourceIcon() {
    // The expected string also fixes the key order, with iconImage before iconCaption.
    assertEquals("{iconImage=http://localhost:8080/suite/img/source_database.svg, iconCaption=Database}",
        eval("getRecordTypeIcon", text(ORDERS)).toString());
  }

  @Test
  void queryBoxSuggestionsAreSortedByNameOverride() {
    // The feature toggle is read from a system property. It is set only for this call and cleared
    // in finally so it does not reach other tests, such as the plural-name sort test in
    // RecordsRulesTest.
    System.setProperty("records.features", "ae.insights-data-exploration.governance-name-override");
    try {
      // With the toggle on, the order differs from the plain plural-name order Cases, Customers,
      // Orders.
      assertEquals(List.of("Customers", "Orders", "Cases"), pluralNames(eval("getRecordQueryBoxSuggestions", text("s"))));
    } finally {
      System.clearProperty("records.features");
    }
  }

  static List<String> pluralNames(Value suggestions) {
    // Casts the result to a Dictionary array and keeps each row's pluralName as text, in result
    // order.
    return Arrays.stream((Dictionary[]) suggestions.getValue()).map(row -> row.get("pluralName").toString()).toList();
  }

  @Test
  void dateGroupingPartsAreFoldedIntoOneColumn() throws Exception {
    // One row holds a count plus the year and month parts of alias d; MONTH_TEXT folds those parts
    // into a single text column named d.
    Value data = Type.LIST_OF_VARIANT.valueOf(new Variant[] {Variant.toVariant(
        map("count", Type.INTEGER.valueOf(3), "d_year", Type.INTEGER.valueOf(2024), "d_month", Type.INTEGER.valueOf(3)))});
    Value groupings = Type.LIST_OF_RECORD.valueOf(new Record[] {new Record(Map.of("interval", "MONTH_TEXT", "alias", "d"))});

    ImmutableDictionary row = (ImmutableDictionary) ((Variant[]) eval("formatDateGroupingOutput", data, groupings).getValue())[0].getValue();
    // The d_year and d_month keys are replaced by d, while count passes through; 2024 and 3 become
    // March 2024.
    assertEquals(Set.of("count", "d"), Set.of(row.getKeys()));
    assertEquals(text("March 2024"), row.get("d"));

    Value november = Type.LIST_OF_VARIANT.valueOf(new Variant[] {Variant.toVariant(
        map("d_year", Type.INTEGER.valueOf(2019), "d_month", Type.INTEGER.valueOf(11)))});
    UnaryOperator<Value> column = rows ->
        ((ImmutableDictionary) ((Variant[]) eval("formatDateGroupingOutput", rows, groupings).getValue())[0].getValue()).get("d");
    // Two threads format different months 10000 times each, and each must always see its own
    // month.
    inParallel(() -> assertEquals(text("March 2024"), column.apply(data)),
        () -> assertEquals(text("November 2019"), column.apply(november)));
  }

  @Test
  void formattedDatesTurnBackIntoValues() throws Exception {
    // MONTH_OF_YEAR_TEXT turns a month name into its number, while MONTH_TEXT turns a month and
    // year into the first day of that month as a date.
    assertEquals(Type.INTEGER.valueOf(1), eval("convertFormattedDateStringToDateType", text("MONTH_OF_YEAR_TEXT"), text("January")));
    assertEquals(Type.DATE.valueOf(LocalDate.of(2024, 3, 1)),
        eval("convertFormattedDateStringToDateType", text("MONTH_TEXT"), text("March 2024")));
    inParallel(
        () -> assertEquals(Type.INTEGER.valueOf(1), eval("convertFormattedDateStringToDateType", text("MONTH_OF_YEAR_TEXT"), text("January"))),
        () -> assertEquals(Type.INTEGER.valueOf(12), eval("convertFormattedDateStringToDateType", text("MONTH_OF_YEAR_TEXT"), text("December"))));
  }

  @Test
  void relatedActionExpressionsReadTheRecordsFields() {
    Value record = map("title", text("Order 7"), "isOpen", Value.TRUE);
    assertEquals(text("Order 7"), eval("evaluateRelatedActionExpression", record, text("title")));
    assertEquals(Value.TRUE, eval("evaluateRelatedActionExpression", record, text("isOpen"), Value.TRUE));
  }

  @Test
  void actionSecurityBindingsAreTheFieldReferencesOfTheExpression() {
    // The parse tree text mixes two field references, one relationship reference and a local
    // variable, and only the field references become bindings.
    Value tree = text("a!save('recordField!Orders[rt1].customer[r1].name[f1]', 'recordRelationship!Orders[rt1].items[r2]',"
        + " 'recordField!Orders[rt1].total[f2]', local!total)");
    Dictionary[] bindings = (Dictionary[]) eval("discoverRecordActionSecurityBindings", tree).getValue();
    // Each binding carries the record type uuid, the relationship uuids on its path (r1 for
    // customer.name, none for total) and the field uuid.
    assertEquals("[{recordTypeUuid=rt1, relationshipUuids=[r1], fieldUuid=f1}, {recordTypeUuid=rt1, relationshipUuids=[], fieldUuid=f2}]",
        Arrays.toString(bindings));
    // A null parse tree gives an empty array, not null.
    assertArrayEquals(new Dictionary[0],
        (Dictionary[]) eval("discoverRecordActionSecurityBindings", Type.PARSE_TREE.nullValue()).getValue());
  }

  @Test
  void fieldReferenceUrnIsTheStoredForm() {
    // The stored form joins record type, relationship path and field with slashes: rt1, r1 and f1
    // give recordField:rt1/r1/f1.
    assertEquals(text("recordField:rt1/r1/f1"),
        eval("createRecordFieldReferenceUrn", text("rt1"), text("f1"), Type.LIST_OF_STRING.valueOf(new String[] {"r1"})));
  }

  @Test
  void fieldReferenceExpressionGoesThroughNamedRelationships() {
    // Relationship names come from the last map, keyed by relationship uuid, so r1 prints as
    // customer; Value.FALSE keeps the surrounding quotes.
    assertEquals(text("'recordField!Orders[rt1].customer[r1].name[f1]'"), eval("createRecordFieldReferenceExpression",
        text("rt1"), text("Orders"), text("f1"), text("name"), Type.LIST_OF_STRING.valueOf(new String[] {"r1"}), Value.FALSE,
        map("r1", text("customer"))));
  }

  @Test
  void relationshipReferenceExpressionGoesThroughThePath() {
    // Here the path segment shows the relationship uuid with an empty name, as .[r1].
    assertEquals(text("'recordRelationship!Orders[rt1].[r1].items[r2]'"), eval("createRecordRelationshipReferenceExpression",
        text("rt1"), text("Orders"), text("r2"), text("items"), Type.LIST_OF_STRING.valueOf(new String[] {"r1"})));
  }

  @Test
  void searchResultReferenceExpressionCarriesTheOption() {
    // The option text 2 is appended after the field as .2.
    assertEquals(text("'recordFieldSnippets!Orders[rt1].name[f1].2'"), eval("createRecordSearchResultReferenceExpression",
        text("rt1"), text("Orders"), text("f1"), text("name"), text("2")));
  }

  @Test
  void searchResultTypeIsTheOptionsType() {
    // The result is the type itself, a list of text, not a value of that type.
    assertEquals(Type.TYPE.valueOf(Type.LIST_OF_STRING),
        eval("getRecordSearchResultType", Type.RECORD_SEARCH_RESULT.valueOf(new RecordSearchResult(2))));
  }

  @Test
  void gridLayoutColumnIndexIsTheEnclosingColumnsPosition() {
    // The path runs from gridlayout to its third gridlayoutcolumn, then to a text component and
    // then to the call; the function reports the column position, 3.
    EvalPath column = new EvalPath(new EvalPath(null, "gridlayout", 1), "gridlayoutcolumn", 3);
    assertEquals(Type.INTEGER.valueOf(3),
        eval(new EvalPath(new EvalPath(column, "text", 1), "getGridLayoutColumnIndex", 1), "getGridLayoutColumnIndex"));
    // With the default path there is no enclosing grid column, and the call throws.
    assertThrows(ScriptException.class, () -> eval("getGridLayoutColumnIndex"));
  }

  @Test
  void proxyTypeNamespace() {
    // Only the shape is fixed; the middle segment may be any run of word characters.
    assertTrue(eval("getRecordProxyTypeNamespace").toString().matches("urn:com:\\w+:recordtype:datatype"));
  }

  @Test
  void isPortalsIsFalse() {
    assertEquals(Value.FALSE, eval("isPortals"));
  }

  @Test
  void allFeaturesEnabledBitMask() {
    assertEquals(Type.INTEGER.valueOf(0xFF), eval("getRecordAllFeaturesEnabledBitMask"));
  }

  @Test
  void recordTypeNotFoundError() {
    assertEquals("RECORD_TYPE_NOT_FOUND_INSUFFICIENT_PRIVILEGES", assertThrows(AppianRuntimeException.class,
        () -> eval("throwRecordTypeNotFoundOrInsufficientPrivelegesError")).getMessage());
  }

  @Test
  void systemDocumentRecordTypeError() {
    assertEquals("RECORD_QUERY_CANNOT_QUERY_SYS_DOC_RT", assertThrows(AppianRuntimeException.class,
        () -> eval("throwCannotQuerySystemDocumentRecordTypeError")).getMessage());
  }

  @Test
  void queryInfosMergeFieldsWithValidRelationshipsOnly() {
    // rt1 has two relationship query infos, and only the first is marked valid; its fields are id
    // and total.
    Value relationships = map("rt1", Type.LIST_OF_MAP.valueOf(new ImmutableDictionary[] {
        (ImmutableDictionary) map("queryInfo", text("customer"), "isValid", Value.TRUE).getValue(),
        (ImmutableDictionary) map("queryInfo", text("items"), "isValid", Value.FALSE).getValue()}));
    Value fields = map("rt1", Type.LIST_OF_STRING.valueOf(new String[] {"id", "total"}));
    // Fields come first in their own order, then the valid relationship's query info; items is
    // dropped because isValid is false.
    assertEquals(Type.LIST_OF_STRING.valueOf(new String[] {"id", "total", "customer"}),
        eval("mergeQueryInfosForRecordType", text("rt1"), relationships, fields));
  }

  @Test
  void queryResultMetricsAreLoggedAndTheResultReturned() throws InterruptedException {
    List<String> messages = new CopyOnWriteArrayList<>();
    Logger logger = Logger.getLogger(ProductMetricLoggingExecutorService.class);
    // The appender captures rendered messages from the service's logger; CopyOnWriteArrayList is
    // used because the message may arrive on another thread.
    AppenderSkeleton appender = new AppenderSkeleton() {
      @Override
      protected void append(LoggingEvent event) {
        messages.add(event.getRenderedMessage());
      }

      @Override
      public void close() {}

      @Override
      public boolean requiresLayout() {
        return false;
      }
    };
    logger.addAppender(appender);
    // A data list of two null entries still counts as two rows, because only the array length is
    // used.
    Value result = map("data", Type.LIST_OF_MAP.valueOf(new ImmutableDictionary[2]), "totalCount", Type.INTEGER.valueOf(10));

    // assertSame checks that the very argument object comes back, not an equal copy.
    assertSame(result, eval("logQueryRecordTypeResultMetrics", text(ORDERS), result));
    // Polls up to 100 times at 50 ms intervals, about five seconds, for the asynchronous message.
    for (int i = 0; i < 100 && messages.isEmpty(); i++) {
      Thread.sleep(50);
    }
    // The appender is removed before the assertion, so a failure does not leave it attached to the
    // shared logger.
    logger.removeAppender(appender);
    assertEquals(List.of("record type query result: recordTypeUuid=" + ORDERS + " rowCount=2 totalCount=10"), messages);
  }

  @Test
  void replicaValidityComesFromTheSyncedData() {
    assertEquals(Value.TRUE, eval("isReplicaValid", text(ORDERS)));
    assertEquals(Value.FALSE, eval("isReplicaValid", text(CUSTOMERS)));
  }

  @Test
  void securityPolicyUpToDate() {
    assertEquals(Value.TRUE, eval("isSecurityPolicyUpToDate", text(CASES)));
    assertEquals(Value.FALSE, eval("isSecurityPolicyUpToDate", text(CUSTOMERS)));
    // An unknown uuid is answered with FALSE instead of an exception.
    assertEquals(Value.FALSE, eval("isSecurityPolicyUpToDate", text("no-such-uuid")));
  }

  @Test
  void semanticSearchOperatorInANestedLogicalExpression() {
    // plain has one filter with operator =. nested has a null filters list and two children:
    // plain, and a node whose only child holds a semantic search filter, two levels down.
    Value plain = map("filters", Type.LIST_OF_MAP.valueOf(new ImmutableDictionary[] {
        (ImmutableDictionary) map("operator", text("=")).getValue()}));
    Value nested = map("filters", Type.LIST_OF_MAP.nullValue(), "logicalExpressions", Type.LIST_OF_MAP.valueOf(
        new ImmutableDictionary[] {(ImmutableDictionary) plain.getValue(), (ImmutableDictionary) map("logicalExpressions",
            Type.LIST_OF_MAP.valueOf(new ImmutableDictionary[] {(ImmutableDictionary) map("filters", Type.LIST_OF_MAP.valueOf(
                new ImmutableDictionary[] {(ImmutableDictionary) map("operator", text("semantic search")).getValue()})).getValue()})).getValue()}));
    assertEquals(Value.TRUE, eval("logicalExpressionContainsSemanticSearchOperator", nested));
    assertEquals(Value.FALSE, eval("logicalExpressionContainsSemanticSearchOperator", plain));
    assertEquals(Value.FALSE, eval("logicalExpressionContainsSemanticSearchOperator", Type.MAP.nullValue()));
  }

  @Test
  void systemUserRecordTypeUuid() {
    assertEquals(text(GetSystemUserRecordTypeUuidFunction.SYSTEM_USER_RECORD_TYPE_UUID), eval("getSystemUserRecordTypeUuid"));
  }

  @Test
  void queryLatencyIsObservedAroundTheLazyArgument() {
    // The histogram lives in the default registry and may already hold samples, so the count is
    // compared before and after; null means no sample yet.
    Double before = CollectorRegistry.defaultRegistry.getSampleValue("record_type_query_latency_seconds_count");
    // The special function is fetched by FN_ID and given an unevaluated tree, the form in which
    // lazy arguments are passed.
    Value value = CONTEXT.getBean(SpecialFunctionSupplier.class).getFunctions().get(QueryRecordTypeLatency.FN_ID)
        .eval(new Tree[] {Tree.parse("42")}, Start.scriptContext(CONTEXT));
    assertEquals(Type.INTEGER.valueOf(42), value);
    assertEquals((before == null ? 0 : before) + 1, CollectorRegistry.defaultRegistry.getSampleValue("record_type_query_latency_seconds_count"));
  }

  @Test
  void dtoBecomesARecordSourceConfig() {
    RecordSourceCfg cfg = CONTEXT.getBean(DtoToRecordSourceFunction.class)
        .apply(map("sourceType", text("DATABASE"), "sourceUuid", text("u1")));
    assertEquals(List.of("DATABASE", "u1"), List.of(cfg.getSourceType(), cfg.getSourceUuid()));
  }

  @Test
  void viewUrlStubIsUniqueWhenNewAndNotEmpty() {
    RecordTypeViewsUniqueUrlFunction unique = RecordTypeViewsUniqueUrlFunction.get(new String[] {"summary"});
    // A stub counts as unique only when it is neither among the existing stubs nor empty.
    assertTrue(unique.apply("news"));
    assertFalse(unique.apply("summary"));
    assertFalse(unique.apply(""));
  }
}
