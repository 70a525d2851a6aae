/*
 * Adds a configured string before or after a query parameter. init stores the properties, and
 * format reads the required "str" and optional "position" entries on every call, so init must run
 * before format. A String gets a new concatenated String back, while a StringBuffer is changed in
 * place and the same instance is returned. Any other type is rejected with
 * QueryFormatterException.
 */
package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Properties;

public class AppendStringFormatter implements QueryParamFormatter {

	private Properties prop;

	 private static final long serialVersionUID = 5408226981772357352L;

	public void init(Properties environment) {
		this.prop = environment;

	}

	public Object format(Object param) throws QueryFormatterException {
		
		// A null parameter becomes the empty string, so the result is the configured string alone;
		// for example, str "%" gives "%".
		if (param == null) {
			param = "";
		}

		String stringToAppend = this.prop.getProperty("str");
		if (stringToAppend == null) {
			throw new QueryFormatterException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.query.formatter.AppendStringFormatter.EXCEPTION_MISSING_INIT_QUERY_FORMATTER_PARAM_STR"));
		}

		if ( param instanceof String ) {
			String position = this.prop.getProperty( "position" );
			if ( position != null && position.equalsIgnoreCase( "atBegin" ) ) {
				return stringToAppend + param;
			}
			return param + stringToAppend;
			
		} else if ( param instanceof StringBuffer ) {
			String position = this.prop.getProperty( "position" );
			if ( position != null && position.equalsIgnoreCase( "atBegin" ) ) {
				return ((StringBuffer)param).insert(0, stringToAppend);
			}
			return ((StringBuffer)param).append(stringToAppend);
			
		}
		throw new QueryFormatterException(
				CommandCenterCoreMessages
						.getString("com.cydavik.cc.bl.query.formatter.AppendStringFormatter.EXCEPTION_UNABLE_TO_FORMAT_INPUT_PARAM"));

	}
}
