// Stand-in for the platform's expression domains: the prefix written before '!' in a name.
package com.torneno.core.expr;

public enum Domain {
  SYS("sys"),
  RECORD_FIELD("recordField"),
  RECORD_RELATIONSHIP("recordRelationship"),
  RECORD_FIELD_SNIPPETS("recordFieldSnippets");

  final String prefix;

  Domain(String prefix) {
    this.prefix = prefix;
  }

  static Domain fromPrefix(String prefix) {
    for (Domain domain : values()) {
      if (domain.prefix.equals(prefix)) {
        return domain;
      }
    }
    return null;
  }
}
