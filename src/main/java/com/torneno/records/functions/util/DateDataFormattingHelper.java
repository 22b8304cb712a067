/*
 * Static helpers that read date and time parts out of a map of result values keyed by alias. Each
 * part lives under the alias plus a suffix such as _year or _month. The getters parse the stored
 * value's string form into an Integer and return null when the entry is absent or null. The
 * three-argument forms also record each suffixed key they look up in a set the caller supplies, so
 * the caller can later strip those part columns from the row. The string constants name format
 * choices for callers; nothing in this class reads them.
 */
package com.torneno.records.functions.util;

import com.torneno.core.expr.portable.Value;

import java.util.Map;
import java.util.Set;

public final class DateDataFormattingHelper {

  public static final String MONTH_OF_YEAR_SHORT_TEXT = "MONTH_OF_YEAR_SHORT_TEXT";
  public static final String MONTH_OF_YEAR_TEXT = "MONTH_OF_YEAR_TEXT";
  public static final String MONTH_TEXT = "MONTH_TEXT";
  public static final String MONTH_SHORT_TEXT = "MONTH_SHORT_TEXT";
  public static final String MONTH_DATE = "MONTH_DATE";
    public static final String DATE = "DATE";
    public static final String DATE_SHORT_TEXT = "DATE_SHORT_TEXT";
    public static final String DATE_TEXT = "DATE_TEXT";
    public static final String HOUR = "HOUR";
    public static final String MINUTE = "MINUTE";
    public static final String YEAR = "YEAR";
    public static final String MONTH_OF_YEAR = "MONTH_OF_YEAR";
    public static final String DAY_OF_MONTH = "DAY_OF_MONTH";
    public static final String HOUR_OF_DAY = "HOUR_OF_DAY";
    public static final String MINUTE_OF_HOUR = "MINUTE_OF_HOUR";
    public static final String AUTO = "AUTO";

    private DateDataFormattingHelper() {}

    /**
     * Reads the entry under the alias itself rather than a suffixed key, and has no absence check,
     * so the alias must be present in the map.
     */
    public static Integer getDateValue(String alias, Map<String, Value> dataMap) {
        if (dataMap.get(alias).isNull()) {
            return null;
        }
        // Parsing uses the value's string form, so it must be an integer literal such as "2024";
        // anything else makes parseInt throw NumberFormatException.
        return Integer.parseInt(dataMap.get(alias).getValue().toString());
    }

    public static Integer getYear(String alias, Map<String, Value> dataMap) {
        // Passes a null set, so no keys are recorded.
        return getYear(alias, dataMap, null);
    }

    public static Integer getYear(String alias, Map<String, Value> dataMap, Set<String> keysToRemove) {
        String yearAlias = alias + "_year";
        // The key is recorded before the lookup, so it is added even when the map has no entry for
        // it.
        if (keysToRemove != null) {
            keysToRemove.add(yearAlias);
        }
        Value year = dataMap.get(yearAlias);
        // For alias "created" this reads "created_year".
        return year != null && !year.isNull() ? Integer.parseInt(year.getValue().toString()) : null;
    }

    public static Integer getMonth(String alias, Map<String, Value> dataMap) {
        return getMonth(alias, dataMap, null);
    }

    public static Integer getMonth(String alias, Map<String, Value> dataMap, Set<String> keysToRemove) {
        String monthAlias = alias + "_month";
        if (keysToRemove != null) {
            keysToRemove.add(monthAlias);
        }
        Value month = dataMap.get(monthAlias);
        // Shifts the month down by one: a stored 1 yields 0 and a stored 12 yields 11, so callers
        // get a zero-based month.
        return month != null && !month.isNull() ? Integer.parseInt(month.getValue().toString()) - 1 : null;
    }

    public static Integer getDay(String alias, Map<String, Value> dataMap) {
        return getDay(alias, dataMap, null);
    }

    public static Integer getDay(String alias, Map<String, Value> dataMap, Set<String> keysToRemove) {
        String dayAlias = alias + "_day";
        if (keysToRemove != null) {
            keysToRemove.add(dayAlias);
        }
        Value day = dataMap.get(dayAlias);
        // Days are returned as stored, with no shift, unlike the month.
        return day != null && !day.isNull() ? Integer.parseInt(day.getValue().toString()) : null;
    }

    public static Integer getHour(String alias, Map<String, Value> dataMap) {
        return getHour(alias, dataMap, null);
    }

    public static Integer getHour(String alias, Map<String, Value> dataMap, Set<String> keysToRemove) {
        String hourAlias = alias + "_hour";
        if (keysToRemove != null) {
            keysToRemove.add(hourAlias);
        }
        Value hour = dataMap.get(hourAlias);
        return hour != null && !hour.isNull() ? Integer.parseInt(hour.getValue().toString()) : null;
    }

    public static Integer getMinute(String alias, Map<String, Value> dataMap) {
        return getMinute(alias, dataMap, null);
    }

    public static Integer getMinute(String alias, Map<String, Value> dataMap, Set<String> keysToRemove) {
        String minuteAlias = alias + "_minute";
        if (keysToRemove != null) {
            keysToRemove.add(minuteAlias);
        }
        Value minute = dataMap.get(minuteAlias);
        // Minutes, like hours and days, are returned unshifted.
        return minute != null && !minute.isNull() ? Integer.parseInt(minute.getValue().toString()) : null;
    }
}
