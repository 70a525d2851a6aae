/*
 * Copies a java.sql.Blob or byte array into a new file in the JVM temporary directory and returns
 * it as a plain java.io.File. Unlike a DBFile, the returned object does not remove the file
 * itself, so the file outlives the result unless something else deletes it. Properties passed to
 * init are ignored. Null input returns null, and other types or I/O and SQL failures raise
 * QueryFormatterException.
 */
package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Blob formatter to convert the blob to a regular java file.
 */
public class BlobToRegularFileFormatter implements QueryParamFormatter {

	 private static final long serialVersionUID = -3603774828603644230L;

	/**
	 * Static and atomic, so concurrent calls from different instances still draw distinct numbers.
	 */
	private static final AtomicLong FILE_COUNTER = new AtomicLong();
	
	public void init(Properties environment) {

	}

	public Object format(Object param) throws QueryFormatterException {
	    
	    if(param == null) {
	        return null;
	    }
	    
		if ((param instanceof Blob) || 
				(param.getClass().isArray() && param.getClass().getComponentType().getName().equals("byte"))) {
			File file = null;
			try {
				File tempDir = new File(System.getProperty("java.io.tmpdir"));
				file = new File(tempDir, getNextFileName());

				InputStream blobInputStream = null;
				if (param instanceof Blob) {
					Blob blob = (Blob) param;
					blobInputStream = blob.getBinaryStream();
				} else if (param.getClass().isArray() && param.getClass().getComponentType().getName().equals("byte")) {
					blobInputStream = new ByteArrayInputStream((byte[])param);
				} else {
					throw new QueryFormatterException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.BlobToFileFormatter.EXCEPTION_INPUT_OBJECT_IS_NOT_BLOB", new String[]{param.getClass().getName()}));
				}
				
				byte[] buf = new byte[1024];
				int numBytesRead = -1;

				FileOutputStream out = new FileOutputStream(file);
				
				// Up to 1023 bytes come in per read, and the loop runs until read signals end of
				// stream with -1, so the file receives the whole input.
				while ((numBytesRead = blobInputStream.read(buf, 0, buf.length - 1)) != -1) {
					out.write(buf, 0, numBytesRead);
				}
				
				out.flush();
				out.close();

			} catch (IOException ex) {
				throw new QueryFormatterException(ex);
			} catch (SQLException ex) {
				throw new QueryFormatterException(ex);
			}

			return file;
		} else {
			// Unsupported types reuse BlobToFileFormatter's message key, so both formatters report
			// this error with the same text.
			throw new QueryFormatterException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.BlobToFileFormatter.EXCEPTION_INPUT_OBJECT_IS_NOT_BLOB", new String[]{param.getClass().getName()}));
		}
	}

	/**
	 * The millisecond stamp plus a per-process counter keeps names distinct within this formatter;
	 * the own prefix keeps them apart from BlobToFileFormatter's names.
	 */
	protected synchronized String getNextFileName() {
		return "BlobToRegularFileFormatter_" + System.currentTimeMillis() + "_" + FILE_COUNTER.incrementAndGet() + ".tmp";
	}

}
