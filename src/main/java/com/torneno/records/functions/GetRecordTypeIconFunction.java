/*
 * Returns an icon image URI and a caption for a record type as a two-entry map. eval requires a
 * non-null record type UUID and looks the type up in read-only form. A failed lookup for
 * privileges or a missing object gives a typed null map. Replica-enabled types take their icon
 * from a provider chosen by the type's source configuration, with the caption localized for the
 * current service context. Any other type gets a fixed record image path and an empty caption.
 * Both branches prefix the suite base URI from settingsProvider to the image path.
 */
package com.torneno.records.functions;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.KeywordedFunctionHelper;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.environment.SettingsProvider;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.record.domain.SupportsReadOnlyReplicatedRecordType;
import com.torneno.record.service.ReplicatedRecordTypeLookup;
import com.torneno.record.sources.ReadOnlyRecordSource;
import com.torneno.record.sources.icons.RecordSourceIconProvider;
import com.torneno.record.sources.icons.RecordSourceIconProviderProvider;
import com.torneno.record.sources.icons.SourceIcon;
import com.torneno.services.spring.ServiceContextProvider;

import org.apache.log4j.Logger;

/**
 * Undocumented function used to return the icon associated with a record type.
 * Syntax: a!getRecordTypeIcon(recordTypeUuid:)
 */
public class GetRecordTypeIconFunction extends Function {

  private  static final Logger LOG = Logger.getLogger(GetRecordTypeIconFunction.class);
  private static final long serialVersionUID = 1L;
  private static final String FN_NAME = "getRecordTypeIcon";
  
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  private static final String RECORD_TYPE_UUID = "recordTypeUuid";
  private static final String RECORD_TYPE_IMAGE_URI = "/applications/img/obj_record49px.svg";
  private static final String ICON_IMAGE_KEY = "iconImage";
  private static final String ICON_CAPTION_KEY = "iconCaption";

  /**
   * The helper rejects a missing or null recordTypeUuid argument before eval's own logic runs.
   */
  private final transient KeywordedFunctionHelper functionHelper = KeywordedFunctionHelper.builder().requiredNotNull(RECORD_TYPE_UUID).build(this);
 
  /**
   * The collaborators are injected through the constructor and marked transient, so they are not
   * written when the function is serialized.
   */
  private final transient ReplicatedRecordTypeLookup replicatedRecordTypeLookup;
  private final transient RecordSourceIconProviderProvider recordSourceIconProviderProvider;
  private final transient ServiceContextProvider serviceContextProvider;
  private final transient SettingsProvider settingsProvider;

  public GetRecordTypeIconFunction(
      ReplicatedRecordTypeLookup replicatedRecordTypeLookup,
      RecordSourceIconProviderProvider recordSourceIconProviderProvider,
      SettingsProvider settingsProvider,
      ServiceContextProvider serviceContextProvider) {
    this.replicatedRecordTypeLookup = replicatedRecordTypeLookup;
    this.recordSourceIconProviderProvider = recordSourceIconProviderProvider;
    this.serviceContextProvider = serviceContextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] parameters, AppianScriptContext scriptContext) throws ScriptException {

    KeywordedFunctionHelper.KeywordedParamMap keywordedParams = functionHelper.toKeywordedMap(parameters);

    String recordTypeUuid = keywordedParams.getString(RECORD_TYPE_UUID);

    SupportsReadOnlyReplicatedRecordType recordType;
    try {
      // The read-only lookup can throw the two exceptions below when the type is hidden from the
      // user or does not exist.
      recordType = replicatedRecordTypeLookup.getByUuid_readOnly(recordTypeUuid);
    } catch (InsufficientPrivilegesException | ObjectNotFoundException e) {
      // Failures are logged only at debug level, with the UUID, and the caller receives a null map
      // rather than an error.
      LOG.debug("Failed to retrieve record type to identify source. Record Type UUID: " + recordTypeUuid, e);
      return Type.MAP.nullValue();
    }

    String baseUri = settingsProvider.getSuiteBaseUri();
    // Only replica-enabled types have a source configuration consulted here; the rest fall through
    // to the generic icon.
    if (recordType.getIsReplicaEnabled()) {
      // Retrieve source information from record type
      ReadOnlyRecordSource recordSource = recordType.getSourceConfiguration();
      // The provider is chosen from the record type UUID plus the source's type and UUID, so
      // different sources can supply different icons.
      RecordSourceIconProvider recordSourceIconProvider = recordSourceIconProviderProvider.getRecordSourceIconProvider(recordTypeUuid, recordSource.getSourceType(), recordSource.getSourceUuid());
      SourceIcon sourceIcon = recordSourceIconProvider.get(recordSource.getSourceUuid(), true);
      return Type.MAP.valueOf(ImmutableDictionary.of(
        ICON_IMAGE_KEY, Type.STRING.valueOf(baseUri + sourceIcon.getUri(false)),
        ICON_CAPTION_KEY, Type.STRING.valueOf(sourceIcon.getCaption(serviceContextProvider.get().getLocale())))
      );
    }
    // Default for types without a replica: the fixed record image path under the base URI and an
    // empty caption.
    return Type.MAP.valueOf(ImmutableDictionary.of(
          ICON_IMAGE_KEY, Type.STRING.valueOf(baseUri + RECORD_TYPE_IMAGE_URI),
          ICON_CAPTION_KEY, Type.STRING.valueOf(""))
    );
  }
 
}
