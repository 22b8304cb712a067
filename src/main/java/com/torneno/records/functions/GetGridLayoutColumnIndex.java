package com.torneno.records.functions;

import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.GetPositionalParentIndex;

/**
 * Function for retrieving the positional index number of an ancestor rule in a GridLayout's column attribute. 
 */
public class GetGridLayoutColumnIndex extends GetPositionalParentIndex {

  public static final Id FN_ID = new Id(Domain.SYS, "getGridLayoutColumnIndex");

  protected boolean doesCurrentEvalPathMatch(String parentRuleName, EvalPath currentEvalPath) {
    return parentRuleName.equals(currentEvalPath.getSegment());
  }

  @Override
  protected String getPositionalParentRuleName() {
    return "gridlayoutcolumn";
  }
}
