/*
 * Builds the expression text of a record field reference from record type and field uuids and
 * names, optionally through a chain of relationship uuids. eval casts its four to seven positional
 * arguments and delegates to the static overloads, which fill defaults and end in the
 * seven-argument builder. That builder escapes dots in the field uuid and name, has
 * LiteralRecordFieldReference produce the Id, renders it with its original domain, and can strip
 * the outer quote characters.
 */
package com.torneno.records.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.Lexer;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.expr.lor.records.LiteralRecordFieldReference;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * SYS function to generate a record field reference expression based on the input uuids and names.
 */
public class CreateRecordFieldReferenceExpression extends Function {

  public static final String FN_NAME = "createRecordFieldReferenceExpression";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  /**
   * Positions here match the indexes eval reads from values, so the order cannot change
   * independently.
   */
  private static final String[] KEYWORDS = {
        "recordTypeUuid",
        "recordTypeName",
        "fieldUuid",
        "fieldName",
        "relationshipUuids",
        "omitSingleQuotes",
        "relationshipUuidsToNames"
  };
  
  /**
   * Together with a dot, this character makes field identifiers go through the lexer instead of a
   * plain dot replacement.
   */
  private static final String SPECIAL_CHARACTER_WRAPPER = "'";

  @Override
  public String[] getKeywords() {
    // Returns a copy so a caller cannot alter the shared static array.
    return Arrays.copyOf(KEYWORDS, KEYWORDS.length);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] values, AppianScriptContext context) throws ScriptException {
    // The first four arguments are required; relationshipUuids, omitSingleQuotes and
    // relationshipUuidsToNames are optional and read only when present.
    check(values, 4, 7);

    String recordTypeUuid = Type.STRING.castStorage(values[0], context);
    String recordTypeName = Type.STRING.castStorage(values[1], context);
    String fieldUuid = Type.STRING.castStorage(values[2], context);
    String fieldName = Type.STRING.castStorage(values[3], context);
    String[] relationshipUuids = null;
    boolean omitSingleQuotes = false;
    Map<String, String> relationshipUuidsToNames = null;


    if (values.length > 4) {
      relationshipUuids = Type.LIST_OF_STRING.castStorage(values[4], context);
    }
    
    
    if (values.length > 5) {
      // Boolean storage is an Integer, where 1 means true.
      omitSingleQuotes = Type.BOOLEAN.castStorage(values[5], context) == 1;
    }
    
    if (values.length > 6) {
      // An absent or null map leaves relationshipUuidsToNames null; otherwise keys are kept and
      // every value is cast to a string.
      if (values[6] != null && !values[6].isNull()) {
        relationshipUuidsToNames = Type.MAP.castStorage(values[6], context).entrySet().stream().collect(
          Collectors.toMap(
            Map.Entry::getKey,
            p -> Type.STRING.castStorage(p.getValue(), context)
          )
        );
      }
    }

    String fieldReferenceExpression =
        CreateRecordFieldReferenceExpression.createRecordFieldReferenceExpression(recordTypeUuid, recordTypeName,
            fieldUuid, fieldName, relationshipUuids, omitSingleQuotes, relationshipUuidsToNames);

    return Type.STRING.valueOf(fieldReferenceExpression);
  }

  public static String createRecordFieldReferenceExpression(String recordTypeUuid, String recordTypeName,
      String fieldUuid, String fieldName) {
    // Defaults to no relationship path and a null uuid-to-name map.
    return createRecordFieldReferenceExpression(recordTypeUuid, recordTypeName, fieldUuid, fieldName, null, false);
  }

  public static String createRecordFieldReferenceExpression(String recordTypeUuid, String recordTypeName,
      String fieldUuid, String fieldName, boolean omitSingleQuotes) {
    // Same defaults as above, but lets the caller choose whether the outer quotes are kept.
    return createRecordFieldReferenceExpression(recordTypeUuid, recordTypeName, fieldUuid, fieldName, null,
        omitSingleQuotes);
  }

  public static String createRecordFieldReferenceExpression(String recordTypeUuid, String recordTypeName,
      String fieldUuid, String fieldName, String[] relationshipUuids, boolean omitSingleQuotes) {
    // Passes a null uuid-to-name map to the full builder.
    return createRecordFieldReferenceExpression(recordTypeUuid, recordTypeName, fieldUuid, fieldName, relationshipUuids, omitSingleQuotes, null);
  }
  
  public static String createRecordFieldReferenceExpression(String recordTypeUuid, String recordTypeName,
      String fieldUuid, String fieldName, String[] relationshipUuids, boolean omitSingleQuotes, Map<String, String> relationshipUuidsToNames) {

    // A null array stays null rather than becoming an empty list.
    List<String> relationshipUuidsAsList = relationshipUuids == null ? null : Arrays.asList(relationshipUuids);

    // The uuid and the name are escaped the same way before the reference Id is built.
    Id fieldReferenceId =
        LiteralRecordFieldReference.asId(recordTypeUuid, recordTypeName, relationshipUuidsAsList, relationshipUuidsToNames,
            escapeNestedFieldDelimiters(fieldUuid), escapeNestedFieldDelimiters(fieldName));

    String fieldReferenceString = fieldReferenceId.toStringWithOriginalDomain();

    if (omitSingleQuotes) {
      // Removes exactly one character from each end, so a rendered "'abc'" becomes abc.
      fieldReferenceString = fieldReferenceString.substring(1, fieldReferenceString.length() - 1);
    }

    return fieldReferenceString;
  }
  
  /**
   * Replaces the nested field delimiters ('.') with '@' so that the identifier can be parsed as a single field key.
   * Identifiers that also contain quoted segments are lexed first, so dots inside the quotes are kept.
   */
  private static String escapeNestedFieldDelimiters(String fieldIdentifier) {
    // Only an identifier containing both a quote and a dot is lexed; every token is cast to Id and
    // their original keys are joined with "@".
    if (hasSpecialCharactersAndNestedFieldDelimiters(fieldIdentifier)) {
      return Lexer.lex(fieldIdentifier).getTokens().stream().map(tokenText -> (Id) tokenText.getToken()).map(Id::getOriginalKey).collect(Collectors.joining("@"));
    } else {
      // Without a quote, every dot becomes "@", so "address.city" becomes "address@city"; a string
      // with no dot is returned unchanged.
      return fieldIdentifier.replace(".", "@");
    }
  }

  private static boolean hasSpecialCharactersAndNestedFieldDelimiters(String fieldIdentifier) {
    // True only when both characters occur somewhere; a quote alone or a dot alone does not
    // trigger lexing.
    return fieldIdentifier.contains(SPECIAL_CHARACTER_WRAPPER) && fieldIdentifier.contains(".");
  }
}
