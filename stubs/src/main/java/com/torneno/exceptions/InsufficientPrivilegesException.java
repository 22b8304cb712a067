// Stand-in for the platform's InsufficientPrivilegesException.
package com.torneno.exceptions;

public class InsufficientPrivilegesException extends Exception {
}
