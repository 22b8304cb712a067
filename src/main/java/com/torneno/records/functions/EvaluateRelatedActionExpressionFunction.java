/*
 * Evaluates a stored expression against the fields of one record and returns either a visibility
 * flag or display text. eval reads up to four positional arguments and turns the record dictionary
 * into bindings through getRecordBindings. It then builds a fresh script context holding only
 * those bindings and the caller's service context, and evaluates the expression through
 * evaluateExpression. That helper returns Java null on any exception, which is how later steps
 * tell a failed evaluation apart from a result that is merely null. The result then becomes a
 * boolean for visibility, localized fallback titles for empty or failed results, or plain string
 * form otherwise.
 */
package com.torneno.records.functions;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Expression;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.Parse;
import com.torneno.core.expr.ParseFactory;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.services.ServiceContext;
import com.torneno.tracing.TracingHelper;
import com.torneno.util.BundleUtils;

import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class EvaluateRelatedActionExpressionFunction extends Function {
  private static final String FN_NAME = "evaluateRelatedActionExpression";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
  /**
   * Keyword order matches the positional reads in eval: index 0 is the record map, 1 the
   * expression text, and 2 and 3 the optional flags.
   */
  private static final String[] KEYWORDS = {"recordBindings", "expression", "isVisibilityExpression", "replaceEmptyAndErrorExpression"};
  private static final String RECORD_RESOURCES_BUNDLE = "text.java.com.torneno.core.records.RecordResources";
  private static final String UNNAMED_TITLE_KEY = "records.relatedActions.title.unnamed";
  private static final String ERROR_TITLE_KEY = "records.relatedActions.title.error";
  private static final Logger LOG = Logger.getLogger(EvaluateRelatedActionExpressionFunction.class);

  public EvaluateRelatedActionExpressionFunction() {
      setKeywords(KEYWORDS);
  }

  @Override
  public Value eval(final EvalPath evalPath, final Value[] parameters, final AppianScriptContext scriptContext) {
    return TracingHelper.traceDebug("a!evaluateRelatedActionExpression", () -> {
      // check is given the bounds two and four, so the two flags may be omitted and are read below
      // only behind length guards.
      check(parameters, 2, 4);

      ImmutableDictionary record = Value.isNull(parameters[0]) ? null : Type.MAP.castStorage(parameters[0], scriptContext);
      String expression = Value.isNull(parameters[1]) ? null : Type.STRING.castStorage(parameters[1], scriptContext);
      // A flag that is absent, null or false yields false; for example, a call with three
      // arguments always leaves the replace flag off.
      boolean isVisibilityExpression = parameters.length > 2 && !Value.isNull(parameters[2]) && parameters[2].booleanValue();
      // if replaceEmptyAndErrorExpression is true, we need to degrade empty/error expressions to readable text.
      boolean replaceEmptyAndErrorExpression = parameters.length > 3 && !Value.isNull(parameters[3]) && parameters[3].booleanValue();

      AppianBindings bindings = null;
      // With no record, no bindings are attached and the expression runs with no record fields in
      // scope.
      if (record != null) {
        bindings = getRecordBindings(record);
      }
      ServiceContext serviceContext = scriptContext.getServiceContext();
      // The new context carries only the service context from the caller, so names bound in the
      // calling expression are not visible here and only record fields are.
      AppianScriptContext newScriptContext = getScriptContextWithBindings(serviceContext, bindings);
      Value evaluationResult = evaluateExpression(expression, newScriptContext);
      
      // When both flags are true the visibility branch wins and the replace flag is never
      // consulted.
      if (isVisibilityExpression) {
        // A result that Value.isNull reports as null counts as not visible.
        boolean isVisible = Value.isNull(evaluationResult) ? false : evaluationResult.booleanValue();
        return Type.getBooleanValue(isVisible);
      } else if (replaceEmptyAndErrorExpression) {
        return getReplacedExpression(evaluationResult, serviceContext.getLocale());
      }
      // Default path: a failed evaluation gives an empty string rather than any error text.
      return Type.STRING.valueOf(evaluationResult == null ? "" : evaluationResult.toString());
    });
  }

  private AppianBindings getRecordBindings(ImmutableDictionary record) {
    AppianBindings bindings = new AppianBindings();
    // Each dictionary key becomes a binding name holding that field's value.
    for (Map.Entry<String, Value> entry : record.entrySet()) {
      bindings.set(entry.getKey(), entry.getValue());
    }
    return bindings;
  }

  private AppianScriptContext getScriptContextWithBindings(ServiceContext serviceContext, AppianBindings bindings) {
    AppianScriptContextBuilder appianScriptContextBuilder = AppianScriptContextBuilder.init();
    if (bindings != null) {
      appianScriptContextBuilder.bindings(bindings);
    }
    return appianScriptContextBuilder.serviceContext(serviceContext).build();
  }

  private Value evaluateExpression(String expression, AppianScriptContext scriptContext) {
    try {
      // Any exception while parsing the stored form or evaluating it is caught below, so callers
      // never see an evaluation error.
      Parse parse = ParseFactory.create(Expression.fromStoredForm(expression));
      return parse.eval(scriptContext);
    } catch (Exception e) {
      // The guard avoids formatting the message when debug logging is off; only the expression
      // text is logged, not the exception.
      if (LOG.isDebugEnabled()) {
        LOG.debug(String.format("Encountered error while trying to evaluate expression with record context: %s ", expression));
      }
      return null;
    }
  }
  
  private Value<String> getReplacedExpression(Value evaluatedExpression, Locale locale) {
    String updatedExpression;
    // Java null means evaluation threw, while a Value that is null means it ran but produced
    // nothing, so the two get different localized titles.
    if (evaluatedExpression == null) {
      updatedExpression = geti18nErrorTitleLabel(locale);
    } else if (evaluatedExpression.isNull()) {
      updatedExpression = geti18nUnnamedTitleLabel(locale);
    } else {
      updatedExpression = evaluatedExpression.toString();
    }
    return Type.STRING.valueOf(updatedExpression);
  }

  private String geti18nUnnamedTitleLabel(Locale locale) {
    // The bundle is looked up for the given locale on every call, and the same bundle serves both
    // title keys.
    ResourceBundle resourceBundle = ResourceBundle.getBundle(RECORD_RESOURCES_BUNDLE, locale);
    return BundleUtils.getText(resourceBundle, UNNAMED_TITLE_KEY);
  }

  private String geti18nErrorTitleLabel(Locale locale) {
    ResourceBundle resourceBundle = ResourceBundle.getBundle(RECORD_RESOURCES_BUNDLE, locale);
    return BundleUtils.getText(resourceBundle, ERROR_TITLE_KEY);
  }
}
