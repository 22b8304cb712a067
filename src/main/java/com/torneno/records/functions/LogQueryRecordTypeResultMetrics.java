/*
 * Pass-through expression function that takes a record type uuid and a query result map. It
 * derives two counts from the map and hands them, with the uuid, to the product metric logging
 * executor service. It then returns the second argument itself. Because the same Value object
 * comes back, it can wrap a query without changing what the caller sees.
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
import com.torneno.record.service.ProductMetricLoggingExecutorService;

/**
 * Hands the row count and the total count of a record type query result to the product metric
 * logging service, and returns the result unchanged.
 */
public class LogQueryRecordTypeResultMetrics extends Function {
  private static final long serialVersionUID = 1L;
  public static final String FN_NAME = "logQueryRecordTypeResultMetrics";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
  private static final String[] KEYWORDS = {"recordTypeUuid", "result"};
  private static final String DATA_KEY = "data";
  private static final String TOTAL_COUNT_KEY = "totalCount";

  private final transient ProductMetricLoggingExecutorService productMetricLoggingExecutorService;

  public LogQueryRecordTypeResultMetrics(ProductMetricLoggingExecutorService productMetricLoggingExecutorService) {
    this.productMetricLoggingExecutorService = productMetricLoggingExecutorService;
    setKeywords(KEYWORDS);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] values, AppianScriptContext context) throws ScriptException {
    check(values, 2, 2);
    String recordTypeUuid = Type.STRING.castStorage(values[0], context);
    ImmutableDictionary result = Type.MAP.castStorage(values[1], context);

    Value data = result.get(DATA_KEY);
    // A null data entry counts as zero rows; otherwise the row count is the array length. For
    // example, a result with two data entries and totalCount 10 logs rowCount=2 and totalCount=10.
    int rowCount = Value.isNull(data) ? 0 : ((Object[]) data.getValue()).length;
    Integer totalCount = Type.INTEGER.castStorage(result.get(TOTAL_COUNT_KEY), context);
    productMetricLoggingExecutorService.logQueryResultMetrics(recordTypeUuid, rowCount, totalCount);
    // The original argument object is returned, not a rebuilt map.
    return values[1];
  }
}
