/*
 * Deserializes a Blob or byte[] parameter with Java object serialization. If the "objectClassName"
 * property is set, the result must match it: with "array" true, the check applies to the array's
 * component type; otherwise it applies to the object's own class. Empty input and a null
 * deserialized object both give null. Every other failure, whether a wrong input type, a read, SQL
 * or deserialization error, an unloadable class or a type mismatch, becomes a
 * QueryFormatterException.
 */
package com.cydavik.cc.bl.query.formatter;

import com.cydavik.cc.bl.query.exceptions.QueryFormatterException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The query param formatter <code> BlobToObjectFormatter </code> converts a java.sql.Blob or an array of bytes
 * into actual object.
 * The blob must be object stream.<br/>
 * <b>Note:</b><br/>
 * <ul>
 * 	<li>The objectClassName is required to check the type of the object</li> 
 * </ul>
 * <br/>
 * 
 */

public class BlobToObjectFormatter implements QueryParamFormatter {

    private Properties prop = null;

    
    /** Serial */
	private static final long serialVersionUID = 3876430167395090762L;

    public void init( Properties environment ) {

        prop = environment;

    }

    /**
     * Converts blob to java  object.
     * 
     * @param val java.sql.Blob
     * @return java.lang.Object
     */
    public Object format(Object val) throws QueryFormatterException {

        if (val == null ) {
            return null;
        }

        // The exception is thrown unless val is a Blob or a byte array. For a value that is not an
        // array, the ternary yields true, so a String fails. An int[] fails because its component
        // name is "int", not "byte".
        if (!(val instanceof Blob) && 
                (val.getClass().isArray()? !val.getClass().getComponentType().getName().equals("byte"):true)) {
            throw new QueryFormatterException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.BlobToObjectFormatter.EXCEPTION_INPUT_OBJECT_DOES_NOT_IMPLEMENT_BLOB",new String[]{val.getClass().getName()}));
        }

        try {

            byte[] blobBytes = null;
            if (val instanceof Blob) {
                Blob blob = (Blob) val;
                InputStream blobInputStream = blob.getBinaryStream();
                byte[] buf = new byte[1024];
                int numBytesRead = -1;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Each call reads up to 1023 bytes into the 1024-byte buffer. Only numBytesRead
                // bytes are copied, until read returns -1.
                while ((numBytesRead = blobInputStream.read(buf, 0, 1023)) != -1) {
                    out.write(buf, 0, numBytesRead);
                }
                blobBytes = out.toByteArray();
            } else if (val.getClass().isArray() && val.getClass().getComponentType().getName().equals("byte")){
                // A byte[] parameter is used directly, with no copy.
                blobBytes = (byte[])val;
            } else {
                throw new QueryFormatterException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.BlobToObjectFormatter.EXCEPTION_INPUT_OBJECT_DOES_NOT_IMPLEMENT_BLOB",new String[]{val.getClass().getName()}));
            }

            // Zero bytes give null here. On an empty stream, the ObjectInputStream constructor
            // would otherwise fail while reading the stream header.
            if (blobBytes == null || blobBytes.length == 0) {
            	return null;
            }
            ByteArrayInputStream in = new ByteArrayInputStream(blobBytes);
            // readObject can throw ClassNotFoundException for a class inside the stream. That case
            // is caught by the outer handler and wrapped without a message. This differs from the
            // inner handler, which covers objectClassName.
            ObjectInputStream objIn = new ObjectInputStream(in);
            Object result = objIn.readObject();
            objIn.close();

            if (result == null) {
            	return result;
            }

            // Without "objectClassName" the object is returned unchecked, whatever the "array"
            // flag says.
            String className = prop.getProperty("objectClassName");
            // Boolean.valueOf of a missing property is false, so only a value of "true", in any
            // case, turns on component-type checking.
            boolean isArray = Boolean.valueOf(prop.getProperty("array")).booleanValue();
            
            if ( className == null ) {

                return result;
            }

            try {
                
                if (isArray) {
                    /* if it is an array then we check the class name of the components */
                    if (result.getClass().isArray()) {
                            // Primitive component names such as "int" cannot be loaded with
                            // Class.forName, so the name is compared as text. For example,
                            // objectClassName "int" accepts an int[].
                            if (result.getClass().getComponentType().isPrimitive()) {
                                if (result.getClass().getComponentType().getName().equals(className)) {
                                    return result;
                                }
                                throw new QueryFormatterException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.BlobToObjectFormatter.EXCEPTION_INPUT_OBJECT_IS_ARRAY_BUT_ELEMENTS_DOES_NOT_IMPLEMENT_INTERFACE",new String[]{className, result.getClass().getComponentType().getName()}));
                            } else {
                                // The component type must be the named class or one of its
                                // subtypes. For example, "java.lang.Number" accepts an Integer[]
                                // but rejects a String[].
                                Class clazz = Class.forName(className);
                                if (clazz.isAssignableFrom(result.getClass().getComponentType())) {
                                    return result;
                                }
                                throw new QueryFormatterException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.BlobToObjectFormatter.EXCEPTION_INPUT_OBJECT_IS_ARRAY_BUT_ELEMENTS_DOES_NOT_IMPLEMENT_INTERFACE",new String[]{className, result.getClass().getComponentType().getName()}));
                            }
                    }
                    
                    // This is reached when "array" is true but the deserialized object is not an
                    // array.
                    throw new QueryFormatterException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.BlobToObjectFormatter.EXCEPTION_OBJECT_IS_NOT_ARRAY"));
        
                } else {
                    if (result.getClass().isPrimitive()) {
                        if (result.getClass().getName().equals(className)) {
                            return result;
                        }
                        throw new QueryFormatterException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.BlobToObjectFormatter.EXCEPTION_INPUT_OBJECT_DOES_NOT_IMPLEMENT_INTERFACE",new String[]{className}));
                    } else {
                        // When "array" is false, the object's own class must be assignable to the
                        // named class. "java.lang.Object" therefore accepts any result, arrays
                        // included.
                        Class clazz = Class.forName(className);
                        if (clazz.isAssignableFrom(result.getClass())) {
                            return result;
                        }
                        throw new QueryFormatterException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.BlobToObjectFormatter.EXCEPTION_INPUT_OBJECT_DOES_NOT_IMPLEMENT_INTERFACE",new String[]{className}));
                    }
                }

            } catch (ClassNotFoundException e) {

                // Raised when the class named by objectClassName cannot be loaded. The message
                // names that class.
                throw new QueryFormatterException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.formatter.BlobToObjectFormatter.EXCEPTION_INITIALIZATION_EXCEPTION",new String[]{className}), e);
            }

        } catch (ClassNotFoundException e) {

            throw new QueryFormatterException(e);
            
        } catch (SQLException e) {

            throw new QueryFormatterException(e);
            
        } catch (IOException e) {

            throw new QueryFormatterException(e);
            
        }

    }

}
