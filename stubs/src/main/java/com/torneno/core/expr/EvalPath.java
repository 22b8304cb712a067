// Stand-in for the platform's EvalPath: one step of the evaluation path, with its position and parent.
package com.torneno.core.expr;

public final class EvalPath {
  private final EvalPath parent;
  private final String segment;
  private final int position;

  public EvalPath(EvalPath parent, String segment, int position) {
    this.parent = parent;
    this.segment = segment;
    this.position = position;
  }

  public EvalPath getParent() {
    return parent;
  }

  public String getSegment() {
    return segment;
  }

  public int getPosition() {
    return position;
  }
}
