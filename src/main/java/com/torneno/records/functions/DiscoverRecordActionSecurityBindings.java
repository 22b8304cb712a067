/*
 * Takes one parse tree argument and returns a list of dictionaries, one per record action security
 * binding that a RecordActionFieldSecurityBindingsTreeVisitor finds in the tree. The work runs
 * inside a debug tracing span and is timed with a Prometheus histogram, and the binding count is
 * added as a span tag.
 */
package com.torneno.records.functions;

import com.torneno.actionsecurity.RecordActionFieldSecurityBindingsTreeVisitor;
import com.torneno.actionsecurity.RecordActionSecurityBinding;
import com.torneno.common.monitoring.prometheus.records.RecordActionSecurityPrometheusMetrics;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.tracing.CloseableSpan;
import com.torneno.tracing.TracingHelper;

import io.prometheus.client.Histogram;

import java.util.List;

public class DiscoverRecordActionSecurityBindings extends Function {

  public static final String FN_NAME = "discoverRecordActionSecurityBindings";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    // The span and the timer are closed by try-with-resources on every exit, including the early
    // empty return and exceptions; closing the timer observes the elapsed time.
    try (CloseableSpan span = TracingHelper.createDebugCloseableSpan("DiscoverRecordActionSecurityBindings#eval");
        // Timing starts before argument checking, so it covers parsing, the visit and the
        // conversion.
        Histogram.Timer guidedActionSecurityBindingDiscoveryHistogramTimer =
            RecordActionSecurityPrometheusMetrics.guidedActionSecurityBindingDiscoveryTimes().startTimer()) {
      check(value, 1, 1);
      // The argument is cast to a parse tree using the session from the context.
      Tree tree = Type.PARSE_TREE.castStorage(value[0], context.getSession());

      if (tree == null) {
        // A null tree yields an empty list of dictionaries instead of an error.
        return Type.LIST_OF_DICTIONARY.valueOf(Dictionary.EMPTY_LIST);
      }

      RecordActionFieldSecurityBindingsTreeVisitor recordActionSecurityBindingsTreeVisitor = new RecordActionFieldSecurityBindingsTreeVisitor();
      // The visitor collects the bindings while walking the tree; getResult is read only after
      // accept returns.
      tree.accept(recordActionSecurityBindingsTreeVisitor);
      List<RecordActionSecurityBinding> result = recordActionSecurityBindingsTreeVisitor.getResult();

      // Order follows the visitor's result list; each binding supplies its own dictionary form.
      Dictionary[] dictionaries = result.stream()
          .map(RecordActionSecurityBinding::toDictionary)
          .toArray(Dictionary[]::new);

      TracingHelper.setTag("numActionSecurityBindings", dictionaries.length);

      return Type.LIST_OF_DICTIONARY.valueOf(dictionaries);
    }
  }
}
