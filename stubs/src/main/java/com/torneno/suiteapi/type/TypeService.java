// Stand-in for the platform's TypeService, which the DTO wrapper is handed; it offers nothing here.
package com.torneno.suiteapi.type;

public class TypeService {
}
