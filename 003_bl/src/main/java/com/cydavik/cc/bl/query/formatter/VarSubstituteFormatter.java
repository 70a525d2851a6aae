package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Properties;

/**
 * 
 * Substitutes the input query with the variables set in the properties parameter.  All variables must
 * be in the form ${variable}.  Nested variables are not supported.  It scans the input query and
 * replaces the variables with their values found in the properties.  If a variable name in the input
 * string is not found in the properties, an exception is thrown unless the properties set
 * "ignoreMissingVarValue" to "true", in which case the variable is left as is.
 * 
 */
public class VarSubstituteFormatter implements QueryParamFormatter {
	private static final long serialVersionUID = 3257570619972139056L;
	private static final String VARIABLE_PREFIX = "${";
	private static final String VARIABLE_SUFFIX = "}";
	private Properties environment;
	private boolean ignoreMissingVarValue = false;

	@Override
    public void init( final Properties environment ) {
		this.environment = environment;
        // Read with get rather than getProperty, so defaults in the Properties are ignored here.
        String ignore = (String) environment.get( "ignoreMissingVarValue" );
        // Only "true" in any case turns this on; absent or other values leave missing variables as
        // errors.
        ignoreMissingVarValue = Boolean.valueOf( ignore ).booleanValue();
	}

	@Override
    public Object format( Object param ) throws QueryFormatterException {
		if ( param == null ) return null;
		
		if ( param instanceof String ) {
			String input = (String) param;
			return scanAndReplace(input);
		} else {
			throw new QueryFormatterException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.VarSubstituteFormatter.EXCEPTION_UNABLE_TO_HANDLE_QUERY_PARAM_FORMATTING"));
		}
	}

    /**
     * scan and replace variables in the string
     * @throws QueryFormatterException
     */
	private String scanAndReplace(String input) throws QueryFormatterException {
		// Blank input is returned unchanged with no scan, so a whitespace-only string keeps its
		// spaces.
		if( input == null || input.trim().length() == 0 ) {
            return input;
        }
		
		StringBuffer result = new StringBuffer();
		int index = 0;
		int startVarIndex = -1;
		int endVarIndex = -1;
		do {
			startVarIndex = input.indexOf(VARIABLE_PREFIX, index);
			if ( startVarIndex != -1 ) {
                // The first "}" after the prefix ends the name, which is why nested variables are
                // not supported.
                endVarIndex = input.indexOf( VARIABLE_SUFFIX, startVarIndex );
				// an unterminated variable is copied as is with the rest of the string
				if ( endVarIndex == -1 ) break;
				// copy from index to startVarIndex as is to the result
				result.append(input.substring(index, startVarIndex));

				// look for variable name in between and substitute with the value from the environment
				String variable = input.substring(startVarIndex+VARIABLE_PREFIX.length(), endVarIndex);
				// An empty name, as in "${}", is looked up as the empty key.
				String substitution = environment.getProperty(variable);
				if ( substitution == null ) {
					if ( !ignoreMissingVarValue )
						throw new QueryFormatterException(
                            CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.VarSubstituteFormatter.EXCEPTION_UNABLE_TO_FIND_VAR",
                            new String[]{variable}));
					else {
						// The placeholder is rebuilt so the output keeps "${name}" where no value
						// exists.
						result.append(VARIABLE_PREFIX);
						result.append(variable);
						result.append(VARIABLE_SUFFIX);
					}
				}
				else result.append(substitution);
				// Scanning resumes after the "}", so text inside a substituted value is never
				// scanned again. For "a${x}b" with x=1, index goes to 5 and the result is "a1b".
				index = endVarIndex + 1;
			}
		} while ( startVarIndex != -1 && endVarIndex != -1 );
		
		// copy the rest of the string.
		if ( index <= input.length() ) {
			result.append(input.substring(index, input.length()));
		}

		return result.toString();
	}
}
