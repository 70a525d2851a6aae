/*
 * Turns a textual ResultSet getter such as "getString(int)" into a reflected java.sql.ResultSet
 * method, and renders the parameter back as XML. Castor calls setGetMethodName while
 * XMLQueryLoader unmarshals the repository, so a bad getter shows up there as a RuntimeException,
 * which the loader wraps in a QueryLoaderException. The raw text and the resolved Method are kept
 * side by side. toXML writes only the text, together with the inherited name and formatters.
 */
package com.cydavik.cc.bl.query.loader.xml;

import com.cydavik.cc.bl.query.loader.QueryOutputParamDefinition;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.XMLUtil;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This is the definition of a query output parameter. For an XML definition
 * file.
 */
public class XMLQueryOutputParamDefinition extends XMLQueryParamDefinition implements QueryOutputParamDefinition {

    /**
     * The method used to extract the output parameter from the SQL ResultSet
     * output. This is used as the input of the Java introspection, and this is
     * a <code>java.lang.reflect.Method</code> object that represents a
     * specific method of the class <code>java.sql.ResultSet</code>.
     */
    private Method sqlResultSetMethod;

    /**
     * This is the string representation of the method used to extract the
     * value. The value of this property must be a valid method of the
     * java.sql.ResultSet interface.
     */
    private String getMethodName;

    /**
     * The default serialVersionUID.
     */
    private static final long serialVersionUID = -4794956326691186864L;

    /**
     * @return the sqlResultSetMethod
     */
    @Override
    public Method getSQLResultSetGetMethod() {
        return sqlResultSetMethod;
    }

    /**
     * @return the getMethodName
     */
    @Override
    public String getGetMethodName() {
        return getMethodName;
    }

    /**
     * @param getMethodName
     *            the getMethodName to set
     */
    public void setGetMethodName(final String getMethodName) {
        // A null or blank value skips parsing entirely and is stored as given, leaving the
        // resolved method untouched.
        if ((getMethodName != null) && (getMethodName.trim().length() > 0)) {
            final int startMethodNameIndex = 0;
            final int endMethodNameIndex = getMethodName.indexOf("(");
            final int startSignatureIndex = endMethodNameIndex + 1;
            // The closing parenthesis is searched from the opening one onward, so for
            // "getString(int)" the indexes are 9 for "(" and 13 for ")", giving the name
            // "getString" and the signature "int".
            final int endSignatureIndex = getMethodName.indexOf(")", endMethodNameIndex);

            // Rejects input with no "(" (index -1), a "(" in the first position (index 0), no ")"
            // at or after it, or text that does not begin with "get" once trimmed.
            if ((endMethodNameIndex <= 0) || (endSignatureIndex <= 0)
                    || !getMethodName.trim().startsWith("get")) {
                throw new RuntimeException(
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.loader.xml.XMLQueryOutputParamDefinition.EXCEPTION_WRONG_GET_METHOD_PATTERN_DEFINITION"));
            }

            try {
                String methodName = getMethodName.substring(startMethodNameIndex, endMethodNameIndex);
                methodName = methodName.trim();
                String methodSignature = "";
                // With empty parentheses, as in "getRow()", both indexes equal 7, so the signature
                // stays empty and the lookup gets no parameter types.
                if ((startSignatureIndex > 0) && (endSignatureIndex > startSignatureIndex)) {
                    methodSignature = getMethodName.substring(startSignatureIndex, endSignatureIndex);
                }

                // parse the signature
                final ArrayList paramTypes = new ArrayList();
                // Each comma-separated token is trimmed and turned into a Class by the inherited
                // getClassFromString, and the tokens' order must match the parameters of the
                // ResultSet method.
                final StringTokenizer tokenizer = new StringTokenizer(methodSignature, ",", false);
                while (tokenizer.hasMoreTokens()) {
                    String paramTypeClass = tokenizer.nextToken();
                    paramTypeClass = paramTypeClass.trim();
                    final Class paramType = getClassFromString(paramTypeClass);
                    paramTypes.add(paramType);
                }

                // The lookup matches the exact name and parameter types. A mismatch raises
                // NoSuchMethodException, which is reported below with its message.
                final Method method = ResultSet.class.getMethod(methodName,
                        (Class[]) paramTypes.toArray(new Class[0]));
                sqlResultSetMethod = method;
            }
            catch (final NoSuchMethodException e) {
                throw new RuntimeException(
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.loader.xml.XMLQueryOutputParamDefinition.EXCEPTION_WRONG_GET_METHOD_DEFINITION",
                        new String[] {e.getMessage()}));
            }
            catch (final ClassNotFoundException e) {
                throw new RuntimeException(
                    CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.loader.xml.XMLQueryOutputParamDefinition.EXCEPTION_WRONG_GET_METHOD_DEFINITION",
                        new String[] {e.getMessage()}));
            }
        }
        // Reached only when parsing succeeded or was skipped, so a rejected value never replaces
        // the stored text.
        this.getMethodName = getMethodName;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.cydavik.cc.bl.query.loader.QueryParamDefinition#toXML(java.lang.String
     * )
     */
    @Override
    public String toXML(final String newLinePrefix) {
        final StringBuffer result = new StringBuffer();

        // Four shapes are possible. Having formatters selects an open element with nested
        // formatter elements over a self-closed one, and a blank getter drops the getMethod
        // attribute. Attribute values are escaped through XMLUtil.
        if ((formatters != null) && (!formatters.isEmpty())) {
            if ((getMethodName == null) || (getMethodName.trim().length() <= 0)) {
                result.append(newLinePrefix + "<param name=\"" + XMLUtil.escapeData(name) + "\">");
            } else {
                result.append(newLinePrefix + "<param name=\"" + XMLUtil.escapeData(name) + "\" getMethod=\"" + XMLUtil.escapeData(getMethodName)
                        + "\">");
            }
            final Iterator i = formatters.iterator();
            while (i.hasNext()) {
                final XMLQueryParamFormatterDefinition fomatter = (XMLQueryParamFormatterDefinition) i.next();
                // Each formatter is indented one tab deeper than its param element.
                result.append(fomatter.toXML(newLinePrefix + "\t"));
            }
            result.append(newLinePrefix + "</param>");
        } else {
            if ((getMethodName == null) || (getMethodName.trim().length() <= 0)) {
                result.append(newLinePrefix + "<param name=\"" + XMLUtil.escapeData(name) + "\"/>");
            } else {
                result.append(newLinePrefix + "<param name=\"" + XMLUtil.escapeData(name) + "\" getMethod=\"" + XMLUtil.escapeData(getMethodName)
                        + "\"/>");
            }
        }
        return result.toString();
    }
}
