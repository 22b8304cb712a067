// Stand-in start: builds the Spring context the platform builds around the records module, then
// evaluates the function named by the first argument on the other arguments as text values, or the special
// function of that name on them parsed as trees.
package com.torneno.platform;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.fn.SpecialFunctionSupplier;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.environment.SettingsProvider;
import com.torneno.core.expr.tree.SpecialFactory;
import com.torneno.features.FeatureToggleClient;
import com.torneno.record.sources.icons.RecordSourceIconProviderProvider;
import com.torneno.records.RecordsModuleFunctionsSpringConfig;
import com.torneno.records.functions.DtoToRecordSourceFunctionSpringConfig;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.type.TypeService;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public final class Start {
  private Start() {}

  public static AnnotationConfigApplicationContext createContext() {
    AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    context.register(RecordsModuleFunctionsSpringConfig.class, DtoToRecordSourceFunctionSpringConfig.class);
    for (Class<?> platformBean : new Class<?>[] {SettingsProvider.class, ServiceContextProvider.class,
        FeatureToggleClient.class, TypeService.class, RecordSourceIconProviderProvider.class}) {
      context.registerBean(platformBean);
    }
    context.refresh();
    return context;
  }

  /** The function registered under sys!name in the FunctionSupplier beans, or null. */
  public static Function find(ApplicationContext context, String name) {
    return find(context.getBeansOfType(FunctionSupplier.class).values().stream().map(FunctionSupplier::getFunctions), name);
  }

  /** The special function registered under sys!name in the SpecialFunctionSupplier beans, or null. */
  private static SpecialFactory findSpecial(ApplicationContext context, String name) {
    return find(context.getBeansOfType(SpecialFunctionSupplier.class).values().stream()
        .map(SpecialFunctionSupplier::getFunctions), name);
  }

  private static <T> T find(Stream<Map<Id, T>> registries, String name) {
    Id id = new Id(Domain.SYS, name);
    return registries.map(functions -> functions.get(id)).filter(Objects::nonNull).findFirst().orElse(null);
  }

  public static AppianScriptContext scriptContext(ApplicationContext context) {
    return AppianScriptContextBuilder.init().serviceContext(context.getBean(ServiceContextProvider.class).get()).build();
  }

  public static void main(String[] args) {
    System.exit(run(args, System.out));
  }

  /** Runs the function named by args[0], prints its result to out and returns the exit status. */
  public static int run(String[] args, PrintStream out) {
    if (args.length == 0) {
      out.println("Usage: Start <function name> [text argument ...]");
      return 2;
    }
    try (AnnotationConfigApplicationContext context = createContext()) {
      Function function = find(context, args[0]);
      SpecialFactory special = findSpecial(context, args[0]);
      Value result;
      if (function != null) {
        Value[] values = Arrays.stream(args, 1, args.length).map(Type.STRING::valueOf).toArray(Value[]::new);
        result = function.eval(new EvalPath(null, args[0], 1), values, scriptContext(context));
      } else if (special != null) {
        result = special.eval(Arrays.stream(args, 1, args.length).map(Tree::parse).toArray(Tree[]::new), scriptContext(context));
      } else {
        out.println("Unknown function: " + args[0]);
        return 1;
      }
      out.println(Value.isNull(result) ? "null" : result);
      return 0;
    } catch (RuntimeException e) {
      out.println("Error: " + e.getMessage());
      return 1;
    }
  }
}
