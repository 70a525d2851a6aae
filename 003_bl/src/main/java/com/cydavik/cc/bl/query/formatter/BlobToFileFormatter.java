/*
 * Writes binary query values out to new files in the JVM temporary directory. format accepts a
 * java.sql.Blob or a byte array and streams its content into a file named by getNextFileName. It
 * returns that file as a DBFile, whose finalizer deletes it. Null input yields null, and any other
 * type raises QueryFormatterException, as do I/O and SQL failures during the copy.
 */
package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.query.formatter.objects.DBFile;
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

public class BlobToFileFormatter implements QueryParamFormatter {

	private Properties prop;
	 private static final long serialVersionUID = -7524833644986761122L;
	/**
	 * Static and atomic, so every instance draws from one sequence and names stay distinct across
	 * instances too.
	 */
	private static final AtomicLong fileCounter = new AtomicLong();
	
	public void init(Properties environment) {
		this.prop = environment;

	}

	public Object format(Object param) throws QueryFormatterException {
	    
	    if(param == null) {
	        return null;
	    }
	    
		if ((param instanceof Blob) || 
				(param.getClass().isArray() && param.getClass().getComponentType().getName().equals("byte"))) {
			DBFile file = null;
			try {
				File tempDir = new File(System.getProperty("java.io.tmpdir"));
				file = new DBFile(tempDir, getNextFileName());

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
				
				// Each read asks for at most 1023 bytes, and the copy ends only when read returns
				// -1, so short reads still copy every byte.
				while ((numBytesRead = blobInputStream.read(buf, 0, buf.length - 1)) != -1) {
					out.write(buf, 0, numBytesRead);
				}
				
				out.flush();
				out.close();

			} catch (IOException ex) {
				// Both I/O and Blob access failures are wrapped, so callers handle a single
				// exception type.
				throw new QueryFormatterException(ex);
			} catch (SQLException ex) {
				throw new QueryFormatterException(ex);
			}

			// The file is deleted once this DBFile object is finalized, so callers must keep a
			// reference for as long as they need the content.
			return file;
		} else {
			throw new QueryFormatterException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.BlobToFileFormatter.EXCEPTION_INPUT_OBJECT_IS_NOT_BLOB", new String[]{param.getClass().getName()}));
		}
	}

	/**
	 * The name combines the millisecond clock with a shared counter, so two calls in the same
	 * millisecond return different names.
	 */
	protected synchronized String getNextFileName() {
		return "BlobToFileFormatter_" + System.currentTimeMillis() + "_" + fileCounter.incrementAndGet() + ".tmp";
	}

}
