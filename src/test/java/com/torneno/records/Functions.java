/*
 * Test helpers shared by the records tests. They hold one application context built once by
 * Start.createContext and look functions up by name through Start.find. They also build text and
 * map arguments, and run calls repeatedly on several threads at once.
 */
package com.torneno.records;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.platform.Start;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** Evaluates the records functions through the Spring context that the start builds. */
final class Functions {
  /**
   * Static, so every test class in the run shares one context and its beans.
   */
  static final AnnotationConfigApplicationContext CONTEXT = Start.createContext();
  static final String ORDERS = "3f2a9c1e-0b7d-4e58-9a61-5c0d2b8e7f10";
  static final String CUSTOMERS = "8b1e4d27-6c3a-4f09-b2d5-91e7a0c46f38";
  static final String CASES = "c5d07a93-2e81-4b6f-8d34-7a19f0e25b61";

  private Functions() {}

  static Value eval(String name, Value... arguments) {
    // The default path has no parent, the function's own name and position 1; functions that read
    // an enclosing path need the other overload.
    return eval(new EvalPath(null, name, 1), name, arguments);
  }

  static Value eval(EvalPath evalPath, String name, Value... arguments) {
    return Start.find(CONTEXT, name).eval(evalPath, arguments, Start.scriptContext(CONTEXT));
  }

  static Value<String> text(String text) {
    return Type.STRING.valueOf(text);
  }

  static Value<ImmutableDictionary> map(Object... keysAndValues) {
    Map<String, Value> values = new LinkedHashMap<>();
    // Arguments alternate between key and value, so an odd count fails on the missing value.
    // LinkedHashMap keeps the keys in the order they were given.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      values.put((String) keysAndValues[i], (Value) keysAndValues[i + 1]);
    }
    return Type.MAP.valueOf(ImmutableDictionary.of(values));
  }

  /** Runs each call ten thousand times over on a thread of its own, all at once, and fails with the first that fails. */
  static void inParallel(Runnable... calls) throws Exception {
    ExecutorService threads = Executors.newFixedThreadPool(calls.length);
    try {
      List<Future<?>> runs = new ArrayList<>();
      for (Runnable call : calls) {
        runs.add(threads.submit(() -> {
          for (int i = 0; i < 10000; i++) {
            call.run();
          }
        }));
      }
      for (Future<?> run : runs) {
        // get rethrows a failed run wrapped in an ExecutionException, checking runs in the order
        // the calls were given.
        run.get();
      }
    } finally {
      // shutdownNow stops the remaining threads once a run has failed.
      threads.shutdownNow();
    }
  }
}
