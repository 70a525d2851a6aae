/*
 * Builds, for each SSH user, a table that maps command names and aliases to SSH command
 * definitions parsed from the ssh_commands.xml resource beside this class. init first asks the
 * user manager which commands the user may run, resolves each through the command repository to a
 * command class, and keeps those class names. The SAX handler then builds one definition per
 * command element and stores it only if every command-permission class it names is in that set and
 * the definition has an executor. getInstance hands out the per-user instance inside an SshThread,
 * and the lookup methods read whatever table the last init filled.
 */
package com.cydavik.cc.bl.net.server.ssh.command;

import com.cydavik.cc.bl.command.exceptions.CommandNotFoundException;
import com.cydavik.cc.bl.command.loader.CommandDefinition;
import com.cydavik.cc.bl.command.loader.CommandRepository;
import com.cydavik.cc.bl.command.loader.CommandRepositoryFactory;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.net.server.ssh.command.exceptions.SSHCommandNotFoundException;
import com.cydavik.cc.bl.net.server.ssh.util.CCSSHConstants;
import com.cydavik.cc.bl.objects.persistable.command.Command;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.objects.CCPrincipal;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.users.UserManagerLocal;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.sshtools.j2ssh.SshThread;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jcmdline.IntParam;
import jcmdline.NetworkAddressParam;
import jcmdline.Parameter;
import jcmdline.StringParam;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loads command definitions from an external resource and provides
 * an access point for retrieving command definitions, pre-loaded with appropriate
 * options and arguments, given name, for instance. 
 */
public class SSHXMLCommandFactory {
    /**
     * Named after the runtime class, so a subclass would log under its own name.
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
    /**
     * Keys are command names and their aliases, and each value is an SSHCommandDefinition. Every
     * alias entry points at the same definition object as the name entry.
     */
    private Map commandNameToDefinition = new HashMap();
    /**
     * Command class names the user is allowed to run. The handler reads this at each
     * command-permission element, so init must fill it before parsing starts.
     */
    private Collection permitedCommandClassNames = new ArrayList(); 
	/**
	 * Set only on per-user instances, before their init. The shared instance keeps null here, and
	 * init passes it unchanged into the UserPK.
	 */
	private String username;			
	private static SSHXMLCommandFactory instance = null;
	/**
	 * Keyed by authorization name. It is only touched while holding the class monitor, through the
	 * static synchronized getInstance or the block in reload.
	 */
	private static Map userInstances = new HashMap();
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private SSHXMLCommandFactory() {
	}
	
	/**
	 * Because the method is static synchronized, a first-time user's init, including the user
	 * manager call and XML parsing, runs under the class lock, and other callers wait until it
	 * finishes.
	 */
	public static synchronized SSHXMLCommandFactory getInstance() {
		// Creation is lazy and synchronized; the shared instance starts with no user and empty maps
		// and serves callers outside an SshThread.
		if (instance == null) {
			instance = new SSHXMLCommandFactory();
		}
		
		// Inside an SSH session the definitions are loaded once per authorization name and cached,
		// so later calls by the same user reuse that user's maps.
		if (Thread.currentThread() instanceof SshThread) {
            SshThread sshThread = (SshThread) Thread.currentThread();
            // Relies on the SSH session having stored a CCSession under this thread property whose
            // principal is a CCPrincipal; the casts fail otherwise.
            CCPrincipal principal = (CCPrincipal) ((CCSession) sshThread.getProperty(CCSSHConstants.CC_SESSION_THREAD_PROPERTY)).getSecurityContext().getPrincipal();
            String userName = principal.getAuthorizationName();
            
            // Each authorization name has its own instance, so one user's call never changes the
            // definitions another user holds.
            SSHXMLCommandFactory userInstance = (SSHXMLCommandFactory) userInstances.get(userName);
            if (userInstance == null) {
        		userInstance = new SSHXMLCommandFactory();
        		// Must come before init, which builds the UserPK from this field.
        		userInstance.username = userName;
        		userInstance.init();
        		userInstances.put(userName, userInstance);
            }
            return userInstance;
		}
		return instance;
	}
	
	/**
	 * The shell's message listener calls this outside an SshThread, so every user's cached
	 * definitions are dropped and loaded again at that user's next call.
	 */
	public void reload() {
	    // Uses the same monitor as getInstance, so clearing cannot interleave with a lookup or
	    // insert of a user instance.
	    synchronized (SSHXMLCommandFactory.class) {
	        userInstances.clear();
	    }
	    // Rebuilds only this instance's own maps, outside the lock; cleared user instances are
	    // rebuilt later by getInstance.
	    this.init();
	}
	
	/**
	 * Runs in a fixed order: it fetches the user's commands, turns them into permitted class
	 * names, resets both maps, then parses the XML into the fresh map.
	 */
	private void init() {
        // The class object is cached in a static field on first use. getResourceAsStream with a
        // relative name resolves against this class's package, so the XML must sit in the same
        // package directory.
        final Class thisClass = sshXMLCommandFactoryClass == null ? sshXMLCommandFactoryClass = (loadClass("com.cydavik.cc.bl.net.server.ssh.command.SSHXMLCommandFactory")) :  sshXMLCommandFactoryClass;
        // Null when the resource is absent. Parsing is then skipped and the command map stays
        // empty after the reset below.
        InputStream commandConfigurationStream = thisClass.getResourceAsStream("ssh_commands.xml");
        try {
        	// obtain list of all available commands for the user
        	UserManagerLocal userManager = BeanHelper.getUserManagerHome()
					.create();
     
    		// The user key is built from this instance's username.
    		Collection availableCommands = userManager.getAvailableCommandsForUser(null, new UserPK(this.username));
    		CommandRepositoryFactory commandFactory = CommandRepositoryFactory.getInstance();
    		CommandRepository repository = commandFactory.getRepository();
       	    // Fresh collections replace the old ones so a reload drops stale definitions. If the
       	    // user manager calls above throw, control jumps to the catch first and the previous
       	    // maps remain.
       	    permitedCommandClassNames = new ArrayList();
       	    commandNameToDefinition = new HashMap();
    		if (availableCommands != null && !availableCommands.isEmpty()) {
            	for (Iterator i = availableCommands.iterator();i.hasNext();) {
            		Command availableCommand = (Command)i.next();
            		String commandName = ((CommandPK) availableCommand.getPrimaryKey()).getName();
            		// A command name the repository does not know is skipped, so it contributes no
            		// permitted class.
            		try {
	            		CommandDefinition definition = repository.getCommandDefinitionByName(commandName);
	            		permitedCommandClassNames.add(definition.getCommandClass());
            		} catch (CommandNotFoundException e) {
            			
            		}
            	}
    		}            
            // Parsing comes only after permitedCommandClassNames is complete, because the handler
            // consults it while reading.
            if (commandConfigurationStream != null) {
                SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
                SAXParser saxParser = saxParserFactory.newSAXParser();
                // The inner handler writes straight into this instance's commandNameToDefinition
                // as each command element closes.
                saxParser.parse(commandConfigurationStream, new SSHCommandsHandler());
            }
        }
        catch (Exception e) {
        	// Any failure from the user manager, the parser factory or the parse ends init here.
        	// Commands already stored before a parse error stay in the map.
        	if (logger.isEnabledFor(Level.WARN)) {
        		logger.error(CommandCenterJbossMessages.getString(
            			"SSHServer.ERR_IN_COMMUNICATION"), e);
        	}
        }
	}
	
    /**
     * An exact, case-sensitive match on a command name or alias. When nothing matches, the thrown
     * message includes the requested name.
     */
    public SSHCommandExecutor findExecutorByCommandName(String command) throws SSHCommandNotFoundException { 
        if (commandNameToDefinition.containsKey(command)) 
            return ((SSHCommandDefinition)commandNameToDefinition.get(command)).getExecutor();
        throw new SSHCommandNotFoundException(CommandCenterJbossMessages.getString(
                "com.cydavik.cc.bl.net.server.ssh.command.SSHXMLCommandFactory.ERR_UNABLE_TO_LOCATE_COMMAND", new String[] {command}));
    }

    /**
     * Same lookup as findExecutorByCommandName, but it returns the whole definition, with its
     * options, arguments, groups and description.
     */
    public SSHCommandDefinition findDefinitionByCommandName(String command) throws SSHCommandNotFoundException {
        if (commandNameToDefinition.containsKey(command)) 
            return ((SSHCommandDefinition)commandNameToDefinition.get(command));
        throw new SSHCommandNotFoundException(CommandCenterJbossMessages.getString(
                "com.cydavik.cc.bl.net.server.ssh.command.SSHXMLCommandFactory.ERR_UNABLE_TO_LOCATE_COMMAND", new String[] {command}));
    }
    
    /**
     * Returns a copy that callers can change without touching the map. It includes aliases, so a
     * command "list" with alias "ls" yields both names.
     */
    public List getSupportedCommandNames() {
        return new ArrayList(commandNameToDefinition.keySet());
    }
    
    /**
     * Holds one entry per key, so a definition with two aliases appears three times in the list.
     */
    public List getSupportedCommands() {
        return new ArrayList(commandNameToDefinition.values());
    }

    /**
     * Builds one command at a time from SAX events. Its current* fields hold the command in
     * progress, and a new command element replaces them.
     */
    private class SSHCommandsHandler extends DefaultHandler {
        private static final String ELEMENT_COMMAND = "command";
        private static final String ELEMENT_COMMAND_DESCRIPTION = "description";
        private static final String ELEMENT_COMMAND_PERMISSION = "command-permission";
        private static final String ELEMENT_PARAMETERS = "parameters";
        private static final String ELEMENT_PARAMETER_GROUP = "parameter_group";
        private static final String ELEMENT_INT_OPTION = "int_option";
        private static final String ELEMENT_STRING_OPTION = "string_option";
        private static final String ELEMENT_HOST_OPTION = "host_option";
        private static final String ELEMENT_INT_ARGUMENT = "int_argument";
        private static final String ELEMENT_STRING_ARGUMENT = "string_argument";
        private static final String ELEMENT_HOST_ARGUMENT = "host_argument";
        private static final String ELEMENT_ALIASES = "aliases";
        private static final String ELEMENT_ALIAS = "alias";

        private static final String ATTRIBUTE_NAME = "name";
        private static final String ATTRIBUTE_EXECUTOR = "executor";
        private static final String ATTRIBUTE_CLASS = "class";
        private static final String ATTRIBUTE_LABEL = "label";
        private static final String ATTRIBUTE_DESCRIPTION = "description";
        private static final String ATTRIBUTE_MIN_VALUE = "min_value";
        private static final String ATTRIBUTE_MAX_VALUE = "max_value";
        private static final String ATTRIBUTE_REQUIRED = "required";
        private static final String ATTRIBUTE_EXCLUSIVE = "exclusive";
        private static final String ATTRIBUTE_MIN_LENGTH = "min_length";
        private static final String ATTRIBUTE_MAX_LENGTH = "max_length";
        /**
         * Sentinel for a missing or non-numeric length. An explicit "-1" in the XML is treated the
         * same way, as unset.
         */
        private static final int UNSPECIFIED_LENGTH = -1;
        
        private SSHCommandDefinition currentCommandDefinition = null;
        private StringBuffer currentCommandDescription = null;
        private Collection currentCommandOptions = null;
        private Collection currentCommandArguments = null;
        private ParameterGroup currentParameterGroup = null;
        private boolean inParameterGroup = false;
        private List currentCommandAliases = null; 
        /**
         * Reset to true at each command start. A command without any command-permission element
         * therefore stays permitted.
         */
        private boolean isCurrentCommandPermitted = true; 
        
        private boolean inDescriptionElement = false;
        private boolean inAliasElement = false;
        private StringBuffer currentAlias = null;
        
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if (ELEMENT_COMMAND.equals(qName)) {
                currentCommandDefinition = new SSHCommandDefinition();
                currentCommandDefinition.setCommandName(attributes.getValue(ATTRIBUTE_NAME));
                currentCommandDefinition.setExecutorClassName(attributes.getValue(ATTRIBUTE_EXECUTOR));
                isCurrentCommandPermitted = true; 
            }
            if (ELEMENT_COMMAND_DESCRIPTION.equals(qName)) {
                currentCommandDescription = new StringBuffer();
                inDescriptionElement = true;
            }
            if (ELEMENT_COMMAND_PERMISSION.equals(qName)) {
            	String commandClass = attributes.getValue(ATTRIBUTE_CLASS);
            	// One unlisted class is enough to reject the whole command, even if other
            	// command-permission elements of the same command are listed.
            	if (!permitedCommandClassNames.contains(commandClass)) {
            		isCurrentCommandPermitted = false;
            	}
            }
            if (ELEMENT_PARAMETER_GROUP.equals(qName)) {
                // Only the exact string "true" counts. A missing attribute or "TRUE" gives false.
                boolean required = "true".equals(attributes.getValue(ATTRIBUTE_REQUIRED));
                boolean exclusive = "true".equals(attributes.getValue(ATTRIBUTE_EXCLUSIVE));
                currentParameterGroup = new ParameterGroup(required, exclusive);
                inParameterGroup = true;
            }
            if (ELEMENT_PARAMETERS.equals(qName)) {
                // The option and argument elements below add to these lists, so they must appear
                // inside a parameters element; outside one, the lists are null.
                currentCommandArguments = new ArrayList();
                currentCommandOptions = new ArrayList();                
            }
            if (ELEMENT_INT_OPTION.equals(qName) || ELEMENT_INT_ARGUMENT.equals(qName)) {
                String tag = attributes.getValue(ATTRIBUTE_NAME);
                String label = attributes.getValue(ATTRIBUTE_LABEL);
                String minValue = attributes.getValue(ATTRIBUTE_MIN_VALUE);
                String maxValue = attributes.getValue(ATTRIBUTE_MAX_VALUE);
                String description = attributes.getValue(ATTRIBUTE_DESCRIPTION);
                boolean required = "true".equals(attributes.getValue(ATTRIBUTE_REQUIRED));
                // Integer.parseInt throws NumberFormatException for null as well as for bad text,
                // so a missing bound keeps the full int range. For example, min_value="1" with no
                // max_value gives the range 1 to Integer.MAX_VALUE.
                int iMinValue = Integer.MIN_VALUE;
                try {
                    iMinValue = Integer.parseInt(minValue);
                } catch (NumberFormatException e){;}
                int iMaxValue = Integer.MAX_VALUE;
                try {
                    iMaxValue = Integer.parseInt(maxValue);
                } catch (NumberFormatException e){;}
                // The last argument is the optional flag, the inverse of required. For example,
                // required="true" passes false.
                IntParam param = new IntParam(tag, description, iMinValue, iMaxValue, !required);
                // The label is wrapped in angle brackets, so label="port" shows as "<port>". A
                // missing label appends the text "null", giving "<null>".
                param.setOptionLabel(new StringBuffer().append("<").append(label).append(">").toString());
                if (ELEMENT_INT_ARGUMENT.equals(qName)) {
                    currentCommandArguments.add(param);
                    // Inside a group, each parameter is made optional on its own, and the group's
                    // required and exclusive flags decide the rule. The parameter is still added
                    // to the flat arguments list as well.
                    if (inParameterGroup) {
                        param.setOptional(true);
                        currentParameterGroup.addArgument(param);
                    }
                } else {
                    currentCommandOptions.add(param);
                    if (inParameterGroup) {
                        param.setOptional(true);
                        currentParameterGroup.addOption(param);
                    }
                }
            }
            if (ELEMENT_STRING_OPTION.equals(qName) || ELEMENT_STRING_ARGUMENT.equals(qName)) {
                String tag = attributes.getValue(ATTRIBUTE_NAME);
                String label = attributes.getValue(ATTRIBUTE_LABEL);
                String description = attributes.getValue(ATTRIBUTE_DESCRIPTION);
                String minLength = attributes.getValue(ATTRIBUTE_MIN_LENGTH);
                String maxLength = attributes.getValue(ATTRIBUTE_MAX_LENGTH);
                boolean required = "true".equals(attributes.getValue(ATTRIBUTE_REQUIRED));
                int iMinLength = UNSPECIFIED_LENGTH;
                try {
                    iMinLength = Integer.parseInt(minLength);
                } catch (NumberFormatException e){;}
                int iMaxLength = UNSPECIFIED_LENGTH;
                try {
                    iMaxLength = Integer.parseInt(maxLength);
                } catch (NumberFormatException e){;}
                StringParam param = new StringParam(tag, description, !required);
                // Length limits are applied only when the XML gave a usable number; otherwise
                // StringParam keeps its own defaults.
                if (iMinLength != UNSPECIFIED_LENGTH) {
                    param.setMinValLen(iMinLength);
                }
                if (iMaxLength != UNSPECIFIED_LENGTH) {
                    param.setMaxLength(iMaxLength);
                }
                param.setOptionLabel(new StringBuffer().append("<").append(label).append(">").toString());
                if (ELEMENT_STRING_ARGUMENT.equals(qName)) {
                    currentCommandArguments.add(param);
                    if (inParameterGroup) {
                        param.setOptional(true);
                        currentParameterGroup.addArgument(param);
                    }
                } else {
                    currentCommandOptions.add(param);
                    if (inParameterGroup) {
                        param.setOptional(true);
                        currentParameterGroup.addOption(param);
                    }
                }                
            }
            if (ELEMENT_HOST_OPTION.equals(qName) || ELEMENT_HOST_ARGUMENT.equals(qName)) {            
                String tag = attributes.getValue(ATTRIBUTE_NAME);
                String label = attributes.getValue(ATTRIBUTE_LABEL);
                String description = attributes.getValue(ATTRIBUTE_DESCRIPTION);
                boolean required = "true".equals(attributes.getValue(ATTRIBUTE_REQUIRED));
                // Host parameters take no range or length attributes, only a name, label,
                // description and required flag.
                NetworkAddressParam param = new NetworkAddressParam(tag, description, !required);
                param.setOptionLabel(new StringBuffer().append("<").append(label).append(">").toString());
                if (ELEMENT_HOST_ARGUMENT.equals(qName)) {
                    currentCommandArguments.add(param);
                    if (inParameterGroup) {
                        param.setOptional(true);
                        currentParameterGroup.addArgument(param);
                    }
                } else {
                    currentCommandOptions.add(param);
                    if (inParameterGroup) {
                        param.setOptional(true);
                        currentParameterGroup.addOption(param);
                    }
                }                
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
            // A rejected command is simply not stored, and its state is overwritten by the next
            // command element.
            if (ELEMENT_COMMAND.equals(qName) && isCurrentCommandPermitted) {
                try {
                    // A definition whose getExecutor returns null is left out of the map.
                    if (currentCommandDefinition.getExecutor() != null) {
                        // A command without a parameters element still gets empty arrays, so
                        // callers never see null options or arguments.
                        if (currentCommandDefinition.getOptions() == null) {
                            currentCommandDefinition.setOptions(new Parameter[0]);
                        }
                        if (currentCommandDefinition.getArguments() == null) {
                            currentCommandDefinition.setArguments(new Parameter[0]);
                        }
                        // put overwrites, so a later command with the same name or alias replaces
                        // the earlier entry.
                        commandNameToDefinition.put(currentCommandDefinition.getCommandName(), currentCommandDefinition);
                        // If reading the aliases throws, the catch below keeps the name entry put
                        // above, and only the alias entries are missing.
                        for (int i=0; i< currentCommandDefinition.getAliases().size(); i++) {
                            commandNameToDefinition.put(currentCommandDefinition.getAliases().get(i), currentCommandDefinition);
                        }
                    }
                } catch (Exception e) {
                    
                }
            } 
            // The description is set only at the end tag, because the text may arrive over several
            // characters calls.
            if (ELEMENT_COMMAND_DESCRIPTION.equals(qName)) {
                currentCommandDefinition.setDescription(currentCommandDescription.toString());
                inDescriptionElement = false;
            } 
            // The group is attached after all its parameters have been read. Resetting the flag
            // means a parameter after the group's end tag is no longer treated as grouped.
            if (ELEMENT_PARAMETER_GROUP.equals(qName)) {
                currentCommandDefinition.addParameterGroup(currentParameterGroup);
                currentParameterGroup = null;
                inParameterGroup = false;
            }
            if (ELEMENT_PARAMETERS.equals(qName)) {
                // toArray with a typed empty array yields a Parameter[] in XML order, which the
                // definition keeps.
                currentCommandDefinition.setArguments((Parameter[])currentCommandArguments.toArray(new Parameter[0]));
                currentCommandDefinition.setOptions((Parameter[])currentCommandOptions.toArray(new Parameter[0]));
                currentCommandArguments = null;
                currentCommandOptions = null;
            }
            if (ELEMENT_ALIAS.equals(qName)) {
                // The completed alias text is added as is; surrounding whitespace from the XML is
                // kept.
                currentCommandAliases.add(currentAlias.toString());
                inAliasElement = false;
            }
            if (ELEMENT_ALIASES.equals(qName)) {
                // The alias list goes to the definition when aliases closes, so it is in place
                // before the command's end tag stores the aliases.
                currentCommandDefinition.setAliases(currentCommandAliases);
                currentCommandAliases = null;
            }
            
        }
        /**
         * A SAX parser may split one text node into several calls, so the text is appended rather
         * than assigned. Text outside description and alias elements is ignored.
         */
        public void characters(char[] ch, int start, int length) throws SAXException {
            if (inDescriptionElement) {
                currentCommandDescription.append(new String(ch, start, length));
            }
            else if (inAliasElement) {
                currentAlias.append(new String(ch, start, length));
            }
        }
    }

    /**
     * Package-private cache for the class object, filled lazily by init.
     */
    static Class sshXMLCommandFactoryClass;

    /**
     * A missing class is turned into a NoClassDefFoundError carrying the ClassNotFoundException as
     * its cause, then thrown through rethrow.
     */
    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable t) { throw rethrow(t);}
    }
    /**
     * Generic erasure makes the cast to T unchecked, so any Throwable, checked or not, propagates
     * unchanged without a throws clause at the caller. The declared RuntimeException return type
     * only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
}
