package com.cydavik.cc.bl.objects.dto.upload;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * The server's answer to an upload: the stored file, or null when the upload failed.
 */
public class UploadResponse extends DTOObject {

	private static final long serialVersionUID = -379441904190638139L;

	private UploadFile upload;

	/**
	 * upload may be null, as for a failed upload. Callers must check it before use.
	 */
	public UploadResponse(UploadFile upload) {
		this.upload = upload;
	}

	public UploadFile getUpload() {
		return this.upload;
	}

	public void setUpload(UploadFile upload) {
		this.upload = upload;
	}
}
