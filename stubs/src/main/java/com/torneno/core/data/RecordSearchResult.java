// Stand-in for the platform's RecordSearchResult: a search result carrying its option code.
package com.torneno.core.data;

public final class RecordSearchResult {
  private final Integer searchResultOption;

  public RecordSearchResult(Integer searchResultOption) {
    this.searchResultOption = searchResultOption;
  }

  public Integer getSearchResultOption() {
    return searchResultOption;
  }
}
