/*
 * Command-line tool that parses an XML file into a DOM, applies one of five edits chosen by a
 * numeric mode, and writes the whole document back over the same file. main checks the argument
 * count for the chosen mode, stores the arguments in a new instance and turns the boolean from
 * startProcessing into the exit status (0 or 1). Each mode walks the tree with an ArrayList used
 * as a stack: children are pushed in document order and popped from the end, so the walk is
 * depth-first with the last child of each node visited first. In modes 1, 2, 4 and 5 the walk does
 * not descend into an element once it has matched. Mode 1 replaces the text of tagName elements
 * whose attrName attribute equals attrValue, mode 2 replaces the text of every tagName element,
 * mode 3 sets an attribute on one tagName element or creates that element, mode 4 removes an
 * attribute, and mode 5 removes the elements themselves.
 */
package com.cydavik.cc.bl.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility for changing partition names in cc application files.
 * 
 * The usage of the tool is:
 * 
 * java com.cydavik.cc.bl.util.PartitionNameChanger xmlType fileName tagName [customArgument]+ 
 * 			xmlType - one of 1,2,3,4 or 5
 * 			fileName - xml file to change
 * 			tagName - the name of tag (<attribute ..)
 * 
 * 
 * 			if xmlType is 1 the rest of argumetns are : 
 * 				attrName - the name of attibute (<attribute name=...)
 * 				attrValue - value of attName (<attribute name="PartitionName" ...)
 * 				newValue - the new value to set for this tag. (<attribute name="PartitionName">Value<... )
 * 			if xmlType is 2 the rest of arguments are : 
 * 				newValue - the new value to set for this tag. (<attribute>Value<... )
 * 			if xmlType is 3 the rest of arguments are : 
 * 				attrName - the name of attibute (<attribute name=...)
 * 				attrValue - the name of parent node (if we should add tagName)
 *  			newValue - the new value to set for this tag. (<attribute maxAllowedLen="newValue"... )
 *          if xmlType is 4 the rest of arguments are:
 *              attrName - the name of attibute (<attribute dataType=...) to be deleted 
 *          if xmlType is 5 all other arguments are ignored. 
 */

public class PartitionNameChanger {
	
	/**
	 * Mode numbers as given in the first command-line argument; main and startProcessing both
	 * switch on them.
	 */
	private static final int TYPE_1 = 1;
	private static final int TYPE_2 = 2;
	private static final int TYPE_3 = 3;
	private static final int TYPE_4 = 4;
	private static final int TYPE_5 = 5;

	/**
	 * Selects which processTypeN method startProcessing runs on the parsed document.
	 */
	private int xmlType;
	private String fileName;
	private String tagName;
	/**
	 * attrName, attrValue and newValue stay null in the modes that take no argument for them, as
	 * main shows.
	 */
	private String attrName;
	private String attrValue;
	private String newValue;
	
	private PartitionNameChanger(int xmlType, String fileName, String tagName, String attrName, String attrValue, String newValue ) {
		this.xmlType = xmlType;
		this.fileName = fileName;
		this.tagName = tagName;
		this.attrName = attrName;
		this.attrValue = attrValue;
		this.newValue = newValue;
	}
	
	public static void main(String[] args) {
		// With no arguments there is no mode to read, so the tool prints usage and exits with
		// status 1.
		if ( args.length == 0 ) {
			printUsage();
			System.exit(1);
			return;
		}
		int xmlType;
		try{
			// A non-numeric mode such as "x" fails parsing and ends the same way as a missing one.
			xmlType = Integer.parseInt(args[0]);
		} catch (NumberFormatException nfe) {
			printUsage();
			System.exit(1);
			return;
		}
		PartitionNameChanger changer;
		
		switch (xmlType) {
			case TYPE_1: {
				// Six arguments: mode, file, tag, attribute name, attribute value and new text.
				if (args.length != 6 ) {
					printUsage();
					System.exit(1);
				}
				changer = new PartitionNameChanger( xmlType, args[1], args[2], args[3], args[4], args[5] );
				break;
			}
			case TYPE_2: {
				if (args.length != 4 ) {
					printUsage();
					System.exit(1);
				}
				// Mode 2 takes only the new text, found in the fourth argument.
				changer = new PartitionNameChanger( xmlType, args[1], args[2], null, null, args[3] );
				break;
			}
			case TYPE_3: {
				if (args.length != 6 ) {
					printUsage();
					System.exit(1);
				}
				changer = new PartitionNameChanger( xmlType, args[1], args[2], args[3], args[4], args[5] );
				break;
			}
			case TYPE_4: {
				if (args.length != 4 ) {
					printUsage();
					System.exit(1);
				}
				// In mode 4 the fourth argument is the attribute to remove.
				changer = new PartitionNameChanger( xmlType, args[1], args[2], args[3], null, null );
				break;
			}
			case TYPE_5: {
				if (args.length != 3 ) {
					printUsage();
					System.exit(1);
				}
				// Mode 5 needs only the file and the tag of the elements to delete.
				changer = new PartitionNameChanger( xmlType, args[1], args[2], null, null, null );
				break;
			}
			default:{
				printUsage();
				System.exit(1);
				return;
			}
		}
		
		// startProcessing catches every exception itself, so only its result decides between exit
		// status 0 and 1.
		if ( changer.startProcessing() ) {
			System.exit(0);
		} else {
			System.exit(1);
		}
	}
	
	private static void printUsage() {
		System.out.println("Usage : ");
		System.out.println("\t\t\tjava com.cydavik.cc.bl.util.PartitionNameChanger xmlType fileName tagName [customArgument]+" );
		System.out.println("\t\t\txmlType - one of 1,2 or 3" );
		System.out.println("\t\t\tfileName - xml file to change" );
		System.out.println("\t\t\ttagName - the name of tag (<attribute ..) /n");
		System.out.println("\t\t\tif xmlType is 1 the rest of argumetns are : ");
		System.out.println("\t\t\t\tattrName - the name of attibute (<attribute name=...)");
		System.out.println("\t\t\t\tattValue - value of attName (<attribute name=\"PartitionName\" ...)");
		System.out.println("\t\t\t\tnewValue - the new value to set for this tag. (<attribute name=\"PartitionName\">Value<... )");
		System.out.println("\t\t\tif xmlType is 2 the rest of arguments are : ");
		System.out.println("\t\t\t\tnewValue - the new value to set for this tag. (<attribute>Value<... )");
		System.out.println("\t\t\tif xmlType is 3 the rest of arguments are : ");
		System.out.println("\t\t\t\tattrName - the name of attibute (<attribute name=...)");
		System.out.println("\t\t\t\tattrValue - the name of parent node (if we should add tagName)");
		System.out.println("\t\t\t\tnewValue - the new value to set for this tag. (<attribute name=\"newValue\"... )");
		System.out.println("\t\t\tif xmlType is 4 the rest of arguments are : ");
		System.out.println("\t\t\t\tattrName - the name of attibute (<attribute name=...) to be deleted" );
		System.out.println("\t\t\tif xmlType is 5 all other arguments are ignored. ");
	}
	
	/**
	 * Parses the file, runs the edit for the mode, then serializes the edited DOM back over the
	 * same path. Parsing and editing finish before the output stream is opened. Any exception
	 * along the way is swallowed and reported only as false.
	 */
	private boolean startProcessing() {
		 try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			builderFactory.setValidating(false);
			// do not resolve external entities
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document inDoc = builder.parse(fileName);
			switch (xmlType) {
				case TYPE_1:
					processType1( inDoc );
					break;
				case TYPE_2:
					processType2( inDoc );
					break;
				case TYPE_3:
					processType3( inDoc );
					break;
				case TYPE_4:
					processType4( inDoc );
					break;
				case TYPE_5:
					processType5( inDoc );
					break;
			}
			// Indenting is turned off, so the serializer adds no line breaks or indentation of its
			// own.
			OutputFormat format = new OutputFormat( inDoc );
			format.setIndenting(false);
			format.setIndent(0);			
			FileOutputStream fileOut = null;
			File file = new File( fileName );
			try {
				fileOut = new FileOutputStream( file );
			} catch (FileNotFoundException ex) {
				// When the output stream cannot be opened, the code creates the file and tries
				// once more. If that second attempt also fails, the outer catch returns false.
				file.createNewFile();
				fileOut = new FileOutputStream( file );
			}
			XMLSerializer serializer = new XMLSerializer( fileOut, format );
			serializer.asDOMSerializer();
			serializer.serialize( inDoc );
			fileOut.flush();
			fileOut.close();
		 } catch ( Exception ex ) {
			 return false;
		 }
		 return true;
	}
	
	private void processType1(Document doc) throws Exception {
		Node mainNode = doc.getDocumentElement();
		ArrayList nodeList = new ArrayList();
		nodeList.add( mainNode );
		NodeList nodes = null;
		while (nodeList.size() > 0 ) {
			// Removing from the end makes the list a stack, so nodes are visited depth-first.
			Node node = (Node) nodeList.remove(nodeList.size() - 1);
			final NamedNodeMap map = node.getAttributes();
			Node item;
			// Only elements carry attributes. Text and other nodes give a null map here and can
			// never match.
			if (map != null) {
                item = map.getNamedItem(attrName);
            } else {
                item = null;
            }
		
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(tagName) && item != null ) {
				// The match needs both the tag name and an exact attribute value. For example,
				// with tag "attribute", name "name" and value "PartitionName", the element
				// <attribute name="PartitionName">old</attribute> gets newValue as its text. The
				// continue then skips its children.
				if ( item.getNodeValue().equals(attrValue) ) {
					setTextValue(node, newValue);
					continue;
				}
			}
			nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); ++i) {
				nodeList.add( nodes.item(i) );
			}
		}
	}
	
	private void processType2(Document doc) throws Exception {
		Node mainNode = doc.getDocumentElement();
		ArrayList nodeList = new ArrayList();
		nodeList.add(mainNode);
		NodeList nodes = null;
		while (nodeList.size() > 0) {
			Node node = (Node) nodeList.remove(nodeList.size() - 1);
			// Every element named tagName matches, whatever its attributes, and its subtree is not
			// searched further.
			if (node.getNodeType() == Node.ELEMENT_NODE
					&& node.getNodeName().equals(tagName)) {
				setTextValue(node, newValue);
				continue;
			}
			nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); ++i) {
				nodeList.add(nodes.item(i));
			}
		}
	}
	
	private void processType3(Document doc) throws Exception {
		Node mainNode = doc.getDocumentElement();
		ArrayList nodeList = new ArrayList();
		nodeList.add(mainNode);
		NodeList nodes = null;
		Node parent = null;
		while (nodeList.size() > 0) {
			Node node = (Node) nodeList.remove(nodeList.size() - 1);
			if (node.getNodeType() == Node.ELEMENT_NODE
					&& node.getNodeName().equals(tagName)) {
				// Only the first match in this walk order is changed. The return also skips the
				// code below that would add a new element.
				setAttributeValue((Element) node, attrName, newValue);
				return;
			}
			// The last element named attrValue that the walk reaches becomes the parent used
			// below. It is kept only if no tagName element exists anywhere in the document.
			if (node.getNodeType() == Node.ELEMENT_NODE
					&& node.getNodeName().equals(attrValue)) {
				parent = node;
			}
			nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); ++i) {
				nodeList.add(nodes.item(i));
			}
			
		}
		// When neither the tag nor its intended parent exists, the tool only prints a message.
		// startProcessing still rewrites the file and reports success.
		if (parent == null) {
			System.out
					.println("\n\n\n****** Attribute " + attrName + " into " + tagName + " cannot be added " +
							"ebcause parent tag " + attrValue + " does not exist in file " + fileName );
			return;
		}
		// The new element goes in as the first child of the parent, and attrName is then set on it
		// to newValue.
		Node node = addNode(doc, parent, tagName);
		setAttributeValue((Element) node, attrName, newValue);
	}
	
	private void processType4(Document doc) throws Exception {
		Node mainNode = doc.getDocumentElement();
		ArrayList nodeList = new ArrayList();
		nodeList.add( mainNode );
		NodeList nodes = null;
		while ( nodeList.size() > 0 ) {
			Node node = (Node) nodeList.remove( nodeList.size() - 1 );
		
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(tagName) ) {
				// Under DOM rules, removing an attribute that is not present has no effect, so
				// matching elements without it are left as they are.
				deleteAttribute( (Element)node, attrName );
				continue;
			}
			nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); ++i) {
				nodeList.add( nodes.item(i) );
			}
		}
	}
	
	private void processType5(Document doc) throws Exception {
		Node mainNode = doc.getDocumentElement();
		ArrayList nodeList = new ArrayList();
		nodeList.add( mainNode );
		NodeList nodes = null;
		while ( nodeList.size() > 0 ) {
			Node node = (Node) nodeList.remove( nodeList.size() - 1 );
		
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(tagName) ) {
				// The node was already popped and its children were never pushed, so detaching it
				// does not disturb the walk.
				deleteNode( node.getParentNode(), node );
				continue;
			}
			nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); ++i) {
				nodeList.add( nodes.item(i) );
			}
		}
	}
	
	/**
	 * Returns the value of the first direct text child, or "" when the node has no text child.
	 */
	private String getTextValue( Node parent ) {
		NodeList list = parent.getChildNodes();
		for ( int i = 0; i < list.getLength(); ++i ) {
			Node node = list.item(i);
			if (node.getNodeType() == Node.TEXT_NODE) {
				return node.getNodeValue();
			}
		}
		return "";
	}
	
	/**
	 * Changes only the first direct text child. An element with no text child, such as an empty
	 * <attribute/>, is left unchanged and nothing is printed.
	 */
	private void setTextValue( Node parent, String newValue ) {
		NodeList list = parent.getChildNodes();
		for ( int i = 0; i < list.getLength(); ++i ) {
			Node node = list.item(i);
			if (node.getNodeType() == Node.TEXT_NODE) {
				node.setNodeValue( newValue );
				System.out.println("\n\n\n SetTextValue " + newValue + " into file " + fileName );
				return;
			}
		}
	}
	
	private void setAttributeValue( Element parent, String attrName, String attrValue) {
		// Under DOM rules, setAttribute overwrites an existing attribute of that name or adds a
		// new one.
		parent.setAttribute( attrName, attrValue );
		System.out.println("\n\n\n SetAttributeTextValue " + newValue + " into file " + fileName );
	}
	
	private void deleteAttribute( Element parent, String attrName) {
		parent.removeAttribute(attrName);
		System.out.println("\n\n\n delete attribute " + attrName + " into file " + fileName );
	}
	
	private void deleteNode( Node parent, Node removeMe) {
		parent.removeChild(removeMe);
		System.out.println("\n\n\n delete node " + removeMe.getNodeName() + " into file " + fileName);
	}
	
	private Node addNode ( Document doc, Node parent, String tagName ) {
		Element newNode = doc.createElement(tagName);
		// getFirstChild is null for an empty parent, and insertBefore with a null reference
		// appends, so the element is placed correctly either way.
		parent.insertBefore(newNode, parent.getFirstChild());
		System.out.println("\n\n\n added node " + tagName + " into file " + fileName);
		return newNode;
	}

}
