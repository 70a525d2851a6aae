/*
 * Exposes an existing file as a read-only java.sql.Blob. Each call goes to the file itself:
 * getBinaryStream opens a fresh stream, getBytes reads a 1-based range, and length reports the
 * current file size. Searching, writing, truncating and ranged streams all throw SQLException.
 * free does nothing, so the file stays under the caller's control.
 */
package com.cydavik.cc.bl.query.formatter.objects;

import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

public class FileBlob implements Blob {

	private File file;
	
	public FileBlob( File file ) {
		this.file = file;		
	}
	
	public InputStream getBinaryStream() throws SQLException {
		try {
			// Each call opens a new stream that the caller must close, and a missing file surfaces
			// as SQLException.
			return new FileInputStream( this.file);
		} catch (IOException e) {
			throw new SQLException( e.toString() );
		}
	}

	public byte[] getBytes(long pos, int length) throws SQLException {
		// Blob positions are 1-based, so pos 1 maps to file offset 0.
		long startIndex = pos - 1;

		// A start equal to the file length passes this check and yields an empty array.
		if ( startIndex < 0 || startIndex > this.file.length() ) {
			throw new SQLException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.objects.FileBlob.EXCEPTION_INDEX_OUT_OF_RANGE") );
		}
		if ( length < 0 ) {
			throw new SQLException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.objects.FileBlob.EXCEPTION_INVALID_LENGTH") );
		}
		// The end is clamped to the file's end. For a 10-byte file, pos 9 and length 5 give
		// startIndex 8, endIndex 10 and a 2-byte result.
		long endIndex = Math.min( startIndex + length, this.file.length() );
		byte[] result = new byte[(int)(endIndex - startIndex)];
		
		try {
			FileInputStream in = new FileInputStream( this.file );
			in.skip( startIndex );

			int readBytes = -1;
			int offset = 0;
			// read may return fewer bytes than asked, so the loop advances offset until the array
			// is full or the file ends.
			while ( ( readBytes = in.read( result, offset, result.length - offset ) ) != -1 ) {
				offset += readBytes;
				if ( offset == result.length ) {
					break;
				}
			}
			
			in.close();
		
			return result;
		} catch (IOException e) {
			throw new SQLException( e.toString() );
		}
	}

	public long length() throws SQLException {
		return this.file.length();
	}

	public long position(Blob pattern, long start) throws SQLException {
		throw new SQLException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.objects.FileBlob.EXCEPTION_UNSUPPORTED_POSITION_OPERATION") );
	}

	public long position(byte[] pattern, long start) throws SQLException {
		throw new SQLException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.objects.FileBlob.EXCEPTION_UNSUPPORTED_POSITION_OPERATION") );
	}

	public int setBytes(long pos, byte[] bytes) throws SQLException {
		throw new SQLException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.objects.FileBlob.EXCEPTION_UNSUPPORTED_WRITE_TO_BLOB_OPERATION") );
	}

	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		throw new SQLException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.objects.FileBlob.EXCEPTION_UNSUPPORTED_WRITE_TO_BLOB_OPERATION") );
	}

	public OutputStream setBinaryStream(long pos) throws SQLException {
		throw new SQLException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.objects.FileBlob.EXCEPTION_UNSUPPORTED_WRITE_TO_BLOB_OPERATION") );
	}

	public void truncate(long len) throws SQLException {
		throw new SQLException( CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.objects.FileBlob.EXCEPTION_COLUMN_LENGTH_TOO_SMALL") );
	}

	/**
	 * No stream is held open between calls, so there is nothing to release.
	 */
	public void free() throws SQLException {
	}

	@Override
	public InputStream getBinaryStream(long pos, long length)
			throws SQLException {
		throw new SQLException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.objects.FileBlob.EXCEPTION_UNSUPPORTED_OPERATION"));
	}
}
