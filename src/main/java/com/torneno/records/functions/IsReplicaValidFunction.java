/*
 * Expression function that turns one record type uuid into a boolean value by asking the injected
 * synced-data validity helper. The keyword list lets the argument be passed by name as
 * recordTypeUuid. The helper comes in through the constructor, so the function holds no state of
 * its own between calls.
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
import com.torneno.record.data.recordloaders.SyncedDataValidityHelper;

/**
 * Returns whether the synced data (the replica) of a record type is valid.
 * Syntax: a!isReplicaValid(recordTypeUuid:)
 */
public class IsReplicaValidFunction extends Function {
  private static final long serialVersionUID = 1L;
  public static final String FN_NAME = "isReplicaValid";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
  private static final String[] KEYWORDS = {"recordTypeUuid"};

  /**
   * Transient, so the helper is not written out if the function object is serialized.
   */
  private final transient SyncedDataValidityHelper syncedDataValidityHelper;

  public IsReplicaValidFunction(SyncedDataValidityHelper syncedDataValidityHelper) {
    this.syncedDataValidityHelper = syncedDataValidityHelper;
    setKeywords(KEYWORDS);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] values, AppianScriptContext context) throws ScriptException {
    check(values, 1, 1);
    String recordTypeUuid = Type.STRING.castStorage(values[0], context);
    return Type.getBooleanValue(syncedDataValidityHelper.isSyncedDataValid(recordTypeUuid));
  }
}
