/*
 * Edge-case tests for the same records functions, evaluated by name through the shared helper.
 * They cover the interval families of date grouping, null and absent inputs, and strings that
 * cannot be parsed. They also check field identifier escaping, suggestion order with the feature
 * toggle off, fallback labels for related action titles, and icons for other and unknown record
 * types.
 */
package com.torneno.records;

import static com.torneno.records.Functions.CASES;
import static com.torneno.records.Functions.eval;
import static com.torneno.records.Functions.map;
import static com.torneno.records.Functions.text;
import static com.torneno.records.RecordsJobsTest.pluralNames;
import static com.torneno.records.functions.CreateRecordFieldReferenceExpression.createRecordFieldReferenceExpression;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The rules and error paths that the jobs rest on. */
class RecordsRulesTest {

  /** Formats one row whose date parts for the alias d are year 2024, month 3, day 5, hour 14, minute 30. */
  private static Value formatDate(String interval, Value month) {
    // All parts from year to minute are present, so each interval can take the ones it needs from
    // the same row.
    Value data = Type.LIST_OF_VARIANT.valueOf(new Variant[] {Variant.toVariant(map("d_year", Type.INTEGER.valueOf(2024),
        "d_month", month, "d_day", Type.INTEGER.valueOf(5), "d_hour", Type.INTEGER.valueOf(14), "d_minute", Type.INTEGER.valueOf(30)))});
    Value groupings = Type.LIST_OF_RECORD.valueOf(new Record[] {new Record(Map.of("interval", interval, "alias", "d"))});
    return ((ImmutableDictionary) ((Variant[]) eval("formatDateGroupingOutput", data, groupings).getValue())[0].getValue()).get("d");
  }

  @Test
  void dateGroupingIntervalFamilies() {
    Value march = Type.INTEGER.valueOf(3);
    assertEquals(text("March"), formatDate("MONTH_OF_YEAR_TEXT", march));
    assertEquals(text("March 5, 2024"), formatDate("DATE_TEXT", march));
    // MONTH_DATE keeps year and month and sets the day to 1; HOUR below drops the minute, while
    // MINUTE keeps it.
    assertEquals(Type.DATE.valueOf(LocalDate.of(2024, 3, 1)), formatDate("MONTH_DATE", march));
    assertEquals(Type.DATE.valueOf(LocalDate.of(2024, 3, 5)), formatDate("DATE", march));
    assertEquals(Type.TIMESTAMP.valueOf(LocalDateTime.of(2024, 3, 5, 14, 0)), formatDate("HOUR", march));
    assertEquals(Type.TIMESTAMP.valueOf(LocalDateTime.of(2024, 3, 5, 14, 30)), formatDate("MINUTE", march));
  }

  @Test
  void dateGroupingWithANullPartGivesANullColumn() {
    // A null month makes the whole column null, typed by the interval: text for MONTH_TEXT and a
    // date for DATE.
    assertEquals(Type.STRING.nullValue(), formatDate("MONTH_TEXT", Type.INTEGER.nullValue()));
    assertEquals(Type.DATE.nullValue(), formatDate("DATE", Type.INTEGER.nullValue()));
  }

  @Test
  void dateGroupingWithoutGroupingsToFormatLeavesTheDataAlone() {
    Variant[] data = {Variant.toVariant(map("d_year", Type.INTEGER.valueOf(2024)))};
    Value groupings = Type.LIST_OF_RECORD.valueOf(new Record[] {new Record(Map.of("interval", "YEAR", "alias", "d"))});
    // YEAR needs no formatting, so the very same data array comes back, as it also does with null
    // groupings.
    assertSame(data, eval("formatDateGroupingOutput", Type.LIST_OF_VARIANT.valueOf(data), groupings).getValue());
    assertSame(data, eval("formatDateGroupingOutput", Type.LIST_OF_VARIANT.valueOf(data), Type.LIST_OF_RECORD.nullValue()).getValue());
  }

  @Test
  void formattedDatesThatCannotBeReadComeBackUnchanged() {
    Value smarch = text("Smarch");
    // Unparseable text, a null string and a non-text value are each returned as the same object.
    assertSame(smarch, eval("convertFormattedDateStringToDateType", text("MONTH_OF_YEAR_TEXT"), smarch));
    Value none = Type.STRING.nullValue();
    assertSame(none, eval("convertFormattedDateStringToDateType", text("MONTH_TEXT"), none));
    Value number = Type.INTEGER.valueOf(3);
    assertSame(number, eval("convertFormattedDateStringToDateType", text("MONTH_OF_YEAR_TEXT"), number));
    Value date = text("March 5, 2024");
    // MONTH_DATE does not read a full date text back, while DATE_TEXT turns it into March 5, 2024.
    assertSame(date, eval("convertFormattedDateStringToDateType", text("MONTH_DATE"), date));
    assertEquals(Type.DATE.valueOf(LocalDate.of(2024, 3, 5)), eval("convertFormattedDateStringToDateType", text("DATE_TEXT"), date));
  }

  @Test
  void fieldIdentifiersEscapeDotsOutsideQuotes() {
    // Dots outside quotes become @, in the uuid too (f.1 becomes f@1). Text inside single quotes
    // keeps its dots and loses the quotes, and a lone apostrophe is kept as is.
    assertEquals("'recordField!Orders[rt1].address@city[f@1]'", createRecordFieldReferenceExpression("rt1", "Orders", "f.1", "address.city"));
    assertEquals("'recordField!Orders[rt1].a.b@c[f1]'", createRecordFieldReferenceExpression("rt1", "Orders", "f1", "'a.b'.c"));
    assertEquals("'recordField!Orders[rt1].it's[f1]'", createRecordFieldReferenceExpression("rt1", "Orders", "f1", "it's"));
    // The trailing true leaves the expression unquoted, both here and through the function with
    // Value.TRUE; a null relationship list means no path.
    assertEquals("recordField!Orders[rt1].total[f1]", createRecordFieldReferenceExpression("rt1", "Orders", "f1", "total", true));
    assertEquals(text("recordField!Orders[rt1].total[f1]"), eval("createRecordFieldReferenceExpression",
        text("rt1"), text("Orders"), text("f1"), text("total"), Type.LIST_OF_STRING.nullValue(), Value.TRUE));
  }

  @Test
  void suggestionsAreSortedByPluralNameWithTheToggleOff() {
    // With the toggle off, the order is by plural name, and a search text that matches nothing
    // gives an empty list.
    assertEquals(List.of("Cases", "Customers", "Orders"), pluralNames(eval("getRecordQueryBoxSuggestions", text("s"))));
    assertEquals(List.of(), pluralNames(eval("getRecordQueryBoxSuggestions", text("zebra"))));
  }

  @Test
  void relatedActionTitlesDegradeToLabels() {
    Value record = map("title", Type.STRING.nullValue());
    // With the last argument TRUE, a null title falls back to Unnamed action and a failing
    // expression (@) falls back to an error label. Without those arguments, a failure gives empty
    // text.
    assertEquals(text("Unnamed action"), eval("evaluateRelatedActionExpression", record, text("title"), Value.FALSE, Value.TRUE));
    assertEquals(text("Action title could not be evaluated"),
        eval("evaluateRelatedActionExpression", record, text("@"), Value.FALSE, Value.TRUE));
    assertEquals(text(""), eval("evaluateRelatedActionExpression", record, text("@")));
  }

  @Test
  void recordTypeIconOfOtherTypesAndMissingOnes() {
    // CASES gets the generic record icon and an empty caption.
    assertEquals("{iconImage=http://localhost:8080/suite/applications/img/obj_record49px.svg, iconCaption=}",
        eval("getRecordTypeIcon", text(CASES)).toString());
    // An unknown uuid gives a null map, while a call with no argument throws.
    assertEquals(Type.MAP.nullValue(), eval("getRecordTypeIcon", text("no-such-uuid")));
    assertThrows(ScriptException.class, () -> eval("getRecordTypeIcon"));
  }
}
