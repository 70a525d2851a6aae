package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.query.formatter.objects.FileBlob;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.File;
import java.util.Properties;

/**
 * 
 * Formats an input java.io.File object to a blob field.
 * Input field must be java.io.File object.  Method returns a FileBlob object to map 
 * to the blob field.  Null input is formatted to null.
 * 
 */
public class FileToBlobFormatter implements QueryParamFormatter {
	private static final long serialVersionUID = 4934567157757664376L;

	@Override
	public void init(Properties environment) {

	}

    @Override
    public Object format(Object param) throws QueryFormatterException {
		if ( param == null ) return null;
		// Any non-File input fails, so a path given as a String is rejected.
		if ( !(param instanceof File) ) {
			throw new QueryFormatterException(
                CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.FileToBlobFormatter.EXCEPTION_INPUT_OBJECT_IS_NOT_FILE"));
		}
		// Only the File reference is wrapped here; existence and readability are not checked.
		return new FileBlob((File) param);
	}

}
