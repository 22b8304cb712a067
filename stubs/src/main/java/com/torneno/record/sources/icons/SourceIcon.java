// Stand-in for the platform's source icon: an image and a caption named after the source type.
package com.torneno.record.sources.icons;

import java.util.Locale;

public final class SourceIcon {
  private final String sourceType;

  SourceIcon(String sourceType) {
    this.sourceType = sourceType;
  }

  public String getUri(boolean large) {
    return "/img/source_" + sourceType.toLowerCase(Locale.ROOT) + ".svg";
  }

  public String getCaption(Locale locale) {
    return sourceType.charAt(0) + sourceType.substring(1).toLowerCase(locale);
  }
}
