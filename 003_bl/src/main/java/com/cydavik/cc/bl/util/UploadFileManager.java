/*
 * Collects UploadFile records for a user session and removes their files from disk when the
 * session unbinds this manager or when the object is garbage collected. For each upload,
 * cleanFiles deletes the uploaded file, then tries to delete every entry still in that file's
 * parent directory. It then clears the list, so a second call does nothing.
 */
package com.cydavik.cc.bl.util;

import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.session.objects.CCUserSessionBindingEvent;
import com.cydavik.cc.bl.session.objects.CCUserSessionBindingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UploadFileManager implements CCUserSessionBindingListener{

	private List lstUploads = new ArrayList();
	
	public void addUpload(UploadFile upload)
	{
		lstUploads.add(upload);
	}
	public void valueBound(CCUserSessionBindingEvent event) {
		
	}

	public void valueUnbound(CCUserSessionBindingEvent event) {
		cleanFiles();
	}
	
	protected void finalize() throws Throwable {
		cleanFiles();	
		super.finalize();
	}

	/**
	 * Synchronized so that cleanup started by finalize and cleanup started by valueUnbound never
	 * walk the list at the same time.
	 */
	private synchronized void cleanFiles(){
		Iterator ite = lstUploads.iterator();
		
		while (ite.hasNext()) {
			UploadFile upload = (UploadFile)ite.next();
			
			// remove uploaded file
			File realFile = upload.getUploadedFile();
			realFile.delete();
			
			// remove the remaining files in the upload directory
			File uploadDir = upload.getUploadedFile().getParentFile();
			File[] tempFiles = uploadDir.listFiles();
			if(tempFiles.length > 0){
				for (int i = 0; i < tempFiles.length; i++)
					tempFiles[i].delete();
			}
			
		}
		lstUploads.clear();
	}
}
