/*
 * Maps a record search result to a type value. eval casts its single argument, reads the result
 * option code, and resolves it through RecordSearchResultOption. It then returns the type that
 * option reports.
 */
package com.torneno.records.functions;

import com.torneno.core.data.RecordSearchResult;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.expr.lor.records.RecordSearchResultOption;

import java.util.Arrays;

/**
 * Returns the Record Search Result type via an Expression Function.
 * Syntax: a!getRecordSearchResultType(recordSearchResult)
 */
public class GetRecordSearchResultTypeFunction extends Function {

	public static final String FN_NAME = "getRecordSearchResultType";
	public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
	private static final String[] KEYWORDS = {"recordSearchResult"};

	@Override
	public String[] getKeywords() {
		// A copy is returned so callers cannot change the shared keyword array.
		return Arrays.copyOf(KEYWORDS, KEYWORDS.length);
	}
	
	@Override
	public Value eval(EvalPath evalPath, Value[] parameters, AppianScriptContext scriptContext) throws ScriptException {
		// Exactly one argument is accepted, matching the single keyword.
		check(parameters, 1, 1);

		RecordSearchResult recordSearchResult = Type.RECORD_SEARCH_RESULT.castStorage(parameters[0], scriptContext);
		Integer searchResultOptionCode = recordSearchResult.getSearchResultOption();
		// get is called on the lookup result directly, so a code with no matching option is not
		// handled in this method.
		RecordSearchResultOption searchResultOption = RecordSearchResultOption.getEnum(searchResultOptionCode).get();
		
 		return Type.TYPE.valueOf(searchResultOption.getType());
 	}

}
