/*
 * Returns the stored form of a record field reference from a record type uuid, a field uuid and a
 * list of relationship uuids, computed by RecordField.getStoredForm and wrapped as a string value.
 */
package com.torneno.records.functions;

import com.torneno.core.data.RecordField;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.Arrays;

/**
 * SYS function that returns the stored form of a record field reference built from the record type uuid,
 * the field uuid and the relationship uuids.
 */
public class CreateRecordFieldReferenceUrn extends Function {

  public static final String FN_NAME = "createRecordFieldReferenceUrn";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  private static final String[] KEYWORDS = { "recordTypeUuid", "fieldUuid", "relationshipUuids" };

  public CreateRecordFieldReferenceUrn() {
    setKeywords(KEYWORDS);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
    // Arguments are read positionally in KEYWORDS order; the uuids come from the values' toString
    // forms.
    String recordTypeUuid = value[0].toString();
    String fieldUuid = value[1].toString();
    // The third argument's storage must be a String array; any other storage fails this cast with
    // a ClassCastException.
    String[] relationshipUuids = (String[]) value[2].getValue();

    // Arrays.asList wraps the array as a fixed-size list backed by it.
    String storedForm = RecordField.getStoredForm(recordTypeUuid, fieldUuid, Arrays.asList(relationshipUuids));
    return Type.STRING.valueOf(storedForm);
  }
}
