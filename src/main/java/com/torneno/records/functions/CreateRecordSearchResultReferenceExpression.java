/*
 * Builds the expression text of a record field snippet reference, which pairs a field with a
 * search result option, optionally through relationship uuids. eval casts five or six positional
 * arguments and calls the six-argument builder. That builder adds a null uuid-to-name map, and the
 * seven-argument form asks LiteralRecordFieldSnippetsReference for the Id and renders it with its
 * original domain. Unlike the field reference builder, it does not escape dots in the field uuid
 * or name and never strips quotes.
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
import com.torneno.expr.lor.records.LiteralRecordFieldSnippetsReference;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * SYS function to generate a record field snippet reference expression for a field and a search result option.
 */
public class CreateRecordSearchResultReferenceExpression extends Function {

  public static final String FN_NAME = "createRecordSearchResultReferenceExpression";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  /**
   * Positions here match the indexes eval reads from values; searchResultOption is required and
   * relationshipUuids is optional.
   */
  private static final String[] KEYWORDS = {
        "recordTypeUuid",
        "recordTypeName",
        "fieldUuid",
        "fieldName",
        "searchResultOption",
        "relationshipUuids"
  };

  @Override
  public String[] getKeywords() {
    // Returns a copy so the static array cannot be changed through this method.
    return Arrays.copyOf(KEYWORDS, KEYWORDS.length);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] values, AppianScriptContext context) throws ScriptException {
    // Five required arguments and one optional relationship list.
    check(values, 5, 6);

    String recordTypeUuid = Type.STRING.castStorage(values[0], context);
    String recordTypeName = Type.STRING.castStorage(values[1], context);
    String fieldUuid = Type.STRING.castStorage(values[2], context);
    String fieldName = Type.STRING.castStorage(values[3], context);
    // The option is passed through as text without checking it here.
    String searchResultOption = Type.STRING.castStorage(values[4], context);
    String[] relationshipUuids = null;

    if (values.length > 5) {
      // When absent, relationshipUuids stays null and reaches the builder as a null list.
      relationshipUuids = Type.LIST_OF_STRING.castStorage(values[5], context);
    }

    String fieldReferenceExpression =
        CreateRecordSearchResultReferenceExpression.createRecordSearchResultReferenceExpression(recordTypeUuid, recordTypeName,
            fieldUuid, fieldName, searchResultOption, relationshipUuids);

    return Type.STRING.valueOf(fieldReferenceExpression);
  }

  public static String createRecordSearchResultReferenceExpression(String recordTypeUuid, String recordTypeName,
      String fieldUuid, String fieldName, String searchResultOption, String[] relationshipUuids) {
    // Supplies a null uuid-to-name map.
    return createRecordSearchResultReferenceExpression(recordTypeUuid, recordTypeName, fieldUuid, fieldName, searchResultOption, relationshipUuids, null);
  }
  
  public static String createRecordSearchResultReferenceExpression(String recordTypeUuid, String recordTypeName,
      String fieldUuid, String fieldName, String searchResultOption, String[] relationshipUuids, Map<String, String> relationshipUuidsToNames) {
    // A null array stays null rather than becoming an empty list.
    List<String> relationshipUuidsAsList = relationshipUuids == null ? null : Arrays.asList(relationshipUuids);

    Id fieldReferenceId =
        LiteralRecordFieldSnippetsReference.asId(recordTypeUuid, recordTypeName, relationshipUuidsAsList, relationshipUuidsToNames, fieldUuid, fieldName, searchResultOption);

    // Returned as rendered, with any outer quotes kept.
    return fieldReferenceId.toStringWithOriginalDomain();
  }
}
