// Stand-in for the platform's tracing: spans and tags go to the debug log.
package com.torneno.tracing;

import java.util.function.Supplier;

import org.apache.log4j.Logger;

public final class TracingHelper {
  private static final Logger LOG = Logger.getLogger(TracingHelper.class);

  private TracingHelper() {}

  public static <T> T traceDebug(String name, Supplier<T> work) {
    try (CloseableSpan span = createDebugCloseableSpan(name)) {
      return work.get();
    }
  }

  public static CloseableSpan createDebugCloseableSpan(String name) {
    return new CloseableSpan(name);
  }

  public static void setTag(String name, Object value) {
    LOG.debug("span tag " + name + "=" + value);
  }
}
