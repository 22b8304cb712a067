/*
 * Predicate that reports whether a candidate view URL stub can be used: it must be non-empty and
 * must differ from every stub already taken.
 */
package com.torneno.records.functions;

import com.google.common.base.Function;
import com.google.common.base.Strings;

import java.util.Arrays;

public final class RecordTypeViewsUniqueUrlFunction implements Function<String, Boolean> {

  private String[] existingViewUrlStubs;

  public RecordTypeViewsUniqueUrlFunction(String[] existingViewUrlStubs) {
    // Copies the array so later changes by the caller don't affect checks; a null array counts as
    // no existing stubs.
    this.existingViewUrlStubs = existingViewUrlStubs == null ? new String[0] : Arrays.copyOf(existingViewUrlStubs, existingViewUrlStubs.length);
  }

  @Override
  public Boolean apply(String stubCandidate) {
    if (Strings.isNullOrEmpty(stubCandidate)) {
      return false;
    }
    for (int i = 0; i < existingViewUrlStubs.length; i++) {
      // Exact, case-sensitive match, so "Summary" counts as unique next to "summary".
      if (stubCandidate.equals(existingViewUrlStubs[i])) {
        return false;
      }
    }
    return true;
  }

  public static RecordTypeViewsUniqueUrlFunction get(String[] existingViewUrlStubs) {
    return new RecordTypeViewsUniqueUrlFunction(existingViewUrlStubs);
  }
}
