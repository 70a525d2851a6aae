/*
 * Parses a POSIX/GNU style command line for an SSH shell command into the caller's option map and
 * argument list, and enforces parameter groups marked exclusive. parse stores the map and list in
 * fields. processOptions then consumes the leading dash-prefixed words, resolves each tag through
 * findMatchingOption, and rejects an option when another option of its exclusive group is already
 * set. It returns the index where positional words begin, and processArguments assigns those words
 * to argument parameters in order, skipping arguments whose exclusive group is already satisfied.
 * Every error is raised as CmdLineException.
 */
package com.cydavik.cc.bl.net.server.ssh.shell;

import com.cydavik.cc.bl.net.server.ssh.command.ParameterGroup;
import com.cydavik.cc.bl.net.server.ssh.command.SSHCommandDefinition;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jcmdline.CmdLineException;
import jcmdline.OptionTakesNoValue;
import jcmdline.Parameter;
import jcmdline.PosixCmdLineParser;
import jcmdline.Strings;

/**
 * This class overrides the default PosixCmdLineParser. It validates command
 * line options.
 */
public class CCCmdLineParser extends PosixCmdLineParser {
	
	/**
	 * Supplies the parameter groups that both processing passes search for exclusivity rules.
	 */
	private SSHCommandDefinition definition;
	/**
	 * Set by parse and read by processOptions, processArguments and the exclusivity checks, so
	 * parse must run before either helper.
	 */
	private Map options;
	private List arguments;
	
	public CCCmdLineParser(String commandName, SSHCommandDefinition definition) {
		this.definition = definition;
        setUsageFormatter( new CCTextUsageFormatter(commandName, definition));
	}

    public void parse(String[] clargs, Map opts, List args)
        throws CmdLineException
    {
        // A null command line is treated as empty, so no parameter receives a value.
        if( clargs == null )
          clargs = new String[0];

        arguments = args;
        options = opts;

        // The returned index is the first positional word, which is where argument processing
        // starts.
        int i = processOptions(clargs);
        processArguments(i, clargs);
    }


    private int processOptions(String[] params) throws CmdLineException { 
        int i;  
        for( i = 0; i < params.length; i++ ) {
            String val = null;
            // '--' indicates end of options; anything left over is
            // an argument
            if( params[i].equals("--") ) {
                // Step past "--" so it is not itself taken as an argument.
                i++;
                break;
            }
            if( !params[i].startsWith("-") )
                break;
            int tagIdx = 1;
            // '--' indicates start of a long GNU style option
            if( params[i].startsWith("--") )
                tagIdx = 2;
            // Only a bare "-" reaches this check, because "--" alone has already ended the options
            // above.
            if( params[i].length() == tagIdx ) {
                throw new CmdLineException( Strings.get("PosixCmdLineParser.optionNoTag") );
            }
            String tag = params[i].substring(tagIdx);       // strip '--' or '-'
            int equalsIdx;
            // An inline value such as "-out=file" gives tag "out" and value "file", and the next
            // word is not consumed.
            if( (equalsIdx = tag.indexOf("=")) != -1 ) {// -FOO=BAR style value for option?
                val = tag.substring(equalsIdx+1);
                tag = tag.substring(0,equalsIdx);
            }
            // The tag keeps the user's case here, but findMatchingOption compares it lowercased.
            Parameter p = findMatchingOption(tag, options); 
            // A flag without an inline value takes its default value and never consumes the
            // following word.
            if( p instanceof OptionTakesNoValue ) {
                if (val == null)
                    val = ((OptionTakesNoValue)p).getDefaultValue();
            } else if( val == null ) {
                // A value-taking option as the last word has nothing to consume, for example "-o"
                // alone.
                if( i == (params.length-1) ) {
                    throw new CmdLineException( Strings.get("PosixCmdLineParser.missingOptionValue", new Object[]{tag}) );
                }
                i++;
                val = params[i];
            }
            // Replaces a possibly abbreviated tag with the canonical one, so group lookups work
            // for prefixes such as "-verb".
            tag = p.getTag();
            ParameterGroup optionGroup = null;
            for (int index = 0; index < definition.getParameterGroups().size(); index++) {
            	ParameterGroup group = (ParameterGroup) definition.getParameterGroups().get(index);
                if (group.containsOption(tag)) {
                	optionGroup = group;
                	break;
                }
            }
            if (optionGroup != null && optionGroup.isExclusive()) {
            	Iterator keys = optionGroup.getOptions().keySet().iterator();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Parameter option = (Parameter) this.options.get( key );
                    // Repeating the same option does not trip the check; only a different, already
                    // set member of the group conflicts.
                    if ( (option != null) && ! tag.equals(option.getTag())) {
                    	if (option.isSet()) {
                    		Parameter currentOption = (Parameter) optionGroup.getOptions().get(tag);
                    		throw new CmdLineException( "Option '-" + currentOption.getTag() + " " + currentOption.getOptionLabel() + " and " +
                    				"option '-" + option.getTag() + " " + option.getOptionLabel() + "' are mutually exclusive." );
                    	}
                    }
                }
            }
            // The value is added only after the exclusivity check passes, so a rejected option is
            // left unchanged.
            p.addValue( val );
        }
        // Equals params.length when every word was an option.
        return i;
    }

    private void processArguments(int stIdx, String[] params)
        throws CmdLineException
    {
        int argIdx = 0;
        Parameter p = null;
        // Each word fills the next argument parameter in the list's order; a word beyond the last
        // parameter is reported as extra.
        for( int pIdx = stIdx; pIdx < params.length; pIdx++ ) {
            if( argIdx >= arguments.size() ) {
                throw new CmdLineException( Strings.get("PosixCmdLineParser.extraArg", new Object[]{params[pIdx]}) );
            }
            // skip arguments of exclusive groups whose other members are already set
            argument: while (argIdx < arguments.size()) {
            	// The inner loop advances argIdx past arguments whose exclusive group already has
            	// a set option or a different set argument.
            	p = (Parameter)arguments.get(argIdx);
            	ParameterGroup argumentGroup = null;
            	if (definition.getParameterGroups().size() > 0) {
            		for (int i=0; i<definition.getParameterGroups().size(); i++) {
            			ParameterGroup group = (ParameterGroup) definition.getParameterGroups().get(i);
            			if (group.containsArgument(p.getTag())) {
            				argumentGroup = group;
            				break;
            			}
            		}
            	}
                if( argumentGroup != null && argumentGroup.isExclusive() ) {
                	// check for option
                	Iterator keys = argumentGroup.getOptions().keySet().iterator();
                    while ( keys.hasNext() ) {
                        String key = (String) keys.next();
                        Parameter option = (Parameter) options.get( key );
                        if ( (option != null)) {
                        	if (option.isSet()) {
                        		argIdx++;
                        		continue argument;
                        	}
                        }
                    }
                    // check for argument
                	keys = argumentGroup.getArguments().keySet().iterator();
                    while ( keys.hasNext() ) {
                        String key = (String) keys.next();
                        Parameter argument = findArgument(key, arguments);
                        // The argument under consideration is excluded by tag, so its own state
                        // does not cause it to be skipped.
                        if ( (argument != null) && ! key.equals(p.getTag())) {
                        	if (argument.isSet()) {
                        		argIdx++;
                        		continue argument;
                        	}
                        }
                    }
                }
                break;
            }
            // A word left for an argument skipped above goes to it, so the handler reports the
            // exclusive group rather than an extra argument.
            p.addValue( params[pIdx] );
            // Moves to the next argument slot, so each argument parameter receives at most one
            // word from this loop.
            argIdx++;
        }
    }

    private Parameter findMatchingOption( String tag, Map options )
        throws CmdLineException
    {
        // An exact match on the lowercased tag wins even for a hidden option; a prefix match never
        // selects a hidden one.
        String lctag = tag.toLowerCase();
        String fulltag = null;
        // check for exact match
        if( options.containsKey( lctag ) ) {
            return (Parameter)options.get( lctag );
        }
        // check for partial match
        Iterator itr = options.keySet().iterator();
        while( itr.hasNext() ) {
            String tmptag = (String)itr.next();
            if( ((Parameter)options.get( tmptag )).isHidden() )
                continue;
            if( tmptag.startsWith( lctag ) ) {
                // A second prefix hit is ambiguous; with "verbose" and "version" defined, "-ver"
                // fails while "-verb" resolves.
                if( fulltag != null ) {
                    throw new CmdLineException( Strings.get("PosixCmdLineParser.ambiguousOption", new Object[]{"-" + tag}) );   
                }
                fulltag = tmptag;
            }
        }
        if( fulltag == null ) 
            throw new CmdLineException( Strings.get("PosixCmdLineParser.invalidOption", new Object[]{tag}) );
        return (Parameter)options.get( fulltag );
    }
    
    /**
     * Searches by exact tag and returns null when no argument matches.
     */
    private Parameter findArgument( String tag, List arguments ) {
    	for (int i=0; i<arguments.size(); i++) {
    		Parameter argument = (Parameter) arguments.get( i );
    		if (argument.getTag().equals(tag)) {
    			return argument;
    		}
    	}
    	return null;
    }
    
}
