// Stand-in for the platform's tree visitor: collects a binding for each record field reference it meets.
package com.torneno.actionsecurity;

import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class RecordActionFieldSecurityBindingsTreeVisitor implements Consumer<Object> {
  private final List<RecordActionSecurityBinding> result = new ArrayList<>();

  @Override
  public void accept(Object node) {
    if (node instanceof Id && ((Id) node).getDomain() == Domain.RECORD_FIELD) {
      result.add(new RecordActionSecurityBinding(((Id) node).getOriginalKey()));
    }
  }

  public List<RecordActionSecurityBinding> getResult() {
    return result;
  }
}
