/*
 * Builds the expression text of a record relationship reference from record type and relationship
 * uuids and names, optionally through a relationship path. eval casts four to six positional
 * arguments and calls the six-argument builder, which adds a null uuid-to-name map and hands
 * everything to LiteralRecordRelationshipReference to produce the Id. The Id is rendered with its
 * original domain, and the outer quote characters can be stripped.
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
import com.torneno.expr.lor.records.LiteralRecordRelationshipReference;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * SYS function to generate a record relationship reference expression based on the input uuids and names.
 */
public class CreateRecordRelationshipReferenceExpression extends Function {

  public static final String FN_NAME = "createRecordRelationshipReferenceExpression";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  /**
   * Positions here match the indexes eval reads from values.
   */
  private static final String[] KEYWORDS = {
      "recordTypeUuid",
      "recordTypeName",
      "relationshipUuid",
      "relationshipName",
      "relationshipPath",
      "omitSingleQuotes"
  };
  
  private static final String SPECIAL_CHARACTER_WRAPPER = "'";

  @Override
  public String[] getKeywords() {
    // Returns a copy so the static array cannot be changed through this method.
    return Arrays.copyOf(KEYWORDS, KEYWORDS.length);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] values, AppianScriptContext context) throws ScriptException {
    // The first four arguments are required; relationshipPath and omitSingleQuotes are optional.
    check(values, 4, 6);

    String recordTypeUuid = Type.STRING.castStorage(values[0], context);
    String recordTypeName = Type.STRING.castStorage(values[1], context);
    String relationshipUuid = Type.STRING.castStorage(values[2], context);
    String relationshipName = Type.STRING.castStorage(values[3], context);
    String[] relationshipPath = null;
    boolean omitSingleQuotes = false;

    if (values.length > 4) {
      // relationshipPath stays null when the fifth argument is absent, which the builder keeps as
      // a null list.
      relationshipPath = Type.LIST_OF_STRING.castStorage(values[4], context);
    }
    
    
    if (values.length > 5) {
      // Boolean storage is an Integer, where 1 means true; the default is to keep the quotes.
      omitSingleQuotes = Type.BOOLEAN.castStorage(values[5], context) == 1;
    }

    String relationshipReferenceExpression =
        CreateRecordRelationshipReferenceExpression.createRecordRelationshipReferenceExpression(recordTypeUuid, recordTypeName,
            relationshipUuid, relationshipName, relationshipPath, omitSingleQuotes);

    return Type.STRING.valueOf(relationshipReferenceExpression);
  }

  public static String createRecordRelationshipReferenceExpression(String recordTypeUuid, String recordTypeName,
      String relationshipUuid, String relationshipName, String[] relationshipPath, boolean omitSingleQuotes) {
    // Passes a null uuid-to-name map, which is the only map eval can reach.
    return createRecordRelationshipReferenceExpression(recordTypeUuid, recordTypeName, relationshipUuid, relationshipName, relationshipPath, omitSingleQuotes, null);
  }
  
  public static String createRecordRelationshipReferenceExpression(String recordTypeUuid, String recordTypeName,
      String relationshipUuid, String relationshipName, String[] relationshipPath, boolean omitSingleQuotes, Map<String, String> relationshipUuidsToNames) {

    // A null path stays null rather than becoming an empty list.
    List<String> relationshipPathAsList = relationshipPath == null ? null : Arrays.asList(relationshipPath);

    // The path comes before the target relationship uuid and name in this call.
    Id relationshipReferenceId =
        LiteralRecordRelationshipReference.asId(recordTypeUuid, recordTypeName, relationshipPathAsList, relationshipUuidsToNames, relationshipUuid,
            relationshipName);

    String relationshipReferenceString = relationshipReferenceId.toStringWithOriginalDomain();

    if (omitSingleQuotes) {
      // Removes exactly one character from each end of the rendered reference, so "'x'" becomes x.
      relationshipReferenceString = relationshipReferenceString.substring(1, relationshipReferenceString.length() - 1);
    }

    return relationshipReferenceString;
  }
}
