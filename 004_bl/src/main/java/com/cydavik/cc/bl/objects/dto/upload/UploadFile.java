/*
 * Serializable description of one upload, built either around a File or around an in-memory byte
 * array. Each constructor fills one of the two sources and leaves the other null.
 */
package com.cydavik.cc.bl.objects.dto.upload;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.io.File;

/**
 * A file uploaded to the server: its name, MIME type and where it was stored (or its bytes).
 */
public class UploadFile extends DTOObject {

	private static final long serialVersionUID = 349715669915822430L;

	private String fileName;
	private String mimeType;
	private File uploadedFile;
	/**
	 * The array is kept by reference, so changes the caller makes after construction or after
	 * setData show through.
	 */
	private byte[] data;

	public UploadFile(String fileName, String mimeType, File uploadedFile) {
		this.fileName = fileName;
		this.mimeType = mimeType;
		this.uploadedFile = uploadedFile;
	}

	public UploadFile(String fileName, String mimeType, byte[] data) {
		this.fileName = fileName;
		this.mimeType = mimeType;
		this.data = data;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getMimeType() {
		return this.mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public File getUploadedFile() {
		return this.uploadedFile;
	}

	/**
	 * The setters allow both sources to be set at once; this class does not choose between them.
	 */
	public void setUploadedFile(File uploadedFile) {
		this.uploadedFile = uploadedFile;
	}

	public byte[] getData() {
		return this.data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
