/*
 * Converts a formatted date string back into a value, choosing the parse pattern from a grouping
 * interval name and the caller's locale. Month-name intervals yield the month number 1–12 as an
 * integer; month-with-year and date intervals yield a date. eval picks the format and hands the
 * string to one of the two private parsers. A non-string second argument, an interval without a
 * text format, or a string that does not parse is returned as the original second argument.
 */
package com.torneno.records.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.GroupingFunction;
import com.torneno.core.type.Cast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Converts a formatted date string based off of the output of 
 * dateDisplayText or another formatting function into either a 
 * date or an integer. Intervals without a text format, and strings
 * that cannot be parsed, are returned unchanged.
 * 
 * @example
 * convertFormattedDateStringToDateType(
 *   interval: "MONTH_OF_YEAR_TEXT",
 *   dateString: "January"
 * )
 *  -> 1
 */
public class ConvertFormattedDateStringToDateType extends Function {

  public static final String FN_NAME = "convertFormattedDateStringToDateType";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
  
  private static final String[] KEYWORDS = { "interval", "dateString" };
    
  /**
   * Kept per instance and reused by every month parse; only its month field is read afterwards.
   */
  private final Calendar calendar = Calendar.getInstance();
  
  public ConvertFormattedDateStringToDateType(){
    setKeywords(KEYWORDS);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] values, AppianScriptContext context) throws ScriptException {
    // Exactly two arguments, in KEYWORDS order: interval, then dateString.
    check(values, 2, 2);
    // Enum valueOf throws IllegalArgumentException for a name that is not a GroupingFunction
    // constant, and it is not caught here.
    GroupingFunction interval = GroupingFunction.valueOf((String) values[0].getValue());
    String dateString; 
    try {
        // A value whose storage is not a String, such as a date that was never formatted, fails
        // the cast and comes back unchanged.
        dateString = (String) values[1].getValue();
      }
    catch(ClassCastException e) {
      return values[1];
    }
    if (dateString == null) {
      return values[1];
    }
    
    Locale locale = context.getLocale();
    
    try {
    switch(interval) {
      case MONTH_OF_YEAR_TEXT:
        // "MMMM" matches the full month name in the locale, so "January" parses to month 0 and
        // returns 1.
        return parseMonthFromString(dateString, new SimpleDateFormat("MMMM", locale));
      case MONTH_OF_YEAR_SHORT_TEXT:
        return parseMonthFromString(dateString, new SimpleDateFormat("MMM", locale));
      case MONTH_TEXT:
        return parseDateFromString(dateString, new SimpleDateFormat("MMMM yyyy", locale));
      case MONTH_SHORT_TEXT:
        return parseDateFromString(dateString, new SimpleDateFormat("MMM yyyy", locale));
      case DATE_TEXT:
        // LONG and MEDIUM styles must match the styles used to produce the string in this locale;
        // otherwise parsing fails and the input is returned.
        return parseDateFromString(dateString, DateFormat.getDateInstance(DateFormat.LONG, locale));
      case DATE_SHORT_TEXT:
        return parseDateFromString(dateString, DateFormat.getDateInstance(DateFormat.MEDIUM, locale));
      default:
        return values[1];
      }
    }
    catch(ParseException e) {
      return values[1];
    }
  }
  
  private Value parseDateFromString(String dateString, DateFormat format) throws ParseException {
    return Type.DATE.valueOf(Cast.toKDate(format.parse(dateString)));
  }
  
  private synchronized Value parseMonthFromString(String dateString, DateFormat format) throws ParseException {
    calendar.setTimeInMillis(0);
    calendar.setTime(format.parse(dateString));
    // Calendar.MONTH is zero-based, so "Mar" with "MMM" gives 2 and the function returns 3.
    return Type.INTEGER.valueOf(calendar.get(Calendar.MONTH) + 1);
  }
}
