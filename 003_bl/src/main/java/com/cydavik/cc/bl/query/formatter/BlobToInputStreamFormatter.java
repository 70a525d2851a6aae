/*
 * Turns a JDBC Blob parameter into a KnownSizeInputStream that pairs the Blob's binary stream with
 * Blob.length(). format calls no read itself. Null passes through, and any other type is rejected.
 */
package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.query.formatter.objects.KnownSizeInputStream;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.sql.Blob;
import java.sql.SQLException;
import java.util.Properties;

public class BlobToInputStreamFormatter implements QueryParamFormatter {

    private Properties prop = null;

    
    /** Serial */
	private static final long serialVersionUID = 3312621625055479715L;

    public void init( Properties environment ) {

        prop = environment;

    }

    /**
     * Converts Blob object to input stream.
     * 
     * @param val java.sql.Blob
     * @return InputStream
     */
    public Object format(Object val) throws QueryFormatterException {

        // Null is returned before the type check, so a null parameter never fails.
        if ( val == null ) {

            return null;

        }

        if (!(val instanceof Blob) ) {

            throw new QueryFormatterException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.BlobToInputStreamFormatter.EXCEPTION_INPUT_OBJECT_IS_NOT_BLOB",new String[]{val.getClass().getName()}));
        }

        try {

            // Both getBinaryStream and length may throw SQLException, which is wrapped at the
            // catch below.
            Blob blob = (Blob) val;
            return new KnownSizeInputStream( blob.getBinaryStream(), blob.length() );

        } catch (SQLException e) {

            throw new QueryFormatterException(e);
        }

    }

}
