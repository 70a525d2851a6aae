package com.cydavik.cc.setup.util.archive;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 
 * Provides simple archive utility functions.
 *
 */
public class ArchiveUtils {

    /**
     * Unarchivates a file.
     * @param archiveName - the name of the archive.
     * @param fileName - the file to unarchivate.
     * @return the bytes of the archive file if succeeded, null - otherwise
     */
    public static byte[] getFileBytes(String archiveName, String fileName) {
	    // Every IOException, including a missing or corrupt archive, collapses to null, the same
	    // result as a missing entry.
	    try {
	        ZipFile file = new ZipFile(archiveName);
	        ZipEntry entry = file.getEntry(fileName);
	        if (entry == null) {
	            file.close();
	            return null;
	        }
	        
	        InputStream inputStream = file.getInputStream(entry);
	        ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
	        byte readPage[] = new byte[1024];
	        int szRead = -1; 
	        // Reads in 1024-byte pages until end of stream, so an entry of any size is fully
	        // buffered in memory.
	        while ((szRead = inputStream.read(readPage)) != -1) {
	            bytesStream.write(readPage, 0, szRead);
	        }
	        inputStream.close();
	        file.close();
	        return bytesStream.toByteArray();
	    }
	    catch (IOException exc) {
	        return null;
	    } 
	}
	
	/**
	 * Opens a stream on an archived file; the archive stays open while the stream is used.
	 * @return the stream, or null if the archive or entry can't be read
	 */
	public static InputStream getFileInputStream(String archiveName, String fileName) {
        try {
            final ZipFile file = new ZipFile(archiveName);
            ZipEntry entry = file.getEntry(fileName);
            if (entry == null) {
                file.close();
                return null;
            }
            
            // The ZipFile is closed together with the returned stream.
            InputStream inputStream = new FilterInputStream(file.getInputStream(entry)) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        file.close();
                    }
                }
            };
            return inputStream;
        }
        catch (IOException exc) {
            return null;
        } 
    }

}
