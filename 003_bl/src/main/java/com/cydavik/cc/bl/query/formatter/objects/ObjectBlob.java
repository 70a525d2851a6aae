/*
 * Presents a Java object as a read-only java.sql.Blob that holds the object's standard Java
 * serialization. The constructor serializes the object once into a byte array, and every read,
 * length and search method works on that array. Writing and truncating throw SQLException, as does
 * the ranged getBinaryStream. free does nothing.
 */
package com.cydavik.cc.bl.query.formatter.objects;

import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

public class ObjectBlob implements Blob{
  private Object innerObject ;
  private byte[] innerObjectBytes;
  
  /**
   * Serialization runs here, so an object that cannot be serialized makes the constructor throw
   * IOException.
   */
  public ObjectBlob(Object obj) throws IOException {
    innerObject = obj ;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ObjectOutputStream objOut = new ObjectOutputStream(out);
    objOut.writeObject(obj);
    objOut.flush();
    innerObjectBytes = out.toByteArray();
    objOut.close();
    out.close();
  }
	public InputStream getBinaryStream() throws SQLException {
		// Each call returns an independent stream over the same bytes, so the value can be read
		// repeatedly.
		return new ByteArrayInputStream(this.innerObjectBytes);
	}

	public byte[] getBytes(long pos, int length) throws SQLException {
		long startIndex = pos - 1;

		// Positions are 1-based, and a start one past the last byte passes this check and returns
		// an empty array.
		if ( startIndex < 0 || startIndex > this.innerObjectBytes.length ) {
			throw new SQLException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.objects.ObjectBlob.EXCEPTION_INDEX_OUT_OF_RANGE") );
		}
		if ( length < 0 ) {
			throw new SQLException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.objects.ObjectBlob.EXCEPTION_INVALID_LENGTH") );
		}
		// The end is clamped to the array's end. With 20 bytes, pos 18 and length 10 give
		// startIndex 17, endIndex 20 and 3 bytes.
		long endIndex = Math.min( startIndex + length, this.innerObjectBytes.length );
		byte[] result = new byte[(int)(endIndex - startIndex)];

		System.arraycopy(this.innerObjectBytes, (int)startIndex, result, 0, result.length);
			return result;
	}

	public long length() throws SQLException {
		return this.innerObjectBytes.length;
	}

	public long position(Blob pattern, long start) throws SQLException {
		// Asking for one byte more than the pattern's length does no harm when the pattern's
		// getBytes clamps to its end, as this class's does.
		byte[] bytePattern = pattern.getBytes(1, (int)(pattern.length() + 1)); 
		return position(bytePattern, start);
	}

	public long position(byte[] pattern, long start) throws SQLException {

		long startIndex = start - 1;
		if ( startIndex < 0 || startIndex > this.innerObjectBytes.length )
		  return -1;

		// A brute-force scan returns a 1-based match position. For bytes 1,2,3,2,3 and pattern
		// 2,3, start 1 returns 2 and start 3 returns 4. An empty pattern matches at start itself.
		for ( int i = (int)startIndex; i + pattern.length <= this.innerObjectBytes.length; i++ ) {
			int j = 0;
			while ( j < pattern.length && this.innerObjectBytes[i + j] == pattern[j] )
				j++;
			if ( j == pattern.length )
				return i + 1;
		}
		return -1;
	}

	public int setBytes(long pos, byte[] bytes) throws SQLException {
		throw new SQLException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.objects.ObjectBlob.EXCEPTION_UNSUPPORTED_WRITE_TO_BLOB_OPERATION") );
	}

	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		throw new SQLException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.objects.ObjectBlob.EXCEPTION_UNSUPPORTED_WRITE_TO_BLOB_OPERATION") );
	}

	public OutputStream setBinaryStream(long pos) throws SQLException {
		throw new SQLException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.objects.ObjectBlob.EXCEPTION_UNSUPPORTED_WRITE_TO_BLOB_OPERATION") );
	}

	public void truncate(long len) throws SQLException {
		throw new SQLException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.objects.ObjectBlob.EXCEPTION_COLUMN_LENGTH_TOO_SMALL") );
	}

	public void free() throws SQLException {
	}

	@Override
	public InputStream getBinaryStream(long pos, long length)
			throws SQLException {
		throw new SQLException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.objects.FileBlob.EXCEPTION_UNSUPPORTED_OPERATION"));
	}
}
