/*
 * Reads a version-update XML document once and answers queries against it. init parses the file
 * into a DOM, and getTableUpdates and isDroped then search that DOM with XPath expressions
 * supplied by the caller. getTableUpdates turns the selected elements into DBUpdate records, but
 * only when the root's since version lies after the archive version and no later than the current
 * version. isDroped reports whether any selected element carries the DROP action. Until init
 * succeeds, both queries find no document and return an empty list or false.
 */
package com.cydavik.cc.setup.restore;

import com.cydavik.cc.bl.util.CydavikVersionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VersionUpdatesLoader {
	
	private Document doc = null;
	
	/**
	 * Expansion of external entities is switched off. Any failure, including a missing file, is
	 * rethrown wrapped in one message and leaves doc unset.
	 */
	public void init()  throws Exception{
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			File file = new File ("/sg/jboss/ccbackup/version_updates.xml");
			
			doc = factory.newDocumentBuilder().parse(file);
		}catch (Exception ex) {
			throw new Exception("Version updates failed to execute", ex);
		}
	}
	
	public Collection getTableUpdates(String xpath, String currentVersion, String archiveVersion) throws Exception {
		List updates = new ArrayList();
		if (doc != null) {
			try {
				NodeList nodelist = XPathAPI.selectNodeList(doc, xpath);		
				
				if(nodelist.getLength() > 0) {
					// Every element shares the root's since value, so the version window admits
					// either all selected elements or none. For example, current 3.0.2, archive
					// 3.0.1 and since 3.0.2 admit them, while archive 3.0.2 admits none.
					Element root = doc.getDocumentElement();
					String since = root.getAttribute("since");

					for (int i = 0; i < nodelist.getLength(); i++){
						Element element = (Element)nodelist.item(i);

						// Versions are compared part by part as numbers, so "3.0.10" is after "3.0.9".
						if (CydavikVersionUtil.compare(currentVersion, since) >= 0 && CydavikVersionUtil.compare(archiveVersion, since) < 0) {
					
							DBUpdate updateElement = new DBUpdate();
							updateElement.name = element.getAttribute("name");
							updateElement.since = since;
							updateElement.column = element.getAttribute("column");
							updateElement.action = element.getAttribute("action");
							if("ADD".equals(updateElement.action)) {
								// Only ADD actions read a default; for other actions defaultValue
								// stays null.
								updateElement.defaultValue = element.getAttribute("default");
							}
							//we want to have in the updates the elements with the highest since
							if(updates.contains(updateElement)) { 
								// contains and lastIndexOf rely on DBUpdate.equals. A repeated
								// name and column at the same since therefore keeps the entry
								// already in the list; a replacement happens only when the new
								// since sorts higher as a plain string.
								int indx = updates.lastIndexOf(updateElement);
								DBUpdate oldUpdateElement = (DBUpdate)updates.get(indx);
								if(oldUpdateElement.getSince().compareTo(updateElement.since) < 0) {
									updates.remove(indx);
									updates.add(updateElement);
								}
							} else {
								updates.add(updateElement);
							}
						}
					}
				}	
			}catch(TransformerException e) {
				// Only XPath evaluation errors are wrapped here; other exceptions propagate
				// unchanged.
				throw new Exception("Failed to get table updates", e);
			}	
		}
		
		return updates;
	}
  
  /**
   * Check if this table is dropped in this version
   * @param xpath
   * @return true if one of the selected elements has the DROP action
   */
	public boolean isDroped(String xpath) {
		List updates = new ArrayList();
		if (doc != null) {
			try {
				// XPath errors are printed and fall through to false, so an invalid expression
				// reads as not dropped.
				NodeList nodelist = XPathAPI.selectNodeList(doc, xpath);		
				
				if(nodelist.getLength() > 0) {
					Element root = doc.getDocumentElement();
					String since = root.getAttribute("since");

					for (int i = 0; i < nodelist.getLength(); i++){
						Element element = (Element)nodelist.item(i);
						String action = element.getAttribute("action");
						if ("DROP".equals(action)) {
						  return true;
						}
					}
					return false;
				}
				else {
					return false;
				}
			}catch(TransformerException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public class DBUpdate {
		
		private String name;
		private String since;
		private String action;
		private String column;
		private String defaultValue;
		
		public String getColumn() {
			return column;
		}
		
		public String getDefaultValue() {
			return defaultValue;
		}
		
		public String getName() {
			return name;
		}
		
		public String getSince() {
			return since;
		}
		
		public String getAction() {
			return action;
		}
		
		public boolean equals(Object obj) {
			if(obj == null || !(obj instanceof DBUpdate)) return false;
			DBUpdate newUpdate = (DBUpdate)obj;
			
			// Any null name, since or column makes two updates unequal, even when an object is
			// compared with itself.
			if(this.name == null || newUpdate.getName() == null 
				|| this.since == null || newUpdate.getSince() == null
				|| this.column == null || newUpdate.getColumn() == null) {
				return false;
			}
			
			return (this.name.equals(newUpdate.getName()) 
				&& (this.since.equals(newUpdate.getSince())) 
				&& (this.column.equals(newUpdate.getColumn())));
		}
		
		public int hashCode() {
			// Uses only name, which stays consistent with equals because equal updates always
			// share a name.
			return this.name.hashCode();
		}
	}
}
