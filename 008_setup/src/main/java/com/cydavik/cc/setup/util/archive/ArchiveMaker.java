/*
 * Writes a zip archive to the named file, storing each added file as one entry copied through a 1
 * KB buffer. Entries appear in call order, and finish must come last.
 */
package com.cydavik.cc.setup.util.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ArchiveMaker {
	private ZipOutputStream outStream;
	private String fileName;
	
	public ArchiveMaker(String fileName) throws IOException {
		this.fileName = fileName;
		outStream = new ZipOutputStream(new FileOutputStream(fileName));
	}
	
	public void addFileToArchive(String name, String path) throws IOException {
		ZipEntry zipEntry = new ZipEntry(name);
		outStream.putNextEntry(zipEntry);
		FileInputStream inputStream = new FileInputStream(path); 
		byte readBytes[] = new byte[1024];
		int szRead = -1; 
		try {
			while ((szRead = inputStream.read(readBytes)) != -1) {
				outStream.write(readBytes, 0, szRead);
				outStream.flush();
			}
		} finally {
			inputStream.close();
		}
		outStream.closeEntry();
	}
	
	/**
	 * Each element must be a File; its bare name becomes the entry name, so two files with one
	 * name make the stream throw a ZipException.
	 */
	public void addFirmwaresToArchive(List firmwareUrls) throws IOException {
		for (Iterator ite = firmwareUrls.iterator(); ite.hasNext(); ) {
			File f  = (File) ite.next();
			addFileToArchive(f.getName(), f.getPath());
		}
	}
	
	/**
	 * Closing writes the zip's central directory, without which the archive can't be read.
	 */
	public void finish() throws IOException {
		outStream.close();
	}
}
