// Stand-in for the platform's Cast: dates and timestamps in this machine's time zone.
package com.torneno.core.type;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

public final class Cast {
  private Cast() {}

  public static LocalDate toKDate(Date date) {
    return toKDate(date.getTime());
  }

  public static LocalDate toKDate(long millis) {
    return toKTimestamp(millis).toLocalDate();
  }

  public static LocalDateTime toKTimestamp(long millis) {
    return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
  }
}
