// Stand-in for the platform's GroupingFunction: the date grouping intervals.
package com.torneno.core.expr.portable.cdt;

public enum GroupingFunction {
  MONTH_OF_YEAR_SHORT_TEXT, MONTH_OF_YEAR_TEXT, MONTH_TEXT, MONTH_SHORT_TEXT, MONTH_DATE, DATE, DATE_SHORT_TEXT,
  DATE_TEXT, HOUR, MINUTE, YEAR, MONTH_OF_YEAR, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE_OF_HOUR, AUTO
}
