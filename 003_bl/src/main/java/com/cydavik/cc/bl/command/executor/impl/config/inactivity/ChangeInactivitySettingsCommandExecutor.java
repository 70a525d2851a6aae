/*
 * Handles a change to the inactivity timeout. executeImpl stores the new session timeout under the
 * "inactivity.session.timeout" configuration key, publishes an InactivityTimeoutChangedEvent,
 * writes an audit entry and returns success. If the class's properties bundle failed to load, it
 * returns an ErrorCommandResult and changes nothing. openDocument parses an XML file, passes the
 * DOM to process and writes the result back over the same file. process sets connectionTimeout on
 * each Connector element whose port matches the bundle's "port" entry, so it needs propRB to be
 * loaded first.
 */
package com.cydavik.cc.bl.command.executor.impl.config.inactivity;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.inactivity.ChangeInactivitySettingsCommand;
import com.cydavik.cc.bl.configuration.ConfigManagerLocal;
import com.cydavik.cc.bl.event.objects.inactivity.InactivityTimeoutChangedEvent;
import com.cydavik.cc.bl.objects.dto.configuration.InactivityTimer;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.PropertyResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Level;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChangeInactivitySettingsCommandExecutor extends
		AbstractCommandExecutor {

	private static final String CONFIG_XML_FILE = "jboss.service.xml";

	/**
	 * name of connector tagname in xml file
	 */
	private static final String CONNECTOR_TAG_NAME = "Connector";

	/**
	 * Attribute name to find right tag
	 */
	private static final String PORT_ATTR_NAME = "port";

	/**
	 * Attribute name to change value
	 */
	private static final String CONNECTION_TIMEOUT_ATTR_NAME = "connectionTimeout";
	/**
	 * Property resourcess to read port , etc
	 */
	private static PropertyResourceBundle propRB = null;
	static {
		// Any failure while loading the bundle, including a missing resource stream, is caught so
		// class loading still succeeds; the null propRB is reported later by executeImpl.
		try {
			propRB = new PropertyResourceBundle(
					ChangeInactivitySettingsCommandExecutor.class
							.getResourceAsStream(
									"ChangeInactivitySettingsCommandExecutor.properties"));
		} catch (Exception ex) {
			propRB = null;
		}
	}

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.inactivity.ChangeInactivitySettingsCommandExecutor.LOG_EXECUTE_IMPL_BEGIN"));
		}

		// This check runs before anything is stored, so a missing bundle means no property change,
		// no event and no audit entry.
		if (propRB == null) {
			return (new ErrorCommandResult(new NullPointerException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.inactivity.ChangeInactivitySettingsCommandExecutor.EXCEPTION_CANNOT_FIND_RESOURCE_CHANGE_INACTIVITY_SETTINGS_COMMAND_EXECUTOR_PROPERTIES"))));
		}

		ChangeInactivitySettingsCommand cmd = (ChangeInactivitySettingsCommand) command;
		InactivityTimer inactivityTimer = cmd.getInactivityTimer();
		ConfigManagerLocal configManager = BeanHelper.getConfigManagerHome()
				.create();

		// GetInactivitySettingsCommandExecutor reads this key back and parses it as an Integer, so
		// the stored text must be a plain decimal number.
		configManager.setProperty("inactivity.session.timeout", ""
				+ inactivityTimer.getSessionTimeout());

		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.inactivity.ChangeInactivitySettingsCommandExecutor.LOG_EXECUTE_IMPL_CONFIGURATION_PROPERTIES_SET"));
		}

		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.inactivity.ChangeInactivitySettingsCommandExecutor.LOG_EXECUTE_IMPL_END"));
		}

		// The event and the audit entry follow the property write, so they are only produced once
		// setProperty has returned without throwing.
		InactivityTimeoutChangedEvent change = new InactivityTimeoutChangedEvent(
				inactivityTimer.getSessionTimeout());
		sendEvent(change);

		this.auditTrailLogger.info(MessageCode.INACTIVITY_TIMER_UPDATED,
				new Object[] { inactivityTimer.getSessionTimeout().toString() });

		return new SuccessCommandResult();
	}

	private void openDocument(String fileToOpen, Integer sessionTimeout) {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.inactivity.ChangeInactivitySettingsCommandExecutor.LOG_OPEN_DOCUMENT_BEGIN"));
		}

		// the document is rewritten in place
		String fileToCreate = fileToOpen;

		try {
			// create a parser instance using JAXP factory
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Validation is turned off, and external general and parameter entities are disabled
			// so that parsing does not load content the document refers to from outside.
			factory.setValidating(false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();

			// parse and build a DOM document from input
			Document inDoc = builder.parse(fileToOpen);

			// process edits inDoc in place; the serialization that follows writes out this changed
			// tree.
			process(inDoc, sessionTimeout);

			// configure an indenting output format
			OutputFormat format = new OutputFormat(inDoc);

			// These settings affect only the layout of the rewritten file: lines wrap at 65
			// characters with a two-space indent.
			format.setLineWidth(65);
			format.setIndenting(true);
			format.setIndent(2);

			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.inactivity.ChangeInactivitySettingsCommandExecutor.LOG_OPEN_DOCUMENT_XML_PARSED"));
			}

			// serialize the document to output stream
			FileOutputStream fileOut = null;
			File file = new File(fileToCreate);
			// If the stream cannot be opened, the file is created and opening is tried once more;
			// a second failure goes to the outer catch.
			try {
				fileOut = new FileOutputStream(file);
			} catch (FileNotFoundException ex) {
				file.createNewFile();
				fileOut = new FileOutputStream(file);
			}

			XMLSerializer serializer = new XMLSerializer(fileOut, format);

			serializer.asDOMSerializer();

			serializer.serialize(inDoc);

			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.inactivity.ChangeInactivitySettingsCommandExecutor.LOG_OPEN_DOCUMENT_XML_REWRITED"));
			}

			fileOut.flush();
			fileOut.close();

			
		} catch (Exception ex) {
			// Exceptions from parsing, process or writing are only logged at debug level and never
			// rethrown, so the caller cannot tell whether the file was updated.
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.inactivity.ChangeInactivitySettingsCommandExecutor.LOG_OPEN_DOCUMENT_EXCEPTION"), ex);
			}
		}

		if (logger.isEnabledFor(Level.DEBUG)) {
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.inactivity.ChangeInactivitySettingsCommandExecutor.LOG_OPEN_DOCUMENT_END"));
		}

	}

	/**
	 * Walks the DOM without recursion, using the ArrayList as a stack. It takes items from the end
	 * and pushes every child of each node that is not a matching Connector, so the tree is
	 * searched depth first. Connector elements are never descended into.
	 */
	private void process(Document doc, Integer sessionTimeout) {
		// find node with attribute
		Node mainNode = doc.getDocumentElement();
		ArrayList nodeList = new ArrayList();
		nodeList.add(mainNode);
		NodeList nodes = null;
		String portValue = propRB.getString(PORT_ATTR_NAME);

		while (nodeList.size() > 0) {
			// Because the last item is taken first and children are pushed in document order,
			// siblings are visited from last to first.
			Node node = (Node) nodeList.remove(nodeList.size() - 1);

			if (node.getNodeType() == Node.ELEMENT_NODE
					&& node.getNodeName().equalsIgnoreCase(
							CONNECTOR_TAG_NAME)) {
				NamedNodeMap children = node.getAttributes();
				// Ports are compared ignoring case against the bundle value. A Connector with no
				// port attribute gets null from getNamedItem, which raises a NullPointerException
				// that reaches openDocument's catch.
				if (children.getNamedItem(PORT_ATTR_NAME)
						.getNodeValue().equalsIgnoreCase(portValue)) {
					// found connector
					Node child = children
							.getNamedItem(CONNECTION_TIMEOUT_ATTR_NAME);
					// An existing connectionTimeout is overwritten. Otherwise a new attribute is
					// created on the document and attached. Every Connector whose port matches is
					// updated, not just the first.
					if (child != null) {
						// set value of
						// CONNECTION_TIMEOUT_ATTR_NAME attrib
						child.setNodeValue(sessionTimeout.toString());
					} else {
						// create the missing attribute
						Node newNode = doc.createAttribute(
								CONNECTION_TIMEOUT_ATTR_NAME);
						newNode.setNodeValue(sessionTimeout.toString());
						children.setNamedItem(newNode);
					}
				}
			} else {
				nodes = node.getChildNodes();
				// adding childs to ArrayList
				for (int i = 0; i < nodes.getLength(); i++) {
					nodeList.add(nodes.item(i));
				}
			}
		}
	}

}
