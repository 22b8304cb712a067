package com.torneno.records.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.SpecialFactory;

import io.prometheus.client.Histogram;

/**
 * Special function that times a record type query: its one argument, the query, is evaluated only
 * inside the timer, and its value is returned unchanged.
 * Syntax: a!queryRecordTypeLatency(query)
 */
public final class QueryRecordTypeLatency {
  public static final String FN_NAME = "queryRecordTypeLatency";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
  private static final Histogram QUERY_LATENCY = Histogram.build()
      .name("record_type_query_latency_seconds")
      .help("Time to evaluate a record type query.")
      .register();

  private QueryRecordTypeLatency() {}

  public static SpecialFactory getSpecialFactory() {
    return QueryRecordTypeLatency::eval;
  }

  private static Value eval(Tree[] arguments, AppianScriptContext context) {
    if (arguments.length != 1) {
      throw new ScriptException(FN_NAME + " takes 1 argument, not " + arguments.length);
    }
    Histogram.Timer timer = QUERY_LATENCY.startTimer();
    try {
      return arguments[0].eval(context);
    } finally {
      timer.observeDuration();
    }
  }
}
