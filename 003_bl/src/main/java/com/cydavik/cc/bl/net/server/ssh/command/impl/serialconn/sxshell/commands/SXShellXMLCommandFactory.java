/*
 * Singleton created on first use that loads command definitions from the resource
 * "sx_ssh_commands.xml" with a SAX parser. It maps each command name and each alias to the same
 * definition. Lookups are exact string matches on these keys. Commands whose executor cannot be
 * created are left out. A missing resource leaves the map empty without a message, and a parse
 * error leaves whatever was registered before it, with a warning.
 */
package com.cydavik.cc.bl.net.server.ssh.command.impl.serialconn.sxshell.commands;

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

public class SXShellXMLCommandFactory {
	/**
	 * Keys are command names and aliases, and several keys may share one definition; a later put
	 * with the same key replaces the earlier mapping.
	 */
	private Map commandNameToDefinition = new HashMap();
	
	private static SXShellXMLCommandFactory instance;
	protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	
	/**
	 * Private constructor
	 */
	protected SXShellXMLCommandFactory() {
		super();
	}

	/**
	 * Create and / or return instance of this class
	 * 
	 * @return instance of this class
	 */
	public static SXShellXMLCommandFactory getInstance() {
		// The first call creates the instance and loads the definitions; later calls return the
		// same instance.
		if (instance == null) {
			instance = new SXShellXMLCommandFactory();
			instance.init();
		}
		return instance;
	}

	public SXShellCommandDefinition getCommandDefinition(String commandName) {
		return (SXShellCommandDefinition) commandNameToDefinition.get(commandName);
	}

	/**
	 * Returns all keys, aliases included, in the map's own unsorted order; the shell sorts them.
	 */
	public String[] getSupportedCommands() {
		Set keys = commandNameToDefinition.keySet();
		Iterator keysIterator = keys.iterator();
		String result[] = new String[keys.size()];
		String key;
		int index = 0;
		
		while (keysIterator.hasNext()) {
			key = keysIterator.next().toString();
			result[index++] = key;
		}
		
		return result;
	}
	
	private void init() {
		init("sx_ssh_commands.xml");
	}

	/**
	 * Loads the command definitions from the named resource (relative to the class of this
	 * factory, or absolute with a leading '/').
	 */
	protected void init(String resource) {
		// Without a leading '/', the name is resolved in this class's package; a null stream skips
		// parsing and logs nothing.
		InputStream in = getClass().getResourceAsStream(resource);

		try {
			if (in != null) {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				parser.parse(in, new SXSSHCommandsHandler());
			}
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.WARN))
				logger
						.warn(CommandCenterJbossMessages
								.getString("SSHServer.ERR_IN_COMMUNICATION",
										new String[] {e.getMessage()}), e);
		}
	}

	
	/**
	 * Matches elements by qName, so a namespace prefix on an element would make it go
	 * unrecognised.
	 */
	private class SXSSHCommandsHandler extends DefaultHandler {
		private static final String ELEMENT_COMMAND = "command";

		private static final String ELEMENT_COMMAND_DESCRIPTION = "description";

		private static final String ELEMENT_ALIASES = "aliases";

		private static final String ELEMENT_ALIAS = "alias";

		private static final String ATTRIBUTE_NAME = "name";

		private static final String ATTRIBUTE_EXECUTOR = "executor";


		/**
		 * Replaced at each command start tag and not cleared at its end, so description and
		 * aliases end tags always act on the command started last.
		 */
		private SXShellCommandDefinition currentCommandDefinition = null;

		private StringBuffer currentCommandDescription = null;

		private List currentCommandAliases = null;

		private boolean inDescriptionElement = false;

		private boolean inAliasElement = false;
		
		private StringBuffer currentAlias = null;

		
		/**
		 * Default constructor
		 */
		public SXSSHCommandsHandler() {
			super();
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (ELEMENT_COMMAND.equals(qName)) {
				currentCommandDefinition = new SXShellCommandDefinition();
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

		public void endElement(String uri, String localName, String qName) throws SAXException {
			// Registration waits for the closing command tag, by which point the nested
			// description and aliases have been set. getExecutor builds a throwaway instance as a
			// check, and a command whose class fails is skipped. For example, name="x" with one
			// alias "y" puts both keys "x" and "y".
			if (ELEMENT_COMMAND.equals(qName)
					&& (currentCommandDefinition.getExecutor() != null)) {
				commandNameToDefinition.put(currentCommandDefinition
						.getCommandName(), currentCommandDefinition);
				// getAliases() is null if the command had no aliases element, so this loop is then
				// skipped.
				for (int i = 0; currentCommandDefinition.getAliases() != null
						&& i < currentCommandDefinition.getAliases().size(); i++) {
					// Aliases are put after the name, so an alias equal to an earlier command name
					// takes over that key.
					commandNameToDefinition.put(currentCommandDefinition
							.getAliases().get(i), currentCommandDefinition);
				}
			}

			// The text arrives through characters(), which SAX may call several times for one
			// element, so it is gathered in a buffer until this end tag.
			if (ELEMENT_COMMAND_DESCRIPTION.equals(qName)) {
				currentCommandDefinition
						.setDescription(currentCommandDescription.toString());
				inDescriptionElement = false;
			}

			if (ELEMENT_ALIAS.equals(qName)) {
				currentCommandAliases.add(currentAlias.toString());
				inAliasElement = false;
			}

			// The list is handed to the definition and the field is reset, so the next command
			// starts without aliases.
			if (ELEMENT_ALIASES.equals(qName)) {
				currentCommandDefinition.setAliases(currentCommandAliases);
				currentCommandAliases = null;
			}
		}

		/**
		 * Text outside description and alias elements is dropped; alias text is not trimmed, so
		 * surrounding whitespace becomes part of the key.
		 */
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
