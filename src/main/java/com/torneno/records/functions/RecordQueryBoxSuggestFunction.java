/*
 * Evaluates a system-domain expression function that takes a search term, fetches matching
 * record-type rows from the injected record type service, sorts them by display name and returns
 * them as a list of dictionaries. Each row is an Object array whose positions are fixed by the
 * index constants in eval. A feature toggle decides whether the name override takes part in the
 * sort. The service and the toggle client are set once in the constructor and reused on every
 * call.
 */
package com.torneno.records.functions;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentDictionary;
import com.torneno.features.FeatureToggleClient;
import com.torneno.processhqrecord.service.ProcessHqRecordTypeService;

import java.util.Comparator;
import java.util.List;

public class RecordQueryBoxSuggestFunction extends Function {
  public static final Id FN_ID = new Id(Domain.SYS, "getRecordQueryBoxSuggestions");

  private final ProcessHqRecordTypeService processHqRecordTypeService;
  private final FeatureToggleClient featureToggleClient;

  public RecordQueryBoxSuggestFunction(
      final ProcessHqRecordTypeService processHqRecordTypeService,
      final FeatureToggleClient featureToggleClient) {
    this.processHqRecordTypeService = processHqRecordTypeService;
    this.featureToggleClient = featureToggleClient;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    // Only the first argument is read; it is cast to a string and passed to the service as the
    // search term.
    final String searchTerm = Type.STRING.castStorage(value[0], context);

    // The list is sorted in place below, so the service must return a mutable list.
    List<Object[]> results = processHqRecordTypeService.pagingGetAllRecordQueryBox(searchTerm);

    // Column positions within each row array; they must match the order in which the service fills
    // the row.
    final int ID_INDEX = 0;
    final int UUID_INDEX = 1;
    final int PLURAL_NAME_INDEX = 2;
    final int DESCRIPTION_INDEX = 3;
    final int NAME_OVERRIDE_INDEX = 4;

    // sort by the name override when present, otherwise by the plural name
    if (featureToggleClient.isFeatureEnabled("ae.insights-data-exploration.governance-name-override")) {
      // With the toggle on, a row with an override sorts by it: plural "Orders" with override
      // "accounts" against plural "Invoices" with no override compares "accounts" with "Invoices"
      // case-insensitively, so the first row comes first.
      results.sort(Comparator.comparing(
          result -> (String) (result[NAME_OVERRIDE_INDEX] != null ? result[NAME_OVERRIDE_INDEX] : result[PLURAL_NAME_INDEX]),
          String.CASE_INSENSITIVE_ORDER));
    } else {
      results.sort(Comparator.comparing(
          result -> (String) result[PLURAL_NAME_INDEX],
          String.CASE_INSENSITIVE_ORDER));
    }

    // Every row becomes a five-key dictionary, and the override is included whatever the toggle
    // says. The id column is read as a Long and narrowed with Math.toIntExact, which throws
    // ArithmeticException outside int range.
    Dictionary[] resultDictionary =
        results.stream()
            .map(
                resultRow ->
                    FluentDictionary.create()
                        .put("id", Type.INTEGER.valueOf(Math.toIntExact((Long) resultRow[ID_INDEX])))
                        .put("uuid", Type.STRING.valueOf((String) resultRow[UUID_INDEX]))
                        .put("pluralName", Type.STRING.valueOf((String) resultRow[PLURAL_NAME_INDEX]))
                        .put("description", Type.STRING.valueOf((String) resultRow[DESCRIPTION_INDEX]))
                        .put("recordNameOverride", Type.STRING.valueOf((String) resultRow[NAME_OVERRIDE_INDEX]))
                        .toDictionary())
            .toArray(Dictionary[]::new);
    return Type.LIST_OF_DICTIONARY.valueOf(resultDictionary);
  }

}
