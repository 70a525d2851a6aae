/*
 * Reads all the bytes of a JDBC Blob parameter into a byte array. A null parameter passes through
 * as null. Any other type, and any read failure, ends in a QueryFormatterException.
 */
package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Properties;

public class BlobToBytesFormatter implements QueryParamFormatter {

    private Properties prop = null;

    /** Serial */
	private static final long serialVersionUID = 6616501610130236950L;

    public void init( Properties environment ) {

        prop = environment;

    }

    /**
     * Converts Blob object to byte array.
     * 
     * @param val java.sql.Blob
     * @return byte[]
     */
    public Object format(Object val) throws QueryFormatterException {

        // Null is returned before the type check, so a null parameter never fails.
        if ( val == null ) {

            return null;

        }

        if (!(val instanceof Blob) ) {

            throw new QueryFormatterException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.BlobToBytesFormatter.EXCEPTION_INPUT_OBJECT_IS_NOT_BLOB",new String[]{val.getClass().getName()}));
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int bytesReaded = -1;
            InputStream in = ((Blob) val).getBinaryStream();
            byte buf[] = new byte[1024];
            // The stream is read in chunks of up to 1024 bytes until read returns -1 at end of
            // stream. Only bytesReaded bytes of each chunk are written, so a short final read, for
            // example 300 bytes, does not append old buffer contents.
            while((bytesReaded = in.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, bytesReaded);
            }

            return baos.toByteArray();
            
        } catch (IOException e) {
            // IOException and SQLException are each wrapped with the original cause.
            throw new QueryFormatterException(e);

        } catch (SQLException e) {
            throw new QueryFormatterException(e);
        }
    }

}
