/*
 * Holds one query's definition: an id, either a static SQL string or a dynamic SQL definition, and
 * optional input and output parameter lists, with lookups by zero-based parameter index. The two
 * value-formatting methods fetch the parameter at an index and pass the value through its
 * formatters in collection order, each formatter receiving the previous one's result. A missing
 * list or an index past its end raises QueryParamOutOfIndexException, except in those two
 * formatting methods when the query is dynamic, where the raw value comes back unchanged. toXML
 * writes the definition back as a query element and reflows any static SQL through
 * formatSqlScript.
 */
package com.cydavik.cc.bl.query.loader.xml;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.query.exceptions.QueryParamOutOfIndexException;
import com.cydavik.cc.bl.query.exceptions.QueryPartOutOfIndexException;
import com.cydavik.cc.bl.query.loader.QueryDefinition;
import com.cydavik.cc.bl.query.loader.QueryDynamicSqlDefinition;
import com.cydavik.cc.bl.query.loader.QueryInputParamDefinition;
import com.cydavik.cc.bl.query.loader.QueryOutputParamDefinition;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.XMLUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Represents an SQL Query with its input and output parameters. 
 * <p>
 * The query holds either a static SQL string or a dynamic SQL definition.
 * </p>
 */
public class XMLQueryDefinition implements QueryDefinition { 

    /** The unique ID of the query */
    protected String id;
    /** The SQL string if the SQL is not dynamic */
    protected String sql;
    /** The dynamic SQL definition if the sql is dynamic */
    protected XMLQueryDynamicSqlDefinition dynamicDefinition;
    /** The input parameters */
    protected XMLQueryInput input;
    /** The output parameters */
    protected XMLQueryOutput output;
    
    /**
     * Shared by both collection getters and only handed out wrapped as unmodifiable, so no caller
     * can add to the shared instance.
     */
    private static final ArrayList EMPTY_COLLECTION = new ArrayList();
    private static final long serialVersionUID = -8368945998327414730L;
    
    public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
    public XMLQueryInput getInput() {
        return input;
    }
    public void setInput(XMLQueryInput input) {
        this.input = input;
    }
    
    public XMLQueryOutput getOutput() {
        return output;
    }
    
    public void setOutput(XMLQueryOutput output) {
        this.output = output;
    }
    

    /**
     * A null input yields an empty read-only collection instead of null; otherwise the input's own
     * collection is returned as stored.
     */
    public Collection getInputParamDefinitions() {
        if(input == null) { 
            return Collections.unmodifiableCollection(EMPTY_COLLECTION);
        }
        return input.getInputParams();
    }
    public Collection getOutputParamDefinitions() {
        if(output == null) { 
            return Collections.unmodifiableCollection(EMPTY_COLLECTION);
        }
        return output.getOutputParams();
    }
    
    public Object getFormattedInputValue(int paramIndex,Object obj) throws QueryFormatterException, QueryParamOutOfIndexException {
        if(input != null) {
        	try {
	            // getInputParamsAsArray copies a non-ArrayList collection, so the index follows
	            // that collection's iteration order; a negative index also lands in the catch
	            // below.
	            XMLQueryInputParamDefinition param = 
	                (XMLQueryInputParamDefinition) input.getInputParamsAsArray().get(paramIndex);
	            Collection formatters = param.getFormatters();
	            Object objectToFormat = obj;
	            // Formatters chain: with two formatters f1 then f2 the result is
	            // f2.format(f1.format(obj)); with none, obj is returned unchanged.
	            if(formatters != null && !formatters.isEmpty()) {
	                Iterator i = formatters.iterator();
	                while(i.hasNext()) {
	                    XMLQueryParamFormatterDefinition formatter =
	                        (XMLQueryParamFormatterDefinition) i.next();
	                    objectToFormat = formatter.getFormatter().format(objectToFormat);
	                }
	            }
	            return objectToFormat;
        	} catch (IndexOutOfBoundsException e) {
        		/** If the query is dynamic we do not worry */
        		if (isDynamic()) {
        			return obj;
        		}
        		// For a static query an index with no declared parameter is an error, reported by
        		// wrapping the IndexOutOfBoundsException.
        		throw new QueryParamOutOfIndexException(e);
        	}
        } else {
        	/** If the query is dynamic we do not worry */
        	if (isDynamic()) {
        		// With no input list at all, a dynamic query gets the raw value back and a static
        		// one fails with the message below.
        		return obj;
        	}
        	throw new QueryParamOutOfIndexException(CommandCenterCoreMessages.getString(
	                            "com.cydavik.cc.bl.query.loader.xml.XMLQueryDefinition.EXCEPTION_INPUT_PARAM_OUT_OF_INDEX"));
        }
    }
    /**
     * Mirrors getFormattedInputValue over the output parameters, including the pass-through of the
     * raw value for a dynamic query when the list or index is missing.
     */
    public Object getFormattedOutputValue(int paramIndex, Object obj)  throws QueryFormatterException, QueryParamOutOfIndexException {
        if(output != null) {
        	try {
	            XMLQueryOutputParamDefinition param = 
	                (XMLQueryOutputParamDefinition) output.getOutputParamsAsArray().get(paramIndex);
	            Collection formatters = param.getFormatters();
	            Object objectToFormat = obj;
	            if(formatters != null && !formatters.isEmpty()) {
	                Iterator i = formatters.iterator();
	                while(i.hasNext()) {
	                    XMLQueryParamFormatterDefinition formatter =
	                        (XMLQueryParamFormatterDefinition) i.next();
	                    objectToFormat = formatter.getFormatter().format(objectToFormat);
	                }
	            }
	            return objectToFormat;
        	} catch (IndexOutOfBoundsException e) {
	            /** If the query is dynamic we do not worry */
	            if (isDynamic()) {
	                return obj;
	            }
	            throw new QueryParamOutOfIndexException(e);
	        }
        } else {
            /** If the query is dynamic we do not worry */
            if (isDynamic()) {
                return obj;
            }     
            throw new QueryParamOutOfIndexException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.query.loader.xml.XMLQueryDefinition.EXCEPTION_OUTPUT_PARAM_OUT_OF_INDEX"));
        }
    }
    
    /**
     * Unlike the formatting methods this has no dynamic-query exception: a null input list or a
     * bad index always throws.
     */
    public String getInputParamName(int paramIndex) throws QueryParamOutOfIndexException {
    	if(input != null) {
    		try {	
	            XMLQueryInputParamDefinition param = 
	                (XMLQueryInputParamDefinition) input.getInputParamsAsArray().get(paramIndex);
	            return param.getName();
    		} catch (IndexOutOfBoundsException e) {
    			throw new QueryParamOutOfIndexException(e);
    		}
    	} else {
            throw new QueryParamOutOfIndexException(CommandCenterCoreMessages.getString(
                    "com.cydavik.cc.bl.query.loader.xml.XMLQueryDefinition.EXCEPTION_INPUT_PARAM_OUT_OF_INDEX"));
    	}
    }

    public String getOutputParamName(int paramIndex) throws QueryParamOutOfIndexException {
    	if(output != null) {
    		try {
	            XMLQueryOutputParamDefinition param = 
	                (XMLQueryOutputParamDefinition) output.getOutputParamsAsArray().get(paramIndex);
	            return param.getName();
    		} catch (IndexOutOfBoundsException e) {
    			throw new QueryParamOutOfIndexException(e);
    		}
    	} else {	
            throw new QueryParamOutOfIndexException(CommandCenterCoreMessages.getString(
                    "com.cydavik.cc.bl.query.loader.xml.XMLQueryDefinition.EXCEPTION_OUTPUT_PARAM_OUT_OF_INDEX"));
    	}
    }
        
	
    /**
     * Returns the stored parameter definition itself at that index, not a copy.
     */
    public QueryInputParamDefinition getInputParamDefinition(int paramIndex) throws QueryParamOutOfIndexException {
    	if(input != null) {
    		try {	
	            XMLQueryInputParamDefinition param = 
	                (XMLQueryInputParamDefinition) input.getInputParamsAsArray().get(paramIndex);
	            return param;
    		} catch (IndexOutOfBoundsException e) {
    			throw new QueryParamOutOfIndexException(e);
    		}
    	} else {
            throw new QueryParamOutOfIndexException(CommandCenterCoreMessages.getString(
                    "com.cydavik.cc.bl.query.loader.xml.XMLQueryDefinition.EXCEPTION_INPUT_PARAM_OUT_OF_INDEX"));
    	}
    }
    
    public QueryOutputParamDefinition getOutputParamDefinition(int paramIndex) throws QueryParamOutOfIndexException {
    	if(output != null) {
    		try {
	            XMLQueryOutputParamDefinition param = 
	                (XMLQueryOutputParamDefinition) output.getOutputParamsAsArray().get(paramIndex);
	            return param;
    		} catch (IndexOutOfBoundsException e) {
    			throw new QueryParamOutOfIndexException(e);
    		}
    	} else {	
            throw new QueryParamOutOfIndexException(CommandCenterCoreMessages.getString(
                    "com.cydavik.cc.bl.query.loader.xml.XMLQueryDefinition.EXCEPTION_OUTPUT_PARAM_OUT_OF_INDEX"));
    	}
    }
        
	
	/**
	 * @return the dynamicDefinition
	 */
	public QueryDynamicSqlDefinition getDynamicSqlDefinition() {
		return dynamicDefinition;
	}
	
	/**
	 * @param dynamicDefinition the dynamicDefinition to set
	 */
	public void setDynamicSqlDefinition(
			XMLQueryDynamicSqlDefinition dynamicDefinition) {
		this.dynamicDefinition = dynamicDefinition;
	}
	

	/**
	 * A query counts as dynamic only by having a dynamic definition set, whether or not sql is
	 * also set.
	 */
	public boolean isDynamic() {
		if (this.dynamicDefinition != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * The index refers to the dynamic parts, not to input parameters; with no dynamic definition
	 * there is nothing to index, so the call always throws.
	 */
	public Object getFormattedSqlPartValue(int paramIndex, Object obj)
			throws QueryFormatterException, QueryPartOutOfIndexException {
		if (dynamicDefinition != null) {
			try {
				XMLQueryDynamicSqlPartDefinition part = (XMLQueryDynamicSqlPartDefinition) dynamicDefinition.getPartsAsArray().get(paramIndex);
				// The part applies its own formatter chain, in the same order as the parameter
				// formatters.
				return part.getFormattedSqlPartValue(obj);
			} catch (IndexOutOfBoundsException e) {
				throw new QueryPartOutOfIndexException(e);
			}
		}
		throw new QueryPartOutOfIndexException(CommandCenterCoreMessages.getString(
                "com.cydavik.cc.bl.query.loader.xml.XMLQueryDefinition.EXCEPTION_DYNAMIC_SQL_PART_OUT_OF_INDEX"));
	}

	/**
	 * newLinePrefix is prepended to every element written, and children get it plus one tab, so a
	 * prefix of "\n\t" puts child elements at "\n\t\t".
	 */
	public String toXML(String newLinePrefix) {
		StringBuffer result = new StringBuffer();
	    result.append(newLinePrefix + "<query id=\""+XMLUtil.escapeData(id)+"\">");

	    // Static SQL takes priority: if both sql and a dynamic definition are set, only the sql is
	    // written, although isDynamic still reports true.
	    if(sql != null) {
	    	result.append(newLinePrefix + "\t<sql>");
	    	// CDATA lets characters such as < and & in the SQL go out without XML escaping.
	    	result.append(newLinePrefix + "\t\t<![CDATA[");	
	    	// The prefix gets three more tabs so each reflowed SQL line is indented inside the
	    	// CDATA block.
	    	result.append(formatSqlScript(sql,newLinePrefix + "\t\t\t"));
	    	result.append(newLinePrefix + "\t\t]]>");
	        result.append(newLinePrefix + "\t</sql>");
	    } else if(dynamicDefinition != null) {
	        result.append(dynamicDefinition.toXML(newLinePrefix + "\t"));
	    }
	    if(input != null) {
	        result.append(input.toXML(newLinePrefix+"\t"));		        
	    }
	    if(output != null) {
	        result.append(output.toXML(newLinePrefix+"\t"));		        
	    }
	    result.append(newLinePrefix + "</query>");
		
		return result.toString();
	}
	
	/** Collapses white space and wraps the SQL into lines of about 120 characters. */
	private String formatSqlScript(String sql, String newLinePrefix) {
		StringBuffer result = new StringBuffer();
		// All tabs, spaces and newlines, including those inside string literals, collapse to
		// single spaces, except the newline that ends a "--" line comment, so the output can
		// differ from the loaded SQL text.
		StringTokenizer whiteSpaceTokenizer = new StringTokenizer(sql, "\t \n", true);
		// Collects the tokens of the current output line, each followed by one space.
		StringBuffer sqlLine = new StringBuffer();
		// Set once a token containing "--" is seen; the rest of that source line is comment text
		// and must stay on one output line.
		boolean inLineComment = false;
		while(whiteSpaceTokenizer.hasMoreTokens())	{
			String token = whiteSpaceTokenizer.nextToken();
			// Newlines are otherwise dropped like other white space, but one that ends a "--"
			// comment flushes the line; joining the next SQL onto it would turn that SQL into
			// comment text.
			if("\n".equals(token)) {
				if(inLineComment) {
					result.append(newLinePrefix + sqlLine.toString());
					sqlLine = new StringBuffer();
					inLineComment = false;
				}
				continue;
			}
			if("\t".equals(token) || " ".equals(token)) {
				continue;
			}
			// The check runs before appending, so lines can run past 120: a line at 118 characters
			// takes a 10-character token plus its space and ends at 129, and the next token starts
			// a new line. While in a line comment no wrap happens, since comment words moved to a
			// fresh line would read as SQL.
			if(sqlLine.length() >= 120 && !inLineComment) {
				result.append(newLinePrefix + sqlLine.toString());
				sqlLine = new StringBuffer();
			}
			sqlLine.append(token + " ");
			// Matches "--" anywhere in the token, so a token such as "x--y" also starts comment
			// mode.
			if(token.indexOf("--") >= 0) {
				inLineComment = true;
			}
		}
		// Flushes the final partial line; when the SQL is empty or all white space nothing is
		// appended and the result is an empty string.
		if(sqlLine.toString().length() > 0) {
			result.append(newLinePrefix + sqlLine.toString());
		}
		return result.toString();
	}
}
