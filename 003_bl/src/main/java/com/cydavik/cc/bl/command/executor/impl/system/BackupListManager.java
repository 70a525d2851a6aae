package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.dto.configuration.BackupInfo;
import com.cydavik.cc.bl.util.BackupVersionExtracter;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.UnicodeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Manager for the backup functionality
 *
 */
public class BackupListManager
{
	private static final String CC_BACKUPS = "/sg/jboss/ccbackup/cc-backup.xml";
	protected static final String BACKUPS_FOLDER = "/sg/jboss/ccbackup";
	protected static final String BACKUP_FILENAME_PREFIX = "backup_";
	protected static final String BACKUP_FILENAME_EXTENSION = ".jar";
	
    private static final String XML_ATTR_TAG_CC_BACKUPS         = "cc-backups";
    private static final String XML_TAG_BACKUP                  = "backup";
    private static final String XML_ATTR_FILE_NAME              = "fileName";
    private static final String XML_ATTR_VERSION                = "version";
	protected static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss:SSS";
	
	protected static SimpleDateFormat formatter;

	static BackupListManager instance;

	static Collection backupInfos = null;
	
	private static Logger logger = LoggerFactory.getLogger(BackupListManager.class.getName());	

	// created after the other static fields so the cache set up by the constructor is kept
	static
	{
		// The singleton is built here, after backupInfos is initialised, so the list created by
		// the constructor is not overwritten by the field initialiser.
		instance = new BackupListManager();
	}

	private BackupListManager()
	{
		// initialize the date format in the correct timezone using the locale
		// of the server
		formatter = new SimpleDateFormat(DATE_FORMAT);
		// Strict parsing makes a malformed date attribute in a backup descriptor throw instead of
		// rolling over into a different date.
		formatter.setLenient(false);
		// get the backup infos
		backupInfos = new ArrayList();
	}

	public static BackupListManager getInstance()
	{
		if (instance == null)
		{
			instance = new BackupListManager();
		}
		return instance;
	}

	/**
	 * Read the backups directory and build a list of backups. Use the 
	 * backupInfos list as a cache to store the backup information and 
	 * not load from disk and parse the jar again
	 * 
	 * @return list of backups as BackupInfo objects
	 * @throws IOException
	 */
	synchronized static Collection getBackupsList() throws IOException
	{
	    // initInfos replaces backupInfos with a fresh list each call, so the cache only holds
	    // entries listed in cc-backup.xml plus those loaded below; a null document means the
	    // descriptor could not be read or one listed jar failed to load.
	    Document doc = BackupListManager.initInfos();
		// get all backups available using a file filter
		File baseDir = new File(BackupListManager.BACKUPS_FOLDER);
		String[] backupNames = baseDir.list(new FilenameFilter(){
			public boolean accept(File dir, String name)
			{
				return name.startsWith(BackupListManager.BACKUP_FILENAME_PREFIX) && name.endsWith(BackupListManager.BACKUP_FILENAME_EXTENSION);				
			}
		});				
		
		// we need at least some directory with data to continue, warn the user if that's not the case
		if (backupNames == null)
		{
			// File.list returns null when the folder is missing or unreadable, as opposed to an
			// empty array for an empty folder.
			throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.GetCommandCenterBackupsCommandExecutor.EXCEPTION_BACKUP_DIR_NOT_FOUND"));
		}
		
		List backups = Arrays.asList(backupNames);
		
		// Lookups rely on BackupInfo equality by file name, so a probe object with only the name
		// set can find or remove a cached entry.
		BackupInfo bi= new BackupInfo(); // build a temp/dummy/glass object to
											// manipulate the collection
		// load the backups that aren't in the cache
		for (int i=0; i<backups.size(); ++i)
		{
			String name = (String)backups.get(i);
			bi.setFileName(name);
			// already loaded the correponding BackupInfo?
			if( ! backupInfos.contains(bi) ){
	            BackupInfo info=null;
	            try {
	            	// read the info out of the backup jar
	            	info = getInfoFromFile(name, true);
					backupInfos.add(info);
				} catch (Exception e) {
					// A jar that cannot be read is skipped, so it is left out of the list and of
					// the rewritten descriptor.
					e.printStackTrace();
				}
			}
		}
		// any infos in the cache that is not used any more? 
		// could be that the backup gets uploaded, and the once that where there are deleted 
		
		if( doc != null){
			NodeList nodelist = doc.getElementsByTagName(BackupListManager.XML_TAG_BACKUP);
			if (nodelist.getLength() > 0) {
				for (int i = 0; i < nodelist.getLength(); i++) {
					Element element = (Element) nodelist.item(i);
					String name = element.getAttribute(BackupListManager.XML_ATTR_FILE_NAME);
					if( ! backups.contains(name) ){
						// Removing the element while iterating a live NodeList shifts the
						// remaining nodes, so the entry right after a removed one is not examined
						// in this pass.
						element.getParentNode().removeChild(element);
						bi.setFileName(name);
					}
				}
	        }
		}

        // The descriptor is rewritten from the cache, so entries for deleted jars disappear from
        // the file on disk here.
        updateBackupInfos(backupInfos);
		
		return backupInfos;
	}

	/**
	 * Removes a backup using the name of the file as id. Removes the file from
	 * the folder and the information about the backup
	 * 
	 * @param name
	 * @return true if backup was deleted 
	 */
	protected static synchronized boolean removeBackup(String name)
	{
		BackupInfo bi= new BackupInfo(); // build a temp/dummy/glass object to manipulate the collection
		String path = BACKUPS_FOLDER + File.separator + name;
		// Names are trimmed for the lookup and the path, so a name padded with spaces still
		// matches.
		bi.setFileName(name.trim());
        if (BackupListManager.backupInfos.remove(bi)){
        	// The descriptor is rewritten before the file is deleted; if the delete fails the
        	// entry is already gone from the list and the method returns false.
        	updateBackupInfos(backupInfos);
            File backup = new File(path.trim());
            if (backup.delete()){
            	return true;
            }    
        }
        return false;
	}
	
	/**
	 * Updates the list of backups with the new/deleted backups
	 * 
	 * @param infos
	 */
	protected static synchronized void updateBackupInfos(Collection infos)
	{
		// Names and versions are inserted without XML escaping, so a quote or ampersand in either
		// makes the descriptor unparseable on the next load.
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\"?>\n<"
				+ XML_ATTR_TAG_CC_BACKUPS + ">");
	    Iterator iter = infos.iterator();
		while( iter.hasNext() ){
			BackupInfo bi = (BackupInfo) iter.next();
			sb.append("<" +
							XML_TAG_BACKUP +
							" " +
							XML_ATTR_FILE_NAME+
							"=\"" +
							bi.getFileName() + 
							"\" " + 
							XML_ATTR_VERSION + "=\"" +
					bi.getVersion() + "\" />");
		}
		sb.append("</"+XML_ATTR_TAG_CC_BACKUPS+">");
        FileWriter fw = null;
        try{
            // Check old descriptor and delete it.
            File f = new File(CC_BACKUPS);
            boolean delResult = f.delete();
            // A delete failure only stops the write if the file still exists; a missing file is
            // written fresh.
            if (! delResult && f.exists()){
            	logger.info("Failed to delete old descriptor");
            }else{
                fw = new FileWriter(CC_BACKUPS);
                fw.write(sb.toString());
                fw.flush();
                fw.close();
            }
        }catch(IOException ex){
        	logger.info("Failed to save cc backup inforamtion");
        }finally{
        	if (fw != null){
        		try {
					// Closing again after a successful close is harmless; this covers a write that
					// threw before close.
					fw.close();
				} catch (Exception ignored) {}
        		fw = null;
        	}
        }		
	}

	/**
	 * Gets the BackupInfo information for a specific file parsing it out of the
	 * ccbackup.xml inside the jar file
	 * 
	 * @param file
	 * @return BackupInfo object for the file
	 * @throws Exception
	 */
	protected static BackupInfo getInfoFromFile(String file,boolean extractVersionIfNotAvaliable) throws Exception
	{
		File backupFile = new File(BackupListManager.BACKUPS_FOLDER + File.separator + file);
		JarFile jarFile = new JarFile(backupFile);
		ZipEntry backupEntry = jarFile.getEntry("ccbackup.xml");

		if (backupEntry == null)
		{
			throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.GetCommandCenterBackupsCommandExecutor.EXCEPTION_NOT_VALID_BACKUP"));
		}

		InputStream is = jarFile.getInputStream(backupEntry);		
		SAXParserFactory saxFactory = javax.xml.parsers.SAXParserFactory.newInstance();
		// to be compliant, completely
		saxFactory.setValidating(false);
		// do not resolve external entities of the backup descriptor
		saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxParser = saxFactory.newSAXParser();		
		BackupListManager.BackupFileHandler handler = new BackupListManager.BackupFileHandler();
		saxParser.parse(new InputSource(is), handler);			
		// Throws if the descriptor has no date attribute or it does not match dd/MM/yyyy
		// HH:mm:ss:SSS, e.g. 05/03/2010 14:02:07:123.
		Date backupDate = formatter.parse(handler.getDateString());		
		String ccVersion = handler.getVersion();
		String description = UnicodeUtil.convertFromUnicode(handler.getDescription());
		String backupName = UnicodeUtil.convertFromUnicode(handler.getBackupName());		
		long size = backupFile.length();
		// important: clean up the input streams
		is.close();
		jarFile.close();
		// if the version is null or UNKNOWN or empty try to extract
		if( extractVersionIfNotAvaliable && 
			(ccVersion == null || "UNKNOWN".equals(ccVersion) || "".equals(ccVersion.trim())) ){
			// Only callers passing true fall back to the extractor; initInfos passes false and
			// takes the version from cc-backup.xml instead.
			ccVersion = BackupVersionExtracter.getVersion(file);
		}	

		BackupInfo result = new BackupInfo(backupDate, file, backupName, description, size,ccVersion, null, handler.getItems()); // the descriptor names no platform		
		return result;
	}

	/**
	 * Load the XML file that contains the description of each one of the
	 * backups.
	 * 
	 * @return Document with the backups information, or null if it could not be loaded
	 */
	private static Document initInfos()
	{
	    backupInfos = new ArrayList();
	    try {
	        if (!new File(CC_BACKUPS).exists()){
	            // An empty root element is written first so the parse below succeeds on a first
	            // run.
	            FileWriter fw = new FileWriter(new File(CC_BACKUPS));
	            fw.write("<?xml version=\"1.0\"?>\n<"+XML_ATTR_TAG_CC_BACKUPS+"></"+XML_ATTR_TAG_CC_BACKUPS+">");
	            fw.close();
	        }
	        Document doc = parseBackupsXML();	    
	        Element root=doc.getDocumentElement();
	        if( root!=null ){
	            NodeList list = root.getChildNodes();        
	            for(int i=0;i<list.getLength();i++){
	                if( list.item(i) instanceof Element ){
	                    Element elementBakcup = (Element)list.item(i);
	                    if( elementBakcup.getNodeName().equals(BackupListManager.XML_TAG_BACKUP) ){
	                        String fileName = elementBakcup.getAttribute(BackupListManager.XML_ATTR_FILE_NAME);
	                        // One unreadable listed jar aborts the whole load and makes this
	                        // method return null.
	                        BackupInfo backupInfo = getInfoFromFile(fileName, false);
	                        backupInfo.setVersion(elementBakcup.getAttribute(XML_ATTR_VERSION));
	                        backupInfos.add(backupInfo);      
	                    }
	                }  
	            }
	        }
	        return doc;
	    }catch(Exception e){
	        logger.debug("Failed to init backup information");
	        return null;     
	    }
	}
	
    
    /**
     * Parses the cc-backup.xml file from sg/jboss/ccbackup
     * @return the parsed document
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    private static Document parseBackupsXML() throws ParserConfigurationException, SAXException, IOException{
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser = factory.newDocumentBuilder();
        InputStream is = new FileInputStream (CC_BACKUPS);
        try {
            return parser.parse(is);
        } finally {
            is.close();
        }
    }	

    /**
     * Does business check to make sure only 50 backups are created on the CC
     * @return True if less than 50 backups are stored on the box
     */
    protected synchronized static boolean canAddAnotherBackup() {
        try {
            Collection backups = getBackupsList();
            // Fifty is the maximum; any failure listing backups also reports that no backup can be
            // added.
            if (backups.size() < 50) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
	
	/**
	 * Sax Handler to process the ccbackup.xml document
	 * 
	 */
	public static class BackupFileHandler extends DefaultHandler
	{
		private static final String BACKUP_ELEMENT = "backup";
		private static final String DESCRIPTION_ELEMENT = "description";
		private static final String BACKUP_NAME = "name";
		private static final String DESCRIPTION_VERSION = "version";
		private static final String DATE_ATTRIBUTE = "date";
		private static final String ELEMENT_PART = "part";
		private static final String NAME_ATTRIBUTE = "name";		
		private String backupName;		
		private String description;
		private String dateString;
		private String version;
		private Set items = new HashSet();   
		private StringBuffer buffer = new StringBuffer();
		private boolean adding = false;

		public void characters(char[] ch, int start, int length) throws SAXException
		{
			if (adding)
			{
				// Text is collected only inside description and name elements; SAX may deliver one
				// text node over several calls, so it is appended.
				this.buffer.append(ch, start, length);	
			}
		}

		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			if (DESCRIPTION_ELEMENT.equals(qName))
			{
				adding = false;
				this.description = this.buffer.toString();				
			}
			if (BACKUP_NAME.equals(qName))
			{
				adding = false;				
				this.backupName = this.buffer.toString();
			}
		}

		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			if (BACKUP_ELEMENT.equals(qName))
			{
				dateString = attributes.getValue(DATE_ATTRIBUTE);
				version = attributes.getValue(DESCRIPTION_VERSION);
			}
			else if (DESCRIPTION_ELEMENT.equals(qName) || BACKUP_NAME.equals(qName))
			{
				adding = true;
				// The shared buffer is cleared on each start so description and name text do not
				// run together.
				this.buffer.setLength(0);
			}
			else if (ELEMENT_PART.equals(qName))
			{
				// A set, so repeated part names are counted once; a part without a name attribute
				// adds null.
				items.add(attributes.getValue(NAME_ATTRIBUTE));
			}
		}

		public String getDateString()
		{
			return this.dateString;
		}

		public String getDescription()
		{
			return this.description;
		}
		
		public String getVersion()
		{
			return this.version;
		}
		
		public String getBackupName(){
		    return backupName;
		}

		public Set getItems()
		{
			return items;
		}
		
		

	}
}
