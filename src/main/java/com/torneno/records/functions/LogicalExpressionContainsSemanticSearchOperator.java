/*
 * Expression function that walks a logical expression map as a tree: each node holds a filters
 * list and a logicalExpressions list of child nodes. eval casts the single argument to a map and
 * hands it to a recursive search. The search checks each node's own filters before descending into
 * its children, and stops at the first match.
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

import java.util.Arrays;

/**
 * Returns whether any filter of a logical expression, or of the logical expressions nested in it at
 * any depth, uses the semantic search operator. A null logical expression returns false.
 */
public class LogicalExpressionContainsSemanticSearchOperator extends Function {
  private static final long serialVersionUID = 1L;
  public static final String FN_NAME = "logicalExpressionContainsSemanticSearchOperator";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
  private static final String[] KEYWORDS = {"logicalExpression"};
  /**
   * Compared with equals, so only this exact, case-sensitive operator text counts.
   */
  private static final String SEMANTIC_SEARCH_OPERATOR = "semantic search";

  public LogicalExpressionContainsSemanticSearchOperator() {
    setKeywords(KEYWORDS);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] values, AppianScriptContext context) throws ScriptException {
    check(values, 1, 1);
    return Type.getBooleanValue(containsSemanticSearchOperator(Type.MAP.castStorage(values[0], context), context));
  }

  private static boolean containsSemanticSearchOperator(ImmutableDictionary logicalExpression, AppianScriptContext context) {
    // This ends the recursion both for a null argument and for null entries in a children list.
    if (logicalExpression == null) {
      return false;
    }
    ImmutableDictionary[] filters = Type.LIST_OF_MAP.castStorage(logicalExpression.get("filters"), context);
    // A missing filters list and null filter entries are skipped rather than failing; a node with
    // no matching filter falls through to its children.
    if (filters != null && Arrays.stream(filters).anyMatch(filter ->
        filter != null && SEMANTIC_SEARCH_OPERATOR.equals(Type.STRING.castStorage(filter.get("operator"), context)))) {
      return true;
    }
    ImmutableDictionary[] logicalExpressions = Type.LIST_OF_MAP.castStorage(logicalExpression.get("logicalExpressions"), context);
    return logicalExpressions != null && Arrays.stream(logicalExpressions)
        .anyMatch(nested -> containsSemanticSearchOperator(nested, context));
  }
}
