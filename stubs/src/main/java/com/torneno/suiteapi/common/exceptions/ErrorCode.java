// Stand-in for the platform's ErrorCode: the codes the records functions raise.
package com.torneno.suiteapi.common.exceptions;

public enum ErrorCode {
  RECORD_QUERY_CANNOT_QUERY_SYS_DOC_RT,
  RECORD_TYPE_NOT_FOUND_INSUFFICIENT_PRIVILEGES
}
