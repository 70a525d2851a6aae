package com.cydavik.cc.bl.snmp.builder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Sets the agent version
 */
public class CCSNMPAgentVersionSetter {

	String version;
	Document doc;
	
	public CCSNMPAgentVersionSetter(String version) {
		this.version = version;
	}
	
	/**
	 * This method opens the file, modifies the version and save it
	 * on the hard disk
	 * @param f
	 * @throws Exception
	 */
	public synchronized void saveConfiguration(File f) throws Exception {
		// Kept in sysDescr when the status file is missing, has no Platform line, or the line has
		// no quoted value.
		String hardwareVersion = "<NOT VERIFIED>";
		String line = "";
		BufferedReader br;
		File statusFile = new File("/tmp/status-info");
		if (statusFile.exists()) {
			br = new BufferedReader(new FileReader(statusFile));
			//find the line that include "Platform"
			while ((line = br.readLine()) != null) {
				// Only the first line containing Platform is examined. The loop breaks after it
				// whether or not a value was found.
				if (line.indexOf("Platform") != -1) {
					
					//find the substring "=>" in the "line"
					//tmpHardwareVersion - the line after this subline
					int indx = line.indexOf("=>");
					// Requires "=>" after column 0. The value is then taken between the first and
					// last single quote after it. For example, "Platform => 'ABC'" yields ABC.
					if (indx > 0) {
						String tmpHardwareVersion = line.substring(indx);
						//now we have to find the string that placed between "'" and "'"
						int primIndx = tmpHardwareVersion.indexOf("'");
						int secIndx = tmpHardwareVersion.lastIndexOf("'");
						// The substring starts with "=>", so any quote is at index 2 or later. The
						// inequality rejects a line with only one quote.
						if (primIndx > 0 && secIndx > 0 && primIndx != secIndx ) {
							primIndx++;
							hardwareVersion = tmpHardwareVersion.substring(primIndx, secIndx);
						}
					}
					break;
				}
			}
			br.close();
			
		}
	
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities while parsing the configuration
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		doc = builder.parse(f);
		Element root = doc.getDocumentElement();		
		NodeList childNodes =  root.getChildNodes();
		Node node = null;
		for (int i = 0; i < childNodes.getLength(); i++) {
			node = childNodes.item(i);
			//systemGroup element? to marshal the sysDescr
			if ("systemGroup".equals(node.getNodeName())) {
				NodeList sysGroupNodes = node.getChildNodes(); 
				for (int j = 0; j < sysGroupNodes.getLength(); j++) {
					Node sysNode = sysGroupNodes.item(j);
					//sysDescr element? can marshal
					if ("sysDescr".equals(sysNode.getNodeName())) {
						marshalElement(sysNode, "Cydavik Computer; CommandCenter Secure Gateway; Version " + this.version + "; " + hardwareVersion + " HW");
						break; // For
					}
				}
			}
		}
		
		 // Create transformer factory
	    TransformerFactory tranFactory = TransformerFactory.newInstance();
	 
	    // Create transformer
	    Transformer aTransformer = tranFactory.newTransformer();
	    
	    aTransformer.setOutputProperty(OutputKeys.METHOD, "xml");
	    aTransformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");        
	    
	    //Read the DOM tree and store it data to the file
	    BufferedWriter out = new BufferedWriter(new FileWriter(f));
	    
	    // Use a Transformer for output
	    Source src = new DOMSource(doc);
	    Result dest = new StreamResult(out);
	    aTransformer.transform(src, dest);
	    out.close();
	    
	}
	
	/**
	 * This method marshals the node
	 * @param node 
	 * @param value
	 */
	private void marshalElement(Node node, String value) {		
		// Sets the value of every child node of sysDescr. An empty sysDescr element therefore
		// stays empty.
		NodeList tmp = node.getChildNodes();		
		for (int j = 0; j < tmp.getLength(); j++) {
			Node tmpNode = tmp.item(j);
			tmpNode.setNodeValue(value);			
		}
	
	}

}
