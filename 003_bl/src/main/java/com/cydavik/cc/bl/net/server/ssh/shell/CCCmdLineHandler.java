/*
 * Parses one SSH command's command line against its definition: options are kept by lower-case tag
 * and positional arguments in order, CCCmdLineParser fills them, and parse then checks the
 * definition's parameter groups and finally the required parameters. A failure makes parse return
 * false and keeps a message for getParseError. When a help flag is set, the same failure returns
 * true instead, so the caller can show usage. The constructor adds three help flags after the
 * command's own options, and all three skip the required check.
 */
package com.cydavik.cc.bl.net.server.ssh.shell;

import com.cydavik.cc.bl.net.server.ssh.command.ParameterGroup;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jcmdline.BooleanParam;
import jcmdline.CmdLineException;
import jcmdline.CmdLineHandler;
import jcmdline.CmdLineParser;
import jcmdline.Parameter;
import jcmdline.Strings;

public class CCCmdLineHandler implements CmdLineHandler {
	/**
	 * Keys are lower-case tags, so lookups by tag ignore case.
	 */
	private HashMap options = new HashMap(); // String to Parameter 
	/**
	 * Positional arguments are kept in the order given and matched by exact tag.
	 */
	private ArrayList args = new ArrayList(); // List of Parameters
	private CmdLineParser parser;
	private String parseError;
	private BooleanParam usageParam1;
	private BooleanParam usageParam2;
	private BooleanParam hiddenUsageParam;
	/**
	 * This is set only through setCmdName; the constructor's commandName goes to the parser alone.
	 */
	private String cmdName;
	private SSHCommandDefinition definition;
	
	public CCCmdLineHandler(String commandName, SSHCommandDefinition definition, Parameter[] options, Parameter[] arguments) {
		this.definition = definition;
		
        parser = new CCCmdLineParser(commandName, definition);
        usageParam1 = new BooleanParam(
        		Strings.get("DefaultCmdLineHandler.usageOptTag1"), 
            Strings.get("DefaultCmdLineHandler.usageOptDesc"));
        usageParam1.setIgnoreRequired(true);
        
        usageParam2 = new BooleanParam(
                Strings.get("DefaultCmdLineHandler.usageOptTag2"), 
            Strings.get("DefaultCmdLineHandler.usageOptDesc"));
        usageParam2.setIgnoreRequired(true);
        
        hiddenUsageParam = new BooleanParam(
                Strings.get("DefaultCmdLineHandler.hiddenUsageOptTag"),
                Strings.get("DefaultCmdLineHandler.hiddenUsageOptDesc"), true);
                // Ignoring required lets canSkipRequiredCheck bypass checkForRequired when any
                // help flag is given.
                hiddenUsageParam.setIgnoreRequired(true);
		// Command options go in first, so a command option whose tag matches a help tag, apart
		// from case, makes addOption throw IllegalArgumentException for that help flag.
		setOptions(options);
		setArgs(arguments);
		setCustomOptions(new Parameter[] {usageParam1,usageParam2,hiddenUsageParam});
		
	}
	/**
     * Returns true if help was requested as a command-line option.
     * @return true if help was requested as a command-line option.
     */
	public boolean isHelpRequested() {
		// The two help tags mean the same thing; the hidden tag is reported separately by
		// isExtendedHelpRequested.
		if(usageParam1.isSet() || usageParam2.isSet()) {
			return true;
		}
		return false;
	}
	
	public boolean isExtendedHelpRequested() {
		if(hiddenUsageParam.isSet())
			return true;
		return false;
	}
	
	protected boolean processParsedOptions(boolean parseStatus) {
		return parseStatus;
	}
	
	/**
     * Used to specify any custom options recognized by this command-line
     * handler. This should be called in the constructor.
     * @param customOptions list of custom options.
     */
    protected void setCustomOptions(Parameter[] customOptions) {
        // A null array adds nothing; a tag that clashes with an option already present throws, as
        // in addOption.
        if (customOptions == null) 
            customOptions = new Parameter[] {};
        for(int i = 0; i < customOptions.length; i++) {
        	addOption(customOptions[i]);
        }
    }
    
    
    /*
     * Parses the command line and checks parameter groups and required parameters.
     * @see jcmdline.CmdLineHandler#parse(java.lang.String[])
     */
	public boolean parse(String[] clargs) {
		if (clargs == null)
            clargs = new String[0];
        try {
            // The parser records values on the Parameter objects held in options and args, and the
            // checks below read them through isSet.
            parser.parse(clargs, options, args);
        }
        catch (CmdLineException e) {
            // if help was requested, don't choke just because optional params are missing.
            if (isHelpRequested() || isExtendedHelpRequested())
                return true;
            else {
                parseError = e.getMessage();
                return false;
            }
        }
        // Groups are checked in order, and the first failing group ends the parse.
        if (definition.getParameterGroups() != null &&
        		definition.getParameterGroups().size() > 0) {
	        for(int i = 0; i < definition.getParameterGroups().size(); i++) {
	        	ParameterGroup group = (ParameterGroup)definition.getParameterGroups().get(i);
	        	// In an exclusive group every option and argument is scanned, and a second one set
	        	// is an error. In a non-exclusive group the scan stops at the first set option,
	        	// skipping the arguments, or at the first set argument, so any number may be
	        	// given.
	        	Iterator optionsIterator = group.getOptions().values().iterator();
	        	Iterator argumentsIterator = group.getArguments().values().iterator();
	        	Parameter suppliedOption = null;
	        	Parameter suppliedArgument = null;
	        	Parameter option,argument;
	        	// At most one argument or option
	        	while(optionsIterator.hasNext()) {
	        		option = (Parameter)optionsIterator.next();
	        		// The set state is read from this handler's own parameter with the group
	        		// option's tag, matched without regard to case.
	        		Parameter parsedOption = getOption(option.getTag());
	        		if(parsedOption.isSet()) {
	        			// Example: for an exclusive group with options a and b, the input -a -b
	        			// fails with a message naming both labels; the same input against a
	        			// non-exclusive group is accepted at a.
	        			if(suppliedOption != null) {
	        				setParseError("Options '"+suppliedOption.getOptionLabel()+"' and '"+option.getOptionLabel()+"' are mutually exclusive");
	        	            // if help was requested, don't choke just because parse error present.
	        	            if (isHelpRequested() || isExtendedHelpRequested())
	        	                return true;
	        	            else {
	        	                return false;
	        	            }
	        			}
	        			suppliedOption = option;
	        			if(!group.isExclusive()) break;
	        		}
	        	}
	        	if(suppliedOption == null || group.isExclusive()) {
	        		while(argumentsIterator.hasNext()) {
	        			argument = (Parameter)argumentsIterator.next();
	        			Parameter parsedArgument = getArg(argument.getTag());
	        			if(parsedArgument.isSet()) {
	        				if(suppliedOption != null || suppliedArgument != null) {
	        					if(suppliedOption != null)
	        						setParseError("Option '-"+suppliedOption.getTag()+" "+suppliedOption.getOptionLabel()+"' and argument '"+argument.getTag()+"' are mutually exclusive");
	        					else
	        						setParseError("Arguments '"+suppliedArgument.getTag()+"' and '"+argument.getTag()+"' are mutually exclusive");
	        					
	        		            // if help was requested, don't choke just because parse error present.
	        		            if (isHelpRequested() || isExtendedHelpRequested())
	        		                return true;
	        		            else {
	        		                return false;
	        		            }	        				}
	        				suppliedArgument = argument;
	        				if(!group.isExclusive()) break;
	        			}
	        		}
	        	}
	        	// A required group with nothing given fails; the usage message is set only if the
	        	// group lists parameters, and otherwise parseError keeps its earlier value.
	        	if(group.isRequired() && suppliedOption == null && suppliedArgument == null) {
	        		if((group.getOptions().size() > 0 || group.getArguments().size() > 0)) {
	        			setParseError(formatParameterGroupUsage(group));
	        		}
	        	    // if help was requested, don't choke just because parse error present.
	        	    if (isHelpRequested() || isExtendedHelpRequested())
	        	         return true;
	        	    else {
	        	         return false;
	        	    }
	        	}
	        }
        }
        
        // Required parameters are checked last, and not at all when a parameter with
        // ignoreRequired, such as a help flag, is set.
        try {
            if (!canSkipRequiredCheck())
                checkForRequired();
        }
        catch (CmdLineException err) {
            setParseError(err.getMessage());
            // if help was requested, don't choke just because required param is missing.
            if (isHelpRequested() || isExtendedHelpRequested())
                return true;
            else {
                return false;
            }
        }
		return true;
	}
	
	/*
	 * Writes out string representation of parameter group
	 */
	private String formatParameterGroupUsage(ParameterGroup group) {
		// Example: an exclusive group with option f labelled file and argument name gives "Please
		// specify one of the following parameters : '-f file' or 'name'"; a non-exclusive group
		// adds "at least".
		StringBuffer result = new StringBuffer("Please specify");
		if(!group.isExclusive()) result.append(" at least ");
		result.append(" one of the following parameters : ");
		Iterator optionsIterator = group.getOptions().values().iterator();
    	Iterator argumentsIterator = group.getArguments().values().iterator();
    	Parameter option,argument;
    	// first keeps " or " from being written before the first entry, which is an argument when
    	// the group has no options.
    	boolean first = true;
    	while(optionsIterator.hasNext()) {
		    if(!first) {
		    	result.append(" or ");
		    } else {
		    	first = false;
		    }
			option = (Parameter)optionsIterator.next();
    		result.append("'-"+option.getTag()+" "+option.getOptionLabel()+"'");
    	}
    	while(argumentsIterator.hasNext()) {
    		argument = (Parameter)argumentsIterator.next();
		    if(!first) {
		    	result.append(" or ");
		    } else {
		    	first = false;
		    }
    		result.append("'"+argument.getTag()+"'");
    	}		
		return result.toString();
	}

	public void setArgs(Parameter[] args) {
		// Replaces all arguments; a null entry makes addArg throw IllegalArgumentException after
		// the earlier entries were already added.
		this.args.clear();
		for(int i = 0; i < args.length; i++) {
			addArg(args[i]);
		}
	}
	
	public void addArg(Parameter arg) {
		if (arg == null) 
            throw new IllegalArgumentException(Strings.get("BasicCmdLineHandler.nullArgNotAllowed"));
        args.add(arg);
	}

	/**
	 * Returns the live list, so changes made by the caller change what parse fills and checks.
	 */
	public List getArgs() {
		return args;
	}
	
	public Parameter getArg(String tag) {
		// Uses an exact, case-sensitive match, unlike getOption, and returns null when no argument
		// has the tag.
		Iterator itr = args.iterator();
        while(itr.hasNext()) {
        	Parameter arg = (Parameter)itr.next();
        	if(arg.getTag().equals(tag)) 
        		return arg;
        }
        return null;
	}

	public void setOptions(Parameter[] options) {
		// Clearing also removes the help flags added by the constructor, so a later call drops
		// them unless setCustomOptions adds them again.
		this.options.clear();
		for(int i = 0; i < options.length; i++) {
			addOption(options[i]);
		}
	}
	
	/**
     * Options are stored under their lower-case tag.
     */
    public void addOption(Parameter opt) {

        if (opt == null)
            throw new NullPointerException();
        // Duplicates are found without regard to case, so tags V and v clash.
        if (this.options.containsKey(opt.getTag().toLowerCase()))
            throw new IllegalArgumentException(
            		Strings.get("BasicCmdLineHandler.duplicateOption", new Object[] {opt.getTag()}));
        this.options.put(opt.getTag().toLowerCase(), opt);
    }
	public Collection getOptions() {
		return options.values();
	}
	
	public Parameter getOption(String tag) {
		// Lower-casing the tag makes the lookup ignore case; a null tag finds nothing, since every
		// key comes from a tag that was lower-cased.
		return (Parameter)options.get(tag == null ? null : tag.toLowerCase());
	}

	public String getUsage(boolean hidden) { 
		// The usage is built from the definition's name and description rather than from cmdName.
		return parser.getUsageFormatter().formatUsage(definition.getCommandName(), definition.getDescription(),options, args, hidden);
	}

	public void setParseError(String parseError) {
		this.parseError = parseError;
	}

	public String getParseError() {
		return parseError;
	}
	
	public CmdLineParser getParser() {
        return parser;
    }

	/* (non-Javadoc)
	 * @see jcmdline.CmdLineHandler#exitUsageError(java.lang.String)
	 */
	public void exitUsageError(String errMsg) {
	}
	
	/* (non-Javadoc)
	 * @see jcmdline.CmdLineHandler#getCmdDesc()
	 */
	public String getCmdDesc() {
		// The description always comes from the definition, and setCmdDesc stores nothing.
		return definition.getDescription();
	}
	/* (non-Javadoc)
	 * @see jcmdline.CmdLineHandler#getCmdName()
	 */
	public String getCmdName() {
		return cmdName;
	}
	/* (non-Javadoc)
	 * @see jcmdline.CmdLineHandler#getDieOnParseError()
	 */
	public boolean getDieOnParseError() {
		// Parse errors never end the process; they are reported through parse's return value and
		// getParseError.
		return false;
	}
	/* (non-Javadoc)
	 * @see jcmdline.CmdLineHandler#setCmdDesc(java.lang.String)
	 */
	public void setCmdDesc(String cmdDesc) {
	}
	/* (non-Javadoc)
	 * @see jcmdline.CmdLineHandler#setCmdName(java.lang.String)
	 */
	public void setCmdName(String cmdName) {
		this.cmdName = cmdName;
	}
	/* (non-Javadoc)
	 * @see jcmdline.CmdLineHandler#setDieOnParseError(boolean)
	 */
	public void setDieOnParseError(boolean val) {
		
	}
	
	public void setParser(CmdLineParser parser) {
		this.parser = parser;
	}
	/**
	 * Returns true when any set option or argument has ignoreRequired, as the help flags do.
	 */
	private boolean canSkipRequiredCheck() {
        Iterator itr = this.options.values().iterator();
        while(itr.hasNext()) {
        	Parameter p = (Parameter) itr.next();
        	if(p.getIgnoreRequired() && p.isSet()) {
        		return true;
        	}
        }

    	itr = this.args.iterator();
        while(itr.hasNext()) {
        	Parameter p = (Parameter) itr.next();
        	if(p.getIgnoreRequired() && p.isSet()) {
        		return true;
        	}
        }
        return false;
	}
	/**
	 * Throws for the first missing non-optional parameter, checking options before arguments.
	 */
	private void checkForRequired() throws CmdLineException {
        Iterator itr = options.values().iterator();
        while(itr.hasNext()) {
        	Parameter p = (Parameter) itr.next();
            if(!p.isOptional() && !p.isSet())
                throw new CmdLineException(Strings.get("BasicCmdLineHandler.missingRequiredOpt", new Object[] {p.getTag()}));
        }
    	itr = args.iterator();
        while(itr.hasNext()) {
        	Parameter p = (Parameter) itr.next();
            if(!p.isOptional() && !p.isSet())
                throw new CmdLineException(Strings.get("BasicCmdLineHandler.missingRequiredArg", new Object[] {p.getTag()}));
        }
	}
}
