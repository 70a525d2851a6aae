/*
 * Defines the operations for two custom text messages and one custom file, each identified by a
 * CustomMessagePK. Callers can read and save message text and its settings, store or read an
 * uploaded file's bytes, restore the default file, and copy message text between the database and
 * files in either direction. Each operation reports failures as CustomMessagesManagerException.
 */
package com.cydavik.cc.bl.custommessages;

import com.cydavik.cc.bl.custommessages.exceptions.CustomMessagesManagerException;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessageConfiguration;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;

public interface CustomMessagesManager {
	
	public void updateCustomMessage(CustomMessageConfiguration customMessageConfiguration) throws CustomMessagesManagerException;
	public CustomMessageConfiguration getCustomMessage(CustomMessagePK customMessagePK) throws CustomMessagesManagerException;
	public CustomMessageConfiguration getCustomMessageAsText(CustomMessagePK customMessagePK) throws CustomMessagesManagerException;
	
	public void updateCustomFile(CustomMessagePK customMessagePK, UploadFile uploadFile) throws CustomMessagesManagerException;
	public byte[] getCustomFile(CustomMessagePK customMessagePK) throws CustomMessagesManagerException;
	
	/**
	 * These two methods copy in opposite directions, so the caller decides whether the database or
	 * the files win.
	 */
	public void updateFromDbToFiles()throws CustomMessagesManagerException;
	public void updateFromFilesToDb()throws CustomMessagesManagerException;
	
	public void restoreDefaultFile(CustomMessagePK customMessagePK) throws CustomMessagesManagerException;
    
    public String getDefaultMessage(CustomMessagePK customMessagePK) throws CustomMessagesManagerException;
}
