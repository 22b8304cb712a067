// Stand-in for the platform's Lexer: text and number literals, true/false and names (with an optional
// domain! prefix, kept whole when it names no known domain, or quoted as in 'a.b'); spaces, commas, dots
// and parentheses only separate tokens.
package com.torneno.core.expr;

import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.ArrayList;
import java.util.List;

public final class Lexer {
  private final List<Token> tokens = new ArrayList<>();

  public static Lexer lex(String text) {
    Lexer lexer = new Lexer();
    int i = 0;
    while (i < text.length()) {
      char c = text.charAt(i);
      int end = i + 1;
      Object token;
      if (Character.isWhitespace(c) || ".,()".indexOf(c) >= 0) {
        i = end;
        continue;
      } else if (c == '"' || c == '\'') {
        end = text.indexOf(c, i + 1) + 1;
        if (end == 0) {
          throw new ScriptException("Unclosed quote at " + i + " in: " + text);
        }
        String body = text.substring(i + 1, end - 1);
        token = c == '"' ? Type.STRING.valueOf(body) : name(body);
      } else if (Character.isDigit(c)) {
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
          end++;
        }
        token = Type.INTEGER.valueOf(Integer.valueOf(text.substring(i, end)));
      } else if (Character.isLetter(c) || c == '_') {
        while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || "_!".indexOf(text.charAt(end)) >= 0)) {
          end++;
        }
        String word = text.substring(i, end);
        token = "true".equals(word) ? Value.TRUE : "false".equals(word) ? Value.FALSE : name(word);
      } else {
        throw new ScriptException("Unexpected '" + c + "' at " + i + " in: " + text);
      }
      lexer.tokens.add(new Token(token));
      i = end;
    }
    return lexer;
  }

  /** A name in its known domain, or a plain name (no domain, the whole text) when its prefix is none. */
  private static Id name(String text) {
    int bang = text.indexOf('!');
    Domain domain = bang < 0 ? null : Domain.fromPrefix(text.substring(0, bang));
    return domain == null ? new Id(null, text) : new Id(domain, text.substring(bang + 1));
  }

  public List<Token> getTokens() {
    return tokens;
  }

  /** One token: an Id for a name, a Value for a literal. */
  public static final class Token {
    private final Object token;

    Token(Object token) {
      this.token = token;
    }

    public Object getToken() {
      return token;
    }
  }
}
