/*
 * Builds the records module's expression functions as Spring beans and publishes them through two
 * lookup suppliers keyed by Id. Collaborators such as the query-info merger, metric logging
 * executor, replica validity helper and process record type service come from the application
 * context, which the imported configurations add to. Each function bean is built once from its
 * constructor dependencies. recordsFunctionsSupplier then gathers those singletons into an
 * immutable map keyed by each class's FN_ID, and recordsSpecialFunctionSupplier does the same for
 * one special factory. A new function is visible to callers only if it has both a bean and an
 * entry in one of those maps.
 */
package com.torneno.records;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.fn.SpecialFunctionSupplier;
import com.torneno.core.expr.portable.environment.SettingsProvider;
import com.torneno.core.expr.tree.SpecialFactory;
import com.torneno.features.FeatureToggleClient;
import com.torneno.processhqrecord.ProcessHqRecordSpringConfig;
import com.torneno.processhqrecord.service.ProcessHqRecordTypeService;
import com.torneno.record.data.recordloaders.SyncedDataValidityHelper;
import com.torneno.record.metrics.RecordReplicaMetricsSpringConfig;
import com.torneno.record.query.RecordQuerySpringConfig;
import com.torneno.record.query.RecordRelationshipQueryInfoMerger;
import com.torneno.record.recordlevelsecurity.service.RecordLevelSecurityService;
import com.torneno.record.service.ProductMetricLoggingExecutorService;
import com.torneno.record.service.ReplicatedRecordTypeLookup;
import com.torneno.record.sources.icons.RecordSourceIconProviderProvider;
import com.torneno.records.functions.ConvertFormattedDateStringToDateType;
import com.torneno.records.functions.CreateRecordFieldReferenceExpression;
import com.torneno.records.functions.CreateRecordFieldReferenceUrn;
import com.torneno.records.functions.CreateRecordRelationshipReferenceExpression;
import com.torneno.records.functions.CreateRecordSearchResultReferenceExpression;
import com.torneno.records.functions.DiscoverRecordActionSecurityBindings;
import com.torneno.records.functions.EvaluateRelatedActionExpressionFunction;
import com.torneno.records.functions.FormatDateGroupingOutput;
import com.torneno.records.functions.GetGridLayoutColumnIndex;
import com.torneno.records.functions.GetRecordAllFeaturesEnabledBitMask;
import com.torneno.records.functions.GetRecordProxyTypeNamespace;
import com.torneno.records.functions.GetRecordSearchResultTypeFunction;
import com.torneno.records.functions.GetRecordTypeIconFunction;
import com.torneno.records.functions.GetSystemUserRecordTypeUuidFunction;
import com.torneno.records.functions.IsReplicaValidFunction;
import com.torneno.records.functions.IsSecurityPolicyUpToDateFunction;
import com.torneno.records.functions.LogQueryRecordTypeResultMetrics;
import com.torneno.records.functions.LogicalExpressionContainsSemanticSearchOperator;
import com.torneno.records.functions.MergeQueryInfosForRecordType;
import com.torneno.records.functions.QueryRecordTypeLatency;
import com.torneno.records.functions.RecordQueryBoxSuggestFunction;
import com.torneno.records.functions.RecordsIsPortalsFunction;
import com.torneno.records.functions.ThrowCannotQuerySystemDocumentRecordTypeError;
import com.torneno.records.functions.ThrowRecordTypeNotFoundOrInsufficientPrivilegesError;
import com.torneno.services.spring.ServiceContextProvider;
import com.google.common.collect.ImmutableMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * This configures any functions pertaining to the records module
 */
@Configuration
@Import({RecordQuerySpringConfig.class, RecordReplicaMetricsSpringConfig.class, ProcessHqRecordSpringConfig.class})
public class RecordsModuleFunctionsSpringConfig {

  @Autowired
  private RecordSourceIconProviderProvider recordSourceIconProviderProvider;

  @Autowired
  private SettingsProvider settingsProvider;

  @Autowired
  private ServiceContextProvider serviceContextProvider;

  // Receives the RecordRelationshipQueryInfoMerger bean from the context by type and hands it to
  // the function's constructor, so the function shares the container's merger rather than creating
  // its own.
  @Bean
  public MergeQueryInfosForRecordType mergeQueryInfosForRecordType(RecordRelationshipQueryInfoMerger recordRelationshipQueryInfoMerger) {
    return new MergeQueryInfosForRecordType(recordRelationshipQueryInfoMerger);
  }

  // Package-private @Bean methods are still registered by Spring, so this and the next bean can be
  // injected by type into recordsFunctionsSupplier just like the public ones.
  @Bean
  LogQueryRecordTypeResultMetrics logQueryRecordTypeResultMetrics(ProductMetricLoggingExecutorService productMetricLoggingExecutorService) {
    return new LogQueryRecordTypeResultMetrics(productMetricLoggingExecutorService);
  }

  // The function delegates its replica checks to the SyncedDataValidityHelper bean injected here.
  @Bean
  IsReplicaValidFunction isReplicaValidFunction(SyncedDataValidityHelper syncedDataValidityHelper) {
    return new IsReplicaValidFunction(syncedDataValidityHelper);
  }

  // Both the record-level security service and the replicated record type lookup are resolved by
  // type from the context; the same lookup bean is also passed to the icon function below.
  @Bean
  public IsSecurityPolicyUpToDateFunction isSecurityPolicyUpToDateFunction(RecordLevelSecurityService recordLevelSecurityService, ReplicatedRecordTypeLookup replicatedRecordTypeLookup) {
    return new IsSecurityPolicyUpToDateFunction(recordLevelSecurityService, replicatedRecordTypeLookup);
  }

  // Takes no constructor arguments, so the bean holds no injected collaborators.
  @Bean
  public GetGridLayoutColumnIndex getGridLayoutColumnIndex() {
    return new GetGridLayoutColumnIndex();
  }

  @Bean
  public EvaluateRelatedActionExpressionFunction evaluateRelatedActionExpressionFunction() {
    return new EvaluateRelatedActionExpressionFunction();
  }

  @Bean
  public GetRecordProxyTypeNamespace getRecordProxyTypeNamespace() {
    return new GetRecordProxyTypeNamespace();
  }

  // All four collaborators arrive as method parameters resolved by type, and that is how the
  // function receives them, through its constructor.
  @Bean
  public GetRecordTypeIconFunction getRecordTypeIconFunction(ReplicatedRecordTypeLookup replicatedRecordTypeLookup,
      RecordSourceIconProviderProvider recordSourceIconProviderProvider,
      SettingsProvider settingsProvider,
      ServiceContextProvider serviceContextProvider) {

    return new GetRecordTypeIconFunction(replicatedRecordTypeLookup, recordSourceIconProviderProvider, settingsProvider,
        serviceContextProvider);
  }

  @Bean 
  public FormatDateGroupingOutput formatDateGroupingOutput() { 
    return new FormatDateGroupingOutput(); 
  }

  @Bean 
  public ConvertFormattedDateStringToDateType convertFormattedDateStringToDateType() { 
    return new ConvertFormattedDateStringToDateType(); 
  }

  // The bean is registered under this method's name rather than one derived from the class name,
  // and recordsFunctionsSupplier takes it through a parameter of the same name.
  @Bean 
  public LogicalExpressionContainsSemanticSearchOperator containsSemanticSearchOperatorFunction() {
    return new LogicalExpressionContainsSemanticSearchOperator();
  }

  @Bean
  public ThrowRecordTypeNotFoundOrInsufficientPrivilegesError throwRecordTypeNotFoundOrInsufficientPrivilegesError(){
    return new ThrowRecordTypeNotFoundOrInsufficientPrivilegesError();
  }

  @Bean
  public ThrowCannotQuerySystemDocumentRecordTypeError throwCannotQuerySystemDocumentRecordTypeError(){
    return new ThrowCannotQuerySystemDocumentRecordTypeError();
  }

  // Registered under the bean name isPortalsFunction; the supplier receives it by type through a
  // parameter with that name.
  @Bean
  public RecordsIsPortalsFunction isPortalsFunction() {
    return new RecordsIsPortalsFunction();
  }

  // This and the next three beans build record reference URNs and expressions, and each is a
  // stateless no-argument instance.
  @Bean 
  public CreateRecordFieldReferenceUrn createRecordFieldReferenceUrn() { 
    return new CreateRecordFieldReferenceUrn();
  }

  @Bean
  public CreateRecordFieldReferenceExpression createRecordFieldReferenceExpression() {
    return new CreateRecordFieldReferenceExpression();
  }

  @Bean
  public CreateRecordRelationshipReferenceExpression createRecordRelationshipReferenceExpression() {
    return new CreateRecordRelationshipReferenceExpression();
  }

  @Bean
  public CreateRecordSearchResultReferenceExpression createRecordSearchResultReferenceExpression() {
    return new CreateRecordSearchResultReferenceExpression();
  }

  @Bean
  public DiscoverRecordActionSecurityBindings discoverRecordActionSecurityBindings() {
    return new DiscoverRecordActionSecurityBindings();
  }

  // Needs the ProcessHqRecordTypeService bean from the imported ProcessHqRecordSpringConfig, plus
  // a FeatureToggleClient from the context.
  @Bean
  public RecordQueryBoxSuggestFunction recordQueryBoxSuggestFunction(ProcessHqRecordTypeService processHqRecordTypeService, FeatureToggleClient featureToggleClient) {
    return new RecordQueryBoxSuggestFunction(processHqRecordTypeService, featureToggleClient);
  }

  // Built without arguments; it is injected into the supplier alongside the other no-argument
  // function beans.
  @Bean public GetRecordAllFeaturesEnabledBitMask getRecordAllFeaturesEnabledBitMask() {
    return new GetRecordAllFeaturesEnabledBitMask();
  }
  
  // Unlike most beans here, this one is not a parameter of recordsFunctionsSupplier; the supplier
  // calls this method directly instead.
  @Bean 
  public GetRecordSearchResultTypeFunction getRecordSearchResultType() {
    return new GetRecordSearchResultTypeFunction();
  }

  // Also fetched by a direct method call inside recordsFunctionsSupplier rather than through a
  // parameter.
  @Bean
  public GetSystemUserRecordTypeUuidFunction getSystemUserRecordTypeUuid() {
    return new GetSystemUserRecordTypeUuidFunction();
  }

  // Every parameter is a function bean resolved by type, so each function instance in the map is
  // the container's singleton. If two beans of one parameter type exist, Spring falls back to
  // matching the parameter name against bean names.
  @Bean
  public FunctionSupplier recordsFunctionsSupplier(
      MergeQueryInfosForRecordType mergeQueryInfosForRecordType,
      LogQueryRecordTypeResultMetrics logQueryRecordTypeResultMetrics,
      RecordsIsPortalsFunction isPortalsFunction,
      IsReplicaValidFunction isReplicaValidFunction,
      IsSecurityPolicyUpToDateFunction isSecurityPolicyUpToDateFunction,
      GetGridLayoutColumnIndex getGridLayoutColumnIndex,
      EvaluateRelatedActionExpressionFunction evaluateRelatedActionExpressionFunction,
      GetRecordProxyTypeNamespace getRecordProxyTypeNamespace,
      FormatDateGroupingOutput formatDateGroupingOutput,
      ConvertFormattedDateStringToDateType convertFormattedDateStringToDateType,
      ThrowRecordTypeNotFoundOrInsufficientPrivilegesError throwRecordTypeNotFoundOrInsufficientPrivilegesError,
      ThrowCannotQuerySystemDocumentRecordTypeError throwCannotQuerySystemDocumentRecordTypeError,
      GetRecordTypeIconFunction getRecordTypeIconFunction,
      CreateRecordFieldReferenceUrn createRecordFieldReferenceUrn,
      CreateRecordFieldReferenceExpression createRecordFieldReferenceExpression,
      CreateRecordRelationshipReferenceExpression createRecordRelationshipReferenceExpression,
      CreateRecordSearchResultReferenceExpression createRecordSearchResultReferenceExpression,
      DiscoverRecordActionSecurityBindings discoverRecordActionSecurityBindings,
      RecordQueryBoxSuggestFunction recordQueryBoxSuggestFunction,
      LogicalExpressionContainsSemanticSearchOperator containsSemanticSearchOperatorFunction,
      GetRecordAllFeaturesEnabledBitMask getRecordAllFeaturesEnabledBitMask
      ) {
    // ImmutableMap.Builder rejects null keys or values and throws IllegalArgumentException at
    // build() when two entries share a key. So if two functions declare the same FN_ID, creating
    // this bean fails and the context does not start. Entries keep the insertion order shown.
    ImmutableMap<Id, Function> functions = ImmutableMap.<Id, Function>builder()
      .put(MergeQueryInfosForRecordType.FN_ID, mergeQueryInfosForRecordType)
      .put(LogQueryRecordTypeResultMetrics.FN_ID, logQueryRecordTypeResultMetrics)
      .put(RecordsIsPortalsFunction.FN_ID, isPortalsFunction)
      .put(IsReplicaValidFunction.FN_ID, isReplicaValidFunction)
      .put(IsSecurityPolicyUpToDateFunction.FN_ID, isSecurityPolicyUpToDateFunction)
      .put(GetGridLayoutColumnIndex.FN_ID, getGridLayoutColumnIndex)
      .put(EvaluateRelatedActionExpressionFunction.FN_ID, evaluateRelatedActionExpressionFunction)
      .put(GetRecordProxyTypeNamespace.FN_ID, getRecordProxyTypeNamespace)
      .put(FormatDateGroupingOutput.FN_ID, formatDateGroupingOutput)
      .put(ConvertFormattedDateStringToDateType.FN_ID, convertFormattedDateStringToDateType)
      .put(ThrowRecordTypeNotFoundOrInsufficientPrivilegesError.FN_ID, throwRecordTypeNotFoundOrInsufficientPrivilegesError)
      .put(ThrowCannotQuerySystemDocumentRecordTypeError.FN_ID, throwCannotQuerySystemDocumentRecordTypeError)
      .put(GetRecordTypeIconFunction.FN_ID, getRecordTypeIconFunction)
      .put(CreateRecordFieldReferenceUrn.FN_ID, createRecordFieldReferenceUrn)
      .put(CreateRecordFieldReferenceExpression.FN_ID, createRecordFieldReferenceExpression)
      .put(CreateRecordRelationshipReferenceExpression.FN_ID, createRecordRelationshipReferenceExpression)
      .put(CreateRecordSearchResultReferenceExpression.FN_ID, createRecordSearchResultReferenceExpression)
      .put(DiscoverRecordActionSecurityBindings.FN_ID, discoverRecordActionSecurityBindings)
      .put(RecordQueryBoxSuggestFunction.FN_ID, recordQueryBoxSuggestFunction)
      .put(LogicalExpressionContainsSemanticSearchOperator.FN_ID, containsSemanticSearchOperatorFunction)
      .put(GetRecordAllFeaturesEnabledBitMask.FN_ID, getRecordAllFeaturesEnabledBitMask)
      .put(GetRecordSearchResultTypeFunction.FN_ID, getRecordSearchResultType())
      .put(GetSystemUserRecordTypeUuidFunction.FN_ID, getSystemUserRecordTypeUuid())
      .build();

    // The supplier is backed only by this map, so a function bean not added above cannot be looked
    // up through it even though it exists in the context.
    return new FunctionSupplier(functions);
  }

  // Special functions are registered as factories rather than Function instances, and
  // QueryRecordTypeLatency supplies its factory through a static method instead of being a bean
  // itself.
  @Bean
  public SpecialFunctionSupplier recordsSpecialFunctionSupplier() {
    // The map holds a single entry, keyed by QueryRecordTypeLatency.FN_ID; more special functions
    // would be added here with further put calls before build().
    ImmutableMap<Id, SpecialFactory> functions = ImmutableMap.<Id, SpecialFactory>builder()
      .put(QueryRecordTypeLatency.FN_ID, QueryRecordTypeLatency.getSpecialFactory())
      .build();

    // Wraps the factory map so callers can look up special functions by Id, separately from the
    // ordinary functions exposed by recordsFunctionsSupplier.
    return new SpecialFunctionSupplier(functions);
  }
}
