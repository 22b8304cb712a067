/*
 * Rewrites the date-part columns of grouped query rows into display values according to each
 * grouping's interval. eval returns the data untouched when either list is null or empty, or when
 * no grouping has an interval in INTERVALS_TO_FORMAT. Otherwise it copies each row's dictionary
 * into a mutable map and runs formatByInterval once per matching grouping. formatByInterval fills
 * the shared Calendar from components read through DateDataFormattingHelper and stores a string,
 * DATE or TIMESTAMP under the grouping's alias. Keys the helper collects in keysToRemove are
 * stripped from each row before it is rewrapped as a Variant map.
 */
package com.torneno.records.functions;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.type.Cast;
import com.torneno.records.functions.util.DateDataFormattingHelper;
import com.google.common.collect.Sets;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Formats datetime data columns in a truncated dateTime query based upon the 'interval' and 'alias' values of the specified groupings 
 * Expects data and groupings parameters
 */
public class FormatDateGroupingOutput extends Function {
  private static final String FN_NAME = "formatDateGroupingOutput";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
  private static final String[] KEYWORDS = {"data", "groupings"};
  /**
   * Every interval here has a matching case in formatByInterval; groupings with any other interval
   * are filtered out before formatting.
   */
  private static final Set<String> INTERVALS_TO_FORMAT = Sets.newHashSet(
          "MONTH_OF_YEAR_SHORT_TEXT", "MONTH_OF_YEAR_TEXT", "MONTH_TEXT", "MONTH_SHORT_TEXT", "MONTH_DATE", "DATE", "DATE_SHORT_TEXT", "DATE_TEXT", "HOUR", "MINUTE"
  );
  public static final String MONTH_OF_YEAR_SHORT_TEXT_FORMAT = "MMM";
  public static final String MONTH_OF_YEAR_TEXT_FORMAT = "MMMM";
  public static final String MONTH_SHORT_TEXT_FORMAT = "MMM yyyy";
  public static final String MONTH_TEXT_FORMAT = "MMMM yyyy";
  /**
   * These two are DateFormat style constants, not patterns, and are passed to
   * DateFormat.getDateInstance for localized medium and long dates.
   */
  public static final int DATE_SHORT_TEXT_FORMAT = DateFormat.MEDIUM;
  public static final int DATE_TEXT_FORMAT = DateFormat.LONG;
  /**
   * One Calendar per function instance, created in the JVM default time zone, so DATE and
   * TIMESTAMP results are built in that zone; it is reused across rows and calls.
   */
  private final Calendar calendar = Calendar.getInstance();

  public FormatDateGroupingOutput() {
      setKeywords(KEYWORDS);
  }
  
  @Override
  public Value eval(EvalPath evalPath, Value[] parameters, AppianScriptContext scriptContext) throws ScriptException {
    check(parameters, 2, 2);

    // The data must be a list of variants and the groupings a list of records; each data variant
    // is expected to hold a dictionary.
    Variant[] data = (Variant[]) parameters[0].getValue();
    com.torneno.core.data.Record[] groupings = (com.torneno.core.data.Record[]) parameters[1].getValue();

    if (data == null || groupings == null || data.length == 0 || groupings.length == 0) {
      return Type.LIST_OF_VARIANT.valueOf(data);
    }

    // The null check comes first so that grouping.get is never called on a null entry; because of
    // this filter, the interval reaching the switch is never null.
    com.torneno.core.data.Record[] groupingsToFormat = Arrays
            .stream(groupings)
            .filter(grouping -> grouping != null && INTERVALS_TO_FORMAT.contains(grouping.get("interval")))
            .toArray(com.torneno.core.data.Record[]::new);
    
    if (groupingsToFormat.length == 0) {
      return Type.LIST_OF_VARIANT.valueOf(data);
    }

    Locale locale = scriptContext.getLocale();
    // Data columns may not be in the same order as the grouping columns :(
    String[] dataKeysArray = ((ImmutableDictionary)data[0].getValue()).getKeys();
    List<String> dataKeys = new ArrayList<>(Arrays.asList(dataKeysArray));
    // Map doesn't have a prefix of the data columns, so we need to add the group columns to the end
    // Empty interval groupings are set to null in map, so we need to remove them since they aren't in the original table
    Arrays.stream(groupingsToFormat).forEach(grouping -> dataKeys.add((String) grouping.get("alias")));
    Variant[] result = new Variant[data.length];
    Set<String> keysToRemove = new HashSet<>();

    for (int i = 0; i < data.length; i++) {
      ImmutableDictionary datum = (ImmutableDictionary) data[i].getValue();
      Map<String, Value> dataMap = new HashMap<>();
      // The limit keeps the copy to the keys read from the first row, so each row's map starts
      // with just those columns.
      dataKeys.stream().limit(dataKeysArray.length).forEach(key -> dataMap.put(key, datum.getValue(key)));
      
      for (com.torneno.core.data.Record grouping : groupingsToFormat) {
        String interval = (String) grouping.get("interval");
        String alias = (String) grouping.get("alias");
        // Groupings are applied in list order, each writing its formatted value under its own
        // alias in the same row map.
        formatByInterval(locale, keysToRemove, dataMap, interval, alias);
      }

      // keysToRemove is shared across rows and only grows, so a key collected while formatting an
      // earlier row is also stripped from later rows.
      dataMap.keySet().removeAll(keysToRemove);
      result[i] = Variant.toVariant(Type.MAP.valueOf(ImmutableDictionary.of(dataMap)));
    }

    return Type.LIST_OF_VARIANT.valueOf(result);
  }

  /**
   * synchronized because every formatter mutates the single calendar field, and concurrent calls
   * would otherwise mix fields between rows.
   */
  private synchronized void formatByInterval(Locale locale, Set<String> keysToRemove, Map<String, Value> dataMap, String interval, String alias) {
    // Resetting to epoch time clears the seconds and milliseconds a previous row left behind,
    // since the set calls below do not touch them.
    calendar.setTimeInMillis(0L);
    switch (interval) {
      case "MONTH_OF_YEAR_SHORT_TEXT":
        formatAndStoreMonthYearString(alias, dataMap, MONTH_OF_YEAR_SHORT_TEXT_FORMAT, locale, false, keysToRemove);
        break;
      case "MONTH_OF_YEAR_TEXT":
        formatAndStoreMonthYearString(alias, dataMap, MONTH_OF_YEAR_TEXT_FORMAT, locale, false, keysToRemove);
        break;
      case "MONTH_SHORT_TEXT":
        formatAndStoreMonthYearString(alias, dataMap, MONTH_SHORT_TEXT_FORMAT, locale, true, keysToRemove);
        break;
      case "MONTH_TEXT":
        formatAndStoreMonthYearString(alias, dataMap, MONTH_TEXT_FORMAT, locale, true, keysToRemove);
        break;
      case "DATE_SHORT_TEXT":
        formatAndStoreDateString(alias, dataMap, DATE_SHORT_TEXT_FORMAT, locale, keysToRemove);
        break;
      case "DATE_TEXT":
        formatAndStoreDateString(alias, dataMap, DATE_TEXT_FORMAT, locale, keysToRemove);
        break;
      case "MONTH_DATE":
        formatAndStoreDate(alias, dataMap, false, keysToRemove);
        break;
      case "DATE":
        formatAndStoreDate(alias, dataMap, true, keysToRemove);
        break;
      case "HOUR":
        formatAndStoreDatetime(alias, dataMap, false, keysToRemove);
        break;
      case "MINUTE":
        formatAndStoreDatetime(alias, dataMap, true, keysToRemove);
        break;
    }
  }

  private void formatAndStoreMonthYearString(String alias, Map<String, Value> dataMap, String pattern, Locale locale, boolean shouldIncludeYear, Set<String> keysToRemove) {
    Integer month = DateDataFormattingHelper.getMonth(alias, dataMap, keysToRemove);
    // When the year is not wanted it is fixed at zero; the MMM and MMMM patterns print only the
    // month name, so the placeholder year never shows.
    Integer year = shouldIncludeYear ? DateDataFormattingHelper.getYear(alias, dataMap, keysToRemove) : Integer.valueOf(0);
    if (month == null || year == null) {
      // A missing component yields a typed null string under the alias instead of a partial date.
      dataMap.put(alias, Type.STRING.nullValue());
      return;
    }
    // Month is zero-indexed in calendar, but not in Postgres
    calendar.set(year, month, 1, 0, 0);
    // The pattern is resolved in the caller's locale, so in an English locale MMM prints a short
    // name such as Mar and MMMM prints March.
    String formattedDate = new SimpleDateFormat(pattern, locale).format(calendar.getTimeInMillis());
    dataMap.put(alias, Type.STRING.valueOf(formattedDate));
  }
  
  private void formatAndStoreDateString(String alias, Map<String, Value> dataMap, int format, Locale locale, Set<String> keysToRemove) {
    Integer day = DateDataFormattingHelper.getDay(alias, dataMap, keysToRemove);
    Integer month = DateDataFormattingHelper.getMonth(alias, dataMap, keysToRemove);
    Integer year = DateDataFormattingHelper.getYear(alias, dataMap, keysToRemove);
    if (day == null || month == null || year == null) {
      dataMap.put(alias, Type.STRING.nullValue());
      return;
    }
    // Month is zero-indexed in calendar, but not in Postgres
    calendar.set(year, month, day, 0, 0);
    // Medium and long styles give locale-dependent layouts, so the same day renders differently
    // per locale.
    String formattedDate = DateFormat.getDateInstance(format, locale).format(calendar.getTimeInMillis());
    dataMap.put(alias, Type.STRING.valueOf(formattedDate));
  }

  private void formatAndStoreDate(String alias, Map<String, Value> dataMap, boolean shouldIncludeDay, Set<String> keysToRemove) {
    // For MONTH_DATE the day is fixed at 1, so every row for a month becomes the first day of that
    // month.
    Integer day = shouldIncludeDay ? DateDataFormattingHelper.getDay(alias, dataMap, keysToRemove) : Integer.valueOf(1);
    Integer month = DateDataFormattingHelper.getMonth(alias, dataMap, keysToRemove);
    Integer year = DateDataFormattingHelper.getYear(alias, dataMap, keysToRemove);
    if (day == null || month == null || year == null) {
      dataMap.put(alias, Type.DATE.nullValue());
      return;
    }
    // Month is zero-indexed in calendar, but not in Postgres
    calendar.set(year, month, day, 0, 0);
    // Unlike the text intervals, these results are stored as DATE values rather than strings.
    dataMap.put(alias, Type.DATE.valueOf(Cast.toKDate(calendar.getTimeInMillis())));
  }

  private void formatAndStoreDatetime(String alias, Map<String, Value> dataMap, boolean shouldIncludeMinute, Set<String> keysToRemove) {
    // For HOUR the minute is fixed at 0, so each value is truncated to the start of its hour;
    // seconds are always set to 0 below.
    Integer minute = shouldIncludeMinute ? DateDataFormattingHelper.getMinute(alias, dataMap, keysToRemove) : Integer.valueOf(0);
    Integer hour = DateDataFormattingHelper.getHour(alias, dataMap, keysToRemove);
    Integer day = DateDataFormattingHelper.getDay(alias, dataMap, keysToRemove);
    Integer month = DateDataFormattingHelper.getMonth(alias, dataMap, keysToRemove);
    Integer year = DateDataFormattingHelper.getYear(alias, dataMap, keysToRemove);
    if (minute == null || hour == null || day == null || month == null || year == null) {
      dataMap.put(alias, Type.TIMESTAMP.nullValue());
      return;
    }
    // Month is zero-indexed in calendar, but not in Postgres
    calendar.set(year, month, day, hour, minute, 0);
    // The calendar's millisecond instant, taken in the default time zone, is converted into a
    // TIMESTAMP value under the alias.
    dataMap.put(alias, Type.TIMESTAMP.valueOf(Cast.toKTimestamp(calendar.getTimeInMillis())));
  }
}
