package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.query.formatter.objects.ObjectBlob;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

/**
 * 
 * Formats an input Object to a blob field.
 * Input field is serialized and must be Serializable.  It returns an
 * object of ObjectBlob.  Null input is formatted to null.
 * 
 */
public class ObjectToBlobFormatter implements QueryParamFormatter {
	private static final long serialVersionUID = 4796539362032095231L;

	@Override
	public void init(Properties environment) {

	}

    @Override
    public Object format(Object param) throws QueryFormatterException {
		if ( param == null ) return null;
		// Checked before wrapping so a non-Serializable input fails with a clear message rather
		// than inside serialization.
		if ( !(param instanceof Serializable) ) {
			throw new QueryFormatterException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.ObjectToBlobFormatter.EXCEPTION_INPUT_OBJECT_IS_NOT_SERIALIZABLE"));
		}
		try {
			// ObjectBlob serializes the input when constructed, which is where IOException can
			// arise.
			return new ObjectBlob(param);
		} catch (IOException e) {
			// A serialization failure is wrapped with the cause kept for the caller.
			throw new QueryFormatterException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.ObjectToBlobFormatter.EXCEPTION_UNABLE_TO_CONVERT_OBJECT_TO_BLOB"), e);
		}
	}

}
