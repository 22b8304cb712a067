// Stand-in for the platform's parse Tree: the tokens of an expression, visited in order; it evaluates
// to its one literal or to the value bound to its one name.
package com.torneno.core.expr;

import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public final class Tree {
  private final String text;
  private final List<Object> nodes;

  private Tree(String text, List<Object> nodes) {
    this.text = text;
    this.nodes = nodes;
  }

  public static Tree parse(String text) {
    return new Tree(text, Lexer.lex(text).getTokens().stream().map(Lexer.Token::getToken).collect(Collectors.toList()));
  }

  public void accept(Consumer<Object> visitor) {
    nodes.forEach(visitor);
  }

  public Value eval(AppianScriptContext context) {
    if (nodes.size() != 1) {
      throw new ScriptException("Cannot evaluate: " + text);
    }
    if (nodes.get(0) instanceof Value) {
      return (Value) nodes.get(0);
    }
    String name = ((Id) nodes.get(0)).getOriginalKey();
    Value value = context.getBindings().get(name);
    if (value == null) {
      throw new ScriptException("Not bound: " + name);
    }
    return value;
  }
}
