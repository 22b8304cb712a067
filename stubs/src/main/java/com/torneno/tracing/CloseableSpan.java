// Stand-in for the platform's tracing span: logs its end at debug level.
package com.torneno.tracing;

import org.apache.log4j.Logger;

public final class CloseableSpan implements AutoCloseable {
  private static final Logger LOG = Logger.getLogger(CloseableSpan.class);
  private final String name;

  CloseableSpan(String name) {
    this.name = name;
  }

  @Override
  public void close() {
    LOG.debug("span ended: " + name);
  }
}
