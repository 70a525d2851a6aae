/*
 * Loads the shell's command table from an XML resource on the classpath and answers lookups by
 * name or alias. A SAX handler builds one definition per command element, gathering its
 * description and alias text. On the command's end tag it stores the definition under its name and
 * under each alias in one shared map, so every key for a command resolves to the same object. The
 * single instance is created and loaded on the first getInstance call.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.ksx2shell.commands;

import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class KSX2ShellXMLCommandFactory {

	protected static final String commandsConfigFile = "ksx2_ssh_commands.xml";
	/**
	 * Canonical names and aliases are both keys here, all mapping to definitions; a later command
	 * reusing a name or alias replaces the earlier entry.
	 */
	protected Map commandNameToDefinition = new HashMap();
	private static KSX2ShellXMLCommandFactory instance;
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	protected KSX2ShellXMLCommandFactory() {
	}

	public static KSX2ShellXMLCommandFactory getInstance() {
		if (instance == null) {
			instance = new KSX2ShellXMLCommandFactory();
			instance.init(commandsConfigFile);
		}
		return instance;
	}

	public KSX2ShellCommandDefinition getCommandDefinition(String commandName) {
		return (KSX2ShellCommandDefinition) this.commandNameToDefinition
				.get(commandName);
	}

	/**
	 * Returns every key, aliases included, in the map's unspecified iteration order; callers that
	 * want one entry per command must compare the key with the definition's own name.
	 */
	public String[] getSupportedCommands() {
		Set keys = this.commandNameToDefinition.keySet();
		Iterator keysIterator = keys.iterator();
		String[] result = new String[keys.size()];
		for (int i = 0; i < keys.size(); i++) {
			String key = keysIterator.next().toString();
			result[i] = key;
		}
		return result;
	}

	/**
	 * A resource that is not found gives a null stream and is skipped without any log entry. Parse
	 * errors are logged, and commands stored before the error stay in the map.
	 */
	protected void init(String commandsConfigFile) {
		InputStream in = KSX2ShellXMLCommandFactory.class
				.getResourceAsStream(commandsConfigFile);
		try {
			if (in != null) {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// External general and parameter entities are turned off, so the parser does not
				// fetch outside content the file refers to.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser parser = factory.newSAXParser();
				parser.parse(in, new KSX2SSHCommandsHandler());
			}
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.WARN)) {
				logger.warn(CommandCenterJbossMessages.getString(
						"SSHServer.ERR_IN_COMMUNICATION",
						new String[] { e.getMessage() }), e);
			}
		}
	}

	protected class KSX2SSHCommandsHandler extends DefaultHandler {
		private static final String ELEMENT_COMMAND = "command";
		private static final String ELEMENT_COMMAND_DESCRIPTION = "description";
		private static final String ELEMENT_ALIASES = "aliases";
		private static final String ELEMENT_ALIAS = "alias";
		private static final String ATTRIBUTE_NAME = "name";
		private static final String ATTRIBUTE_EXECUTOR = "executor";
		/**
		 * State for the command element currently open. Text arrives through characters() in one
		 * or more chunks, so it is gathered in buffers while the matching flag is set.
		 */
		private KSX2ShellCommandDefinition currentCommandDefinition = null;
		private StringBuffer currentCommandDescription = null;
		private List currentCommandAliases = null;
		private boolean inDescriptionElement = false;
		private boolean inAliasElement = false;
		private StringBuffer currentAlias = null;

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (ELEMENT_COMMAND.equals(qName)) {
				currentCommandDefinition = new KSX2ShellCommandDefinition();
				currentCommandDefinition.setCommandName(attributes
						.getValue(ATTRIBUTE_NAME));
				currentCommandDefinition.setExecutorClassName(attributes
						.getValue(ATTRIBUTE_EXECUTOR));
			}
			if (ELEMENT_COMMAND_DESCRIPTION.equals(qName)) {
				currentCommandDescription = new StringBuffer();
				inDescriptionElement = true;
			}
			if (ELEMENT_ALIASES.equals(qName)) {
				currentCommandAliases = new ArrayList();
			}
			if (ELEMENT_ALIAS.equals(qName)) {
				currentAlias = new StringBuffer();
				inAliasElement = true;
			}
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if (ELEMENT_COMMAND.equals(qName)) {
				// Instantiating the executor here acts as a check: a command whose class cannot be
				// created is left out of the map entirely, aliases included.
				if (currentCommandDefinition.getExecutor() != null) {
					commandNameToDefinition.put(currentCommandDefinition
							.getCommandName(), currentCommandDefinition);
					// commands without an aliases element have no alias list
					if (currentCommandDefinition.getAliases() != null) {
						for (int i = 0; i < currentCommandDefinition.getAliases()
								.size(); i++) {
							commandNameToDefinition.put(
									currentCommandDefinition.getAliases().get(i),
									currentCommandDefinition);
						}
					}
				}
			}
			if (ELEMENT_COMMAND_DESCRIPTION.equals(qName)) {
				currentCommandDefinition.setDescription(currentCommandDescription.toString());
				inDescriptionElement = false;
			}
			if (ELEMENT_ALIAS.equals(qName)) {
				currentCommandAliases.add(currentAlias.toString());
				inAliasElement = false;
			}
			// Aliases are attached only when the aliases element closes, which precedes the
			// command's end tag, so they are present when the command is stored.
			if (ELEMENT_ALIASES.equals(qName)) {
				currentCommandDefinition.setAliases(currentCommandAliases);
				currentCommandAliases = null;
			}
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (inDescriptionElement) {
				currentCommandDescription.append(new String(ch, start, length));
			} else if (inAliasElement) {
				currentAlias.append(new String(ch, start, length));
			}
		}
	}
}
