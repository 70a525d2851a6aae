package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.math.BigInteger;
import java.util.Properties;

/**
 * 
 * Formats an input Long, Integer, BigInteger, Short, or a Byte SQL type into a java.lang.Boolean.
 * Typical input is bigint, integer, smallint, tinyint type in the DB server.  Non-zero values will
 * map to true else false.  Boolean input is returned as is.
 * 
 */
public class IntegerToBooleanFormatter implements QueryParamFormatter {
	private static final long serialVersionUID = 6940710184831169179L;

	@Override
	public void init(Properties environment) {

	}

    @Override
    public Object format(Object param) throws QueryFormatterException {
		if ( param == null ) return null;
		
		// Boolean input passes through, so this formatter can run on values already converted.
		if ( param instanceof Boolean ) return (Boolean) param;		
		// longValue keeps only the low 64 bits, so a BigInteger such as 2^64 reads as zero and
		// maps to false.
		if ( param instanceof BigInteger) return (((BigInteger)param).longValue() == 0 ? new Boolean(false) : new Boolean(true) );
		if ( param instanceof Long) return (((Long)param).longValue() == 0 ? new Boolean(false) : new Boolean(true) );
		if ( param instanceof Integer) return (((Integer)param).intValue() == 0 ? new Boolean(false) : new Boolean(true) );
		if ( param instanceof Short) return (((Short)param).shortValue() == 0 ? new Boolean(false) : new Boolean(true) );
		if ( param instanceof Byte) return (((Byte)param).byteValue() == 0 ? new Boolean(false) : new Boolean(true) );
		
		// Other numeric types such as Double or BigDecimal are not handled and fail here.
		throw new QueryFormatterException(
            CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.IntegerToBooleanFormatter.EXCEPTION_UNABLE_TO_HANDLE_QUERY_PARAM_FORMATING"));
	}

}
