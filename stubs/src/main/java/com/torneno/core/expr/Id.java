// Stand-in for the platform's Id: a name in a domain, compared without regard to case.
package com.torneno.core.expr;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

public final class Id implements Serializable {
  private final Domain domain;
  private final String originalKey;

  public Id(Domain domain, String originalKey) {
    this.domain = domain;
    this.originalKey = originalKey;
  }

  public Domain getDomain() {
    return domain;
  }

  public String getOriginalKey() {
    return originalKey;
  }

  public String toStringWithOriginalDomain() {
    return "'" + (domain == null ? "" : domain.prefix + "!") + originalKey + "'";
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Id && domain == ((Id) o).domain && originalKey.equalsIgnoreCase(((Id) o).originalKey);
  }

  @Override
  public int hashCode() {
    return Objects.hash(domain, originalKey.toLowerCase(Locale.ROOT));
  }

  @Override
  public String toString() {
    return toStringWithOriginalDomain();
  }
}
