// Stand-in for the platform's runtime exception: its message is its error code.
package com.torneno.suiteapi.common.exceptions;

public class AppianRuntimeException extends RuntimeException {
  public AppianRuntimeException(ErrorCode errorCode) {
    super(errorCode.name());
  }
}
