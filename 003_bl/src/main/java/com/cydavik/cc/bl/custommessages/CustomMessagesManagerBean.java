/*
 * This stateless-style session bean keeps two messages, id 1 (RSA) and id 2 (MOTD), in step
 * between database rows and text files on disk. Message text is read from and written to the live
 * files. Font settings, the text copy and the enabled flag go to the database through named
 * queries run by the QueryManager from BeanHelper. Reads fall back to default text files when a
 * live file is blank or missing, and the bulk sync methods copy text in either direction for both
 * ids. A separate custom file stored as a File column can be read as bytes or reset to a default
 * logo. The session lifecycle methods do nothing.
 */
package com.cydavik.cc.bl.custommessages;

import com.cydavik.cc.bl.custommessages.exceptions.CustomMessagesManagerException;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.motd.MOTDStatusEvent;
import com.cydavik.cc.bl.objects.dto.upload.UploadFile;
import com.cydavik.cc.bl.objects.persistable.custommessages.CustomMessageConfiguration;
import com.cydavik.cc.bl.objects.persistable.custommessages.pk.CustomMessagePK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.HtmlUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class CustomMessagesManagerBean implements SessionBean, CustomMessagesManager {

	/**
	 * Only these two ids are mapped anywhere in this class to a live file, a default file and an
	 * enabled-flag name. For any other id, the file or type name stays null.
	 */
	private static final int TYPE_RSA_ID = 1;
	private static final int TYPE_MOTD_ID = 2;
	/**
	 * These are passed as the "messageType" query parameter to select the row holding that
	 * message's enabled flag.
	 */
	private static final String TYPE_RSA_NAME = "rsa_enabled";
	private static final String TYPE_MOTD_NAME = "motd_enabled";
	
	/**
	 * These live files hold the text actually shown. Updates overwrite them, and reads and
	 * updateFromFilesToDb take their text from here.
	 */
	private static final String FILE_RSA_PATH = "/etc/issue";
	private static final String FILE_MOTD_PATH = "/etc/motd";
	
	/**
	 * These default texts are used when a live file is blank or missing, or when the database text
	 * is null or empty. The result is always trimmed.
	 */
	private static final String FILE_RSA_DEFAULT_PATH = "/sg/etc/diagcon/issue";
	private static final String FILE_MOTD_DEFAULT_PATH = "/sg/etc/diagcon/motd";
	
	/**
	 * This path is stored as the custom file by restoreDefaultFile.
	 */
	private static final String DEFAULT_LOGO_PATH_AND_NAME = "/sg/apache/htdocs/images/cydavikLogo.gif";
	
	private SessionContext sessionContext;
	
	public void setSessionContext(SessionContext sessionContext) { this.sessionContext = sessionContext; }
	public void ejbCreate() { }
	public void ejbRemove() { }
	public void ejbActivate() { }
	public void ejbPassivate() { }
	
	
	/**
	 * The database is written first: text, font size, font name and id. The enabled flag is then
	 * rewritten only if it differs from the stored one, and the matching live file is overwritten
	 * last. A QueryException stops the method before any file is touched. For example, if the
	 * stored flag is "false" and the configuration says true, the flag becomes "true", and for id
	 * 2 a MOTDStatusEvent(true) is sent.
	 */
	public void updateCustomMessage(CustomMessageConfiguration customMessageConfiguration) throws CustomMessagesManagerException {
		
		CustomMessagePK customMessagePK = (CustomMessagePK) customMessageConfiguration.getPrimaryKey();
		
		try {
			
			Map queryParameters = new HashMap();
			customMessagePK = (CustomMessagePK) customMessageConfiguration.getPrimaryKey();
			
			queryParameters.put("message", customMessageConfiguration.getMessageText());
			queryParameters.put("fontSize", customMessageConfiguration.getMessageFontSize());
			queryParameters.put("fontName", customMessageConfiguration.getMessageFontName());
			queryParameters.put("messageID", customMessagePK.getId());
			
			QueryManager query = BeanHelper.getQueryManager();
			query.executeQuery("UPDATE_CUSTOM_MESSAGE_INTO_DB", queryParameters);
			
			// The stored flag is parsed from text, so anything other than "true" in any letter
			// case compares as false.
			Boolean msgEnabled = getIsMessageEnabled(customMessagePK);
			if(!msgEnabled.equals(customMessageConfiguration.getIsMessageEnabled()))
			{
				// The event is sent only on an actual change, so saving again with the same flag
				// sends nothing.
				updateIsMessageEnabled(customMessagePK, customMessageConfiguration.getIsMessageEnabled());
				// Only the MOTD message sends a status event.
				if (customMessagePK.getId().intValue() == TYPE_MOTD_ID) {
				    // send an event for MOTD status
				    CCEvent ccEvent = new MOTDStatusEvent(customMessageConfiguration.getIsMessageEnabled());
				    sendEvent(ccEvent);
				}
			}
		}
		catch(QueryException qe) { throw new CustomMessagesManagerException(qe); }
		
		try {
			// FileOutputStream truncates the file, so the new UTF-8 text fully replaces the old
			// content. Ids other than 1 and 2 change the database only.
			if (customMessagePK.getId().intValue() == TYPE_RSA_ID) {
				FileOutputStream fos = new FileOutputStream (FILE_RSA_PATH);
				OutputStreamWriter out = new OutputStreamWriter (fos,"UTF8"); 
		    	out.write(customMessageConfiguration.getMessageText());
		    	out.flush();
		    	out.close();
			}
			else
				if (customMessagePK.getId().intValue() == TYPE_MOTD_ID) {
					FileOutputStream fos = new FileOutputStream (FILE_MOTD_PATH);
					OutputStreamWriter out = new OutputStreamWriter (fos,"UTF8"); 
			    	out.write(customMessageConfiguration.getMessageText());
			    	out.flush();
			    	out.close();
				}
		}
		catch(IOException ioe) { throw new CustomMessagesManagerException(ioe); }
	}
	
	/**
	 * Event delivery is best effort. Any exception from looking up the processor or from
	 * processing the event is swallowed, so a failed event never fails the update that triggered
	 * it.
	 */
	private void sendEvent(CCEvent ccEvent) {
	    try {
	        EventProcessor eventProcessor = BeanHelper.getEventProcessor();
	        eventProcessor.processEvent(ccEvent);
	    } catch (Exception e) {
	        // ignore
	    }
        
    }
    /**
	 * Reads the message and turns links in its text into HTML links.
	 * @param customMessagePK
	 * @return the message, or null if it is not in DB
	 * @throws CustomMessagesManagerException
	 */	
	public CustomMessageConfiguration getCustomMessage(CustomMessagePK customMessagePK) throws CustomMessagesManagerException {
	    // The link conversion applies to whatever text getCustomMessageAsText chose, whether from
	    // the file or the default. It changes only the returned object and writes nothing back.
	    CustomMessageConfiguration configuration = this.getCustomMessageAsText(customMessagePK);
	    if( configuration != null )
	    {
	        String linkedText = HtmlUtil.addHtmlLinksToText( configuration.getMessageText());
	        configuration.setMessageText(linkedText);
	    }
	    return configuration;
	}
	
	/**
	 * Font settings and the enabled flag come from the database row, but the text comes from the
	 * live file, not from the database message column. If no row exists, the method returns null
	 * before any file is read.
	 */
	public CustomMessageConfiguration getCustomMessageAsText(CustomMessagePK customMessagePK) throws CustomMessagesManagerException {
		
		Map queryParameters = new HashMap();
		QueryResult queryResult;
		QueryResultRow resultRow;
		CustomMessageConfiguration customMessageConfiguration = new CustomMessageConfiguration();
		
		try {
			
			queryParameters.put("messageID", customMessagePK.getId());
			
			QueryManager query = BeanHelper.getQueryManager();
			queryResult = query.executeQuery("GET_CUSTOM_MESSAGE_FROM_DB", queryParameters);
			
			Iterator queryIterator = queryResult.getResultRows().iterator();
			
			// Only the first row is used, and any further rows are ignored.
			if (queryIterator.hasNext() == true) {
				resultRow = (QueryResultRow) queryIterator.next();
				
				Integer fontSize = (Integer) resultRow.getColumnValue("fontSize");
				String fontName = (String) resultRow.getColumnValue("fontName");
				
				customMessageConfiguration.setMessageFontName(fontName);
				customMessageConfiguration.setMessageFontSize(fontSize);
				customMessageConfiguration.setPrimaryKey(customMessagePK);
				
				Boolean msgEnabled = getIsMessageEnabled(customMessagePK);
				
				customMessageConfiguration.setIsMessageEnabled(msgEnabled);
				
			} else
				return null;
			
			FileInputStream fis = null;
			InputStreamReader in = null;
					
			try {
				
				String text = "";
				StringBuffer loadedText = new StringBuffer();
				
				File file = null;
				if (customMessagePK.getId().intValue() == TYPE_RSA_ID) {
					file = new File(FILE_RSA_PATH);
				}
				else if (customMessagePK.getId().intValue() == TYPE_MOTD_ID) {
					file = new File(FILE_MOTD_PATH);
				}
				
				// The whole file is decoded as UTF-8 and appended one character at a time until
				// read() returns -1.
				fis = new FileInputStream(file);			
			    in = new InputStreamReader(fis, "UTF8");
			    int buffer = 0;
			    while ((buffer = in.read()) > -1) {
			        loadedText.append((char)buffer);
			    }
			    
			    text = loadedText.toString();
			    
			    // The trim is used only for the blank check, so non-blank text keeps its original
			    // leading and trailing whitespace. For example, a file holding only "  \n" yields
			    // the default text, and a missing live file also falls through to the default in
			    // the catch below.
			    if (text.trim().length() > 0 && text.trim() != "")
			    	customMessageConfiguration.setMessageText(text);
			    else
			    	customMessageConfiguration.setMessageText(getDefaultMessage(customMessagePK));
			}
			catch (FileNotFoundException fnfe) { customMessageConfiguration.setMessageText(getDefaultMessage(customMessagePK)); }
			catch (IOException ioe) { throw new CustomMessagesManagerException(ioe); }
			finally {
				// Closing the reader also closes the underlying stream. An IOException raised here
				// is rethrown and replaces the normal return.
				try {
					if (fis != null) {
						in.close();
						fis.close();
					}					
				}
				catch (IOException ioe) { throw new CustomMessagesManagerException(ioe); }
			}
		}
		catch (QueryException qe) { throw new CustomMessagesManagerException(qe); }
		
		return customMessageConfiguration;
	}
	
	/**
	 * Reads the default text for the message from correct file (RSA or MOTD)
	 * and return it.
	 * @param customMessagePK
	 * @return
	 * @throws CustomMessagesManagerException
	 */
	public String getDefaultMessage(CustomMessagePK customMessagePK) throws CustomMessagesManagerException
    {
        // Unlike the live-file readers, a missing default file is not tolerated here and is
        // rethrown wrapped. The text is trimmed, so a default file holding "Welcome\n" returns
        // "Welcome".
        File file = null;
        BufferedReader inputStream = null;
        StringBuffer loadedText = new StringBuffer();
        
        try 
        {
	        // first, determine which File should be read
	        if (customMessagePK.getId().intValue() == TYPE_RSA_ID) {
	            file = new File(FILE_RSA_DEFAULT_PATH);
	        }
	        else if (customMessagePK.getId().intValue() == TYPE_MOTD_ID) {
	            file = new File(FILE_MOTD_DEFAULT_PATH);
	        }
	        
	        inputStream = new BufferedReader( new InputStreamReader( new FileInputStream(file), "UTF8"));
	        int buffer = 0;
	        while ((buffer = inputStream.read()) > -1) {
	            loadedText.append((char)buffer);
	        }
	        
	        // The finally block still runs after this return, so the reader is closed on success
	        // as well.
	        return loadedText.toString().trim();
        }
        catch (FileNotFoundException fnfe) { 
            throw new CustomMessagesManagerException(fnfe); 
        }
        catch (IOException ioe) { 
            throw new CustomMessagesManagerException(ioe); 
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }                   
            }
            catch (IOException ioe) { throw new CustomMessagesManagerException(ioe); }
        }
    }
	
	/**
	 * Return true, if RSA/MOTD feature is enabled.
	 * @param customMessagePK
	 * @return
	 * @throws CustomMessagesManagerException
	 */
	private Boolean getIsMessageEnabled(CustomMessagePK customMessagePK) throws CustomMessagesManagerException
	{
		// The enabled flag is stored as text under the type name, not under the numeric id. The
		// method returns null when no row exists for that type.
		Map queryParameters = new HashMap();
		QueryResult queryResult;
		QueryResultRow resultRow;
		
		String messageType = null;
		if (customMessagePK.getId().intValue() == TYPE_RSA_ID) {
			messageType = TYPE_RSA_NAME;
		}
		else if (customMessagePK.getId().intValue() == TYPE_MOTD_ID) {
			messageType = TYPE_MOTD_NAME;
		}
		
		try {
			queryParameters.put("messageType", messageType);
			
			QueryManager query = BeanHelper.getQueryManager();
			queryResult = query.executeQuery("GET_CUSTOM_MESSAGE_ENABLED_FROM_DB", queryParameters);
			
			Iterator queryIterator = queryResult.getResultRows().iterator();
			
			
			if (queryIterator.hasNext() == true) {
				resultRow = (QueryResultRow) queryIterator.next();
				String enabled = (String) resultRow.getColumnValue("enabled");
				
				// new Boolean(String) is true only for "true", ignoring case. Values such as "yes"
				// or "1" give false.
				return new Boolean(enabled);
			}
			else
				return null;		
		}
		catch (QueryException qe) { throw new CustomMessagesManagerException(qe); }
	}
	
	
	/**
	 * Updates in DB the information, whether the RSA/MOTD feature is enabled.
	 * @param customMessagePK
	 * @param msgEnabled - true, if enabled
	 * @throws CustomMessagesManagerException
	 */
	private void updateIsMessageEnabled(CustomMessagePK customMessagePK, Boolean msgEnabled) throws CustomMessagesManagerException {
		
		Map queryParameters = new HashMap();
		
		String messageType = null;
		if (customMessagePK.getId().intValue() == TYPE_RSA_ID) {
			messageType = TYPE_RSA_NAME;
		}
		else if (customMessagePK.getId().intValue() == TYPE_MOTD_ID) {
			messageType = TYPE_MOTD_NAME;
		}
		
		try {
			
			queryParameters.put("messageType", messageType);
			// Boolean.toString stores exactly "true" or "false", which getIsMessageEnabled parses
			// back to the same value.
			queryParameters.put("enabled", msgEnabled.toString());
			
			QueryManager query = BeanHelper.getQueryManager();
			query.executeQuery("UPDATE_CUSTOM_MESSAGE_ENABLED_INTO_DB", queryParameters);
		}
		catch(QueryException qe) { throw new CustomMessagesManagerException(qe); }
		
	}		
	
	/**
	 * The database column holds a File, and the bytes returned are that file's contents. Rows are
	 * tried in order; if a file is missing or unreadable, the error is swallowed and the next row
	 * is tried. The method returns null when no row yields a readable file.
	 */
	public byte[] getCustomFile(CustomMessagePK customMessagePK) throws CustomMessagesManagerException {
		
		Map queryParameters = new HashMap();
		QueryResult queryResult;
		QueryResultRow resultRow;
		
		File file = null;
		
		try {
			queryParameters.put("fileID", customMessagePK.getId());
			
			QueryManager query = BeanHelper.getQueryManager();
			queryResult = query.executeQuery("GET_CUSTOM_FILE_FROM_DB", queryParameters);
			
			Iterator queryIterator = queryResult.getResultRows().iterator();
			
			while (queryIterator.hasNext() == true) {
				resultRow = (QueryResultRow) queryIterator.next();
				file = (File) resultRow.getColumnValue("customFile");
				if (file != null) {
					BufferedInputStream inputStream = null;
					try {
						inputStream = new BufferedInputStream(new FileInputStream(file));
				
						ByteArrayOutputStream logoBuffer = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int reader;
				
						// The file is copied in 1024-byte chunks, and only the bytes actually read
						// are written each time, so a short final chunk adds no padding.
						while ((reader = inputStream.read(buffer)) != -1) {
							logoBuffer.write(buffer, 0, reader);
						}	
						// Returning from inside the try still runs the finally block, which closes
						// the stream and ignores any failure while closing.
						return logoBuffer.toByteArray();
					}
					catch (FileNotFoundException fnfe) { }
					catch (IOException ioe) { }
					finally {
						if (inputStream != null) {
							try { inputStream.close(); } catch (IOException ioe) { }
						}
					}
				}
			}			
			return null;
		}
		catch (QueryException qe) { throw new CustomMessagesManagerException(qe); }
	}
	
	
	/**
	 * Only the uploaded File object is handed to the query. No file content is read or checked
	 * here.
	 */
	public void updateCustomFile(CustomMessagePK customMessagePK, UploadFile uploadFile) throws CustomMessagesManagerException {
		
		Map queryParameters = new HashMap();
		
		try {
			
			queryParameters.put("fileID", customMessagePK.getId());
			queryParameters.put("customFile", uploadFile.getUploadedFile());
			
			QueryManager query = BeanHelper.getQueryManager();
			query.executeQuery("UPDATE_CUSTOM_FILE_INTO_DB", queryParameters);
		}
		catch(QueryException qe) { throw new CustomMessagesManagerException(qe); }
	}		
	
	/**
	 * Restores default logo
	 * @param customMessagePK
	 * @throws CustomMessagesManagerException
	 */
	public void restoreDefaultFile(CustomMessagePK customMessagePK) throws CustomMessagesManagerException {
		
		// The record is pointed at the default logo path without checking that the file exists.
		// The id in the key selects which record is reset.
		File defaultFile = new File( DEFAULT_LOGO_PATH_AND_NAME );
		
		Map queryParameters = new HashMap();
		try {
			
			queryParameters.put("fileID", customMessagePK.getId());
			queryParameters.put("customFile", defaultFile);
			
			QueryManager query = BeanHelper.getQueryManager();
			query.executeQuery("UPDATE_CUSTOM_FILE_INTO_DB", queryParameters);
		}
		catch(QueryException qe) { throw new CustomMessagesManagerException(qe); }
	}
	
	/**
	 * Updating all messages RSA/MOTD from DB
	 * @throws CustomMessagesManagerException
	 */
	public void updateFromDbToFiles() throws CustomMessagesManagerException {
			// RSA is synced before MOTD. An exception from the first call prevents the second.
			updateFromDbToFile(TYPE_RSA_ID);
			updateFromDbToFile(TYPE_MOTD_ID);
	}

	/**
	 * Updating all messages RSA/MOTD from files
	 */
	public void updateFromFilesToDb() throws CustomMessagesManagerException {
		// The same order applies as in updateFromDbToFiles, and a failure on RSA skips MOTD.
		updateFromFileToDb(new Integer(TYPE_RSA_ID));
		updateFromFileToDb(new Integer(TYPE_MOTD_ID));
	}
	
	/**
	 * Reads the text from file (specified by customMessageId) and saves it into DB
	 * @param customMessageId
	 */
	private void updateFromFileToDb(Integer customMessageId) throws CustomMessagesManagerException {
		
		// Copies the live file's text into the database message column only; fonts and the flag
		// are left alone. If the live file is missing, the method returns quietly and leaves the
		// database unchanged. A blank file stores the trimmed default text instead.
		String text = "";
		BufferedReader inputStream = null;
		StringBuffer loadedText = new StringBuffer();
		
		try {
			File file = null;
			if (customMessageId.intValue() == TYPE_RSA_ID) {
				file = new File(FILE_RSA_PATH);
			}
			else if (customMessageId.intValue() == TYPE_MOTD_ID) {
				file = new File(FILE_MOTD_PATH);
			}
			
			inputStream = new BufferedReader( new InputStreamReader( new FileInputStream(file), "UTF8"));
		    int buffer = 0;
		    while ((buffer = inputStream.read()) > -1) {
		        loadedText.append((char)buffer);
		    }
		    
		    text = new String(loadedText.toString());
		    
		    // Here the default text is written into the database. In getCustomMessageAsText it is
		    // only returned to the caller.
		    if (text.trim().length() <= 0 || text.trim() == "")
            {
		        //update text with default message
		        text = getDefaultMessage(new CustomMessagePK(customMessageId));
            }
		    
		    try {
				Map queryParameters = new HashMap();
				
				queryParameters.put("message", text);
				queryParameters.put("messageID", customMessageId);
				
				QueryManager query = BeanHelper.getQueryManager();
				query.executeQuery("UPDATE_CUSTOM_MESSAGE_INTO_DB_FROM_FILE", queryParameters);			
			}
			catch(QueryException qe) { throw new CustomMessagesManagerException(qe); }
		}
		catch (FileNotFoundException fnfe) { return; }
		catch (IOException ioe) { throw new CustomMessagesManagerException(ioe); }
		finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}					
			}
			catch (IOException ioe) { throw new CustomMessagesManagerException(ioe); }
		}
	}
	
	/**
	 * Reads the text from DB and saves it into file specified by customMessageId 
	 * @param customMessageId
	 * @throws CustomMessagesManagerException
	 */
	private void updateFromDbToFile(Integer customMessageId) throws CustomMessagesManagerException {
		
		// Copies the database message column into the live file. If no row exists, nothing is
		// written. A failure to read the default file propagates as an exception.
		Map queryParameters = new HashMap();
		queryParameters.put("messageID", customMessageId);
		QueryManager query = BeanHelper.getQueryManager();
	    
	    try {
			QueryResult queryResult = query.executeQuery("GET_CUSTOM_MESSAGE_FROM_DB", queryParameters);
			Iterator queryIterator = queryResult.getResultRows().iterator();
			QueryResultRow resultRow;
			if (queryIterator.hasNext() == true) {
				resultRow = (QueryResultRow) queryIterator.next();
				String text = (String)resultRow.getColumnValue("message");
				
				// Only null or exactly empty text triggers the default. Whitespace-only text is
				// written as it is, unlike the trimmed blank check used when reading files.
				if (text == null || text.equals("")) {
                    //fall back to the default message
				    text = getDefaultMessage(new CustomMessagePK(customMessageId));
                }
				
				BufferedWriter writer = null;
				
				if (customMessageId.intValue() == TYPE_RSA_ID) {
					writer = new BufferedWriter( new OutputStreamWriter( new FileOutputStream(FILE_RSA_PATH), "UTF8"));
				}
				else if (customMessageId.intValue() == TYPE_MOTD_ID) {
					writer = new BufferedWriter( new OutputStreamWriter( new FileOutputStream(FILE_MOTD_PATH), "UTF8"));
				}
	
				// close() flushes the BufferedWriter. Without it, buffered text could never reach
				// the file.
				writer.write(text);
				writer.close();
			}
		}
	    catch(QueryException ex) { throw new CustomMessagesManagerException(ex); }
	    catch (IOException ex) { throw new CustomMessagesManagerException(ex); }
	}
}
