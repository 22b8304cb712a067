/*
 * Expression function that answers whether a record type's record-level security policy is
 * current. It first resolves the uuid to a read-only replicated record type through the lookup. It
 * then passes that object to the security service and wraps the answer as a boolean value. A
 * lookup that fails for missing privileges or a missing record type is not an error for the
 * caller: it is logged at debug level and answered with false. Callers therefore cannot tell those
 * cases from an out-of-date policy.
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
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.record.domain.SupportsReadOnlyReplicatedRecordType;
import com.torneno.record.recordlevelsecurity.service.RecordLevelSecurityService;
import com.torneno.record.service.ReplicatedRecordTypeLookup;

import org.apache.log4j.Logger;

/**
 * Returns whether the record-level security policy of a record type's replica is up to date; false
 * when the record type is not found or the user may not see it.
 * Syntax: a!isSecurityPolicyUpToDate(recordTypeUuid:)
 */
public class IsSecurityPolicyUpToDateFunction extends Function {
  private static final Logger LOG = Logger.getLogger(IsSecurityPolicyUpToDateFunction.class);
  private static final long serialVersionUID = 1L;
  public static final String FN_NAME = "isSecurityPolicyUpToDate";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
  private static final String[] KEYWORDS = {"recordTypeUuid"};

  private final transient RecordLevelSecurityService recordLevelSecurityService;
  private final transient ReplicatedRecordTypeLookup replicatedRecordTypeLookup;

  public IsSecurityPolicyUpToDateFunction(RecordLevelSecurityService recordLevelSecurityService,
      ReplicatedRecordTypeLookup replicatedRecordTypeLookup) {
    this.recordLevelSecurityService = recordLevelSecurityService;
    this.replicatedRecordTypeLookup = replicatedRecordTypeLookup;
    setKeywords(KEYWORDS);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] values, AppianScriptContext context) throws ScriptException {
    check(values, 1, 1);
    String recordTypeUuid = Type.STRING.castStorage(values[0], context);

    SupportsReadOnlyReplicatedRecordType recordType;
    try {
      // Only these two exception types are caught; anything else the lookup throws propagates out
      // of eval.
      recordType = replicatedRecordTypeLookup.getByUuid_readOnly(recordTypeUuid);
    } catch (InsufficientPrivilegesException | ObjectNotFoundException e) {
      // The cause is only logged, not returned, so it is visible only with debug logging enabled
      // for this class.
      LOG.debug("Failed to retrieve record type to check its security policy. Record Type UUID: " + recordTypeUuid, e);
      return Value.FALSE;
    }
    return Type.getBooleanValue(recordLevelSecurityService.isSecurityPolicyUpToDate(recordType));
  }
}
