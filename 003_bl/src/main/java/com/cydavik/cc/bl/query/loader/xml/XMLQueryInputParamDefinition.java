package com.cydavik.cc.bl.query.loader.xml;

import com.cydavik.cc.bl.query.loader.QueryInputParamDefinition;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.XMLUtil;

import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * XMLQueryInputParamDefinition represent the input parameter of a query.
 * <p>
 * The setMethod attribute enable the definition of the SQL Java prepared statement set method for setting the 
 * parameter data. The definition is done via a Method pattern "&lt;methodName&gt;([&lt;parameterTypes&gt;])".<br>
 * The MethodName has to start with "set" and is looked up in java.sql.PreparedStatement.<br>
 * </p> 
 * 
 * @see java.sql.PreparedStatement 
 *
 */
public class XMLQueryInputParamDefinition extends XMLQueryParamDefinition implements QueryInputParamDefinition {
    
	private Method sqlStatementMethod;
	private String setMethodName;
	private String javaSQLType;
    private static final long serialVersionUID = 2685540924089684215L;
	
	public Method getSQLStatementSetMethod() {
		return sqlStatementMethod;
	}
	/**
	 * @return the javaSQLType
	 */
	public String getJavaSQLType() {
		return javaSQLType;
	}
	
    /**
     * @return the setMethodName
     */
    public String getSetMethodName() {
        return setMethodName;
    }
	/**
	 * Set SetMethodname and SQLStatementMethod
	 * Set the sql statement methods via an inspecting the XML String
	 * and converting it to a PrepareStatement.Set Method
	 * @param setMethodName the setMethodName to set
	 */
	public void setSetMethodName(String setMethodName) {
		if(setMethodName != null && setMethodName.trim().length() > 0) {
			int startMethodNameIndex = 0;
			// Expected pattern "setX(T1, T2)". The types split on commas. For example,
			// "setString(int, java.lang.String)" resolves to PreparedStatement.setString(int,
			// String).
			int endMethodNameIndex = setMethodName.indexOf("(");
			int startSignatureIndex = endMethodNameIndex + 1;
			int endSignatureIndex = setMethodName.indexOf(")",endMethodNameIndex);
			// Check if the String pattern-structure is correct.
			if(endMethodNameIndex > 0 && endSignatureIndex > 0 && setMethodName.trim().startsWith("set")) {
				try { 
					String methodName = setMethodName.substring(startMethodNameIndex,endMethodNameIndex);
					methodName = methodName.trim();
					String methodSignature = "";
					if(startSignatureIndex > 0 &&
					   endSignatureIndex > startSignatureIndex) {
						// With "()" the signature stays empty, so the lookup targets a set method
						// that takes no arguments.
						methodSignature = setMethodName.substring(startSignatureIndex,endSignatureIndex);
					}
                    
					ArrayList paramTypes = new ArrayList();
					StringTokenizer tokenizer = new StringTokenizer(methodSignature,",",false);
					while(tokenizer.hasMoreTokens()) {
						String paramTypeClass = tokenizer.nextToken();
						paramTypeClass =  paramTypeClass.trim();
					    Class paramType = getClassFromString(paramTypeClass);
						paramTypes.add(paramType);
					}
					// Only public PreparedStatement methods, including inherited ones, with
					// exactly these parameter types are found. Any mismatch throws
					// RuntimeException from the setter.
					Method method = PreparedStatement.class.getMethod(methodName,(Class[]) paramTypes.toArray(new Class[] {}));
					this.sqlStatementMethod = method;
				} catch (NoSuchMethodException e) {
					throw new RuntimeException(CommandCenterCoreMessages.getString(
	                        "com.cydavik.cc.bl.query.loader.xml.XMLQueryInputParamDefinition.EXCEPTION_WRONG_SET_METHOD_DEFINITION",
	                        new String[]{e.toString()}));
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(CommandCenterCoreMessages.getString(
	                        "com.cydavik.cc.bl.query.loader.xml.XMLQueryInputParamDefinition.EXCEPTION_WRONG_SET_METHOD_DEFINITION",
	                        new String[]{e.toString()}));
				}
			} else {
				throw new RuntimeException(CommandCenterCoreMessages.getString(
                        "com.cydavik.cc.bl.query.loader.xml.XMLQueryInputParamDefinition.EXCEPTION_WRONG_SET_METHOD_PATTERN_DEFINITION"));
			} 
		}
		// The raw text is stored even when null or blank. In that case sqlStatementMethod keeps
		// its earlier value.
		this.setMethodName = setMethodName;
	}


	/**
	 * @param javaSQLType the javaSQLType to set
	 */
	public void setJavaSQLType(String javaSQLType) {
		this.javaSQLType = javaSQLType;
	}
	
	public String toXML(String newLinePrefix) {
		StringBuffer result = new StringBuffer();
		if(formatters != null && !formatters.isEmpty()) {
		    // Attributes are chained by starting each one with the previous value's closing quote.
		    // The final "\">" or "\"/>" closes the last value.
		    result.append(newLinePrefix + "<param name=\""+ XMLUtil.escapeData(name));
		    if(setMethodName != null && setMethodName.trim().length() > 0) {
		        result.append("\" setMethod=\"" + XMLUtil.escapeData(setMethodName));
		    }
		    if(javaSQLType != null && javaSQLType.trim().length() > 0) {
		        result.append("\" javaSQLType=\"" + XMLUtil.escapeData(javaSQLType));
		    }
		    result.append("\">");
		    Iterator i = formatters.iterator();
		    while(i.hasNext()) {
		        XMLQueryParamFormatterDefinition fomatter = 
		            (XMLQueryParamFormatterDefinition) i.next();
		        result.append(fomatter.toXML(newLinePrefix + "\t"));
		    }
		    result.append(newLinePrefix + "</param>");
		} else {
		    result.append(newLinePrefix + "<param name=\""+ XMLUtil.escapeData(name));
		    if(setMethodName != null && setMethodName.trim().length() > 0) {
		        result.append("\" setMethod=\"" + XMLUtil.escapeData(setMethodName));
		    }
		    if(javaSQLType != null && javaSQLType.trim().length() > 0) {
		        result.append("\" javaSQLType=\"" + XMLUtil.escapeData(javaSQLType));
		    }
		    result.append("\"/>");
		}
		return result.toString();
	}
}
