/*
 * Contract for converting objects to and from XML. Objects can be written to a character writer or
 * a byte stream, and read back from a reader or a string. Mapping, marshalling and validation
 * failures surface as the Castor exceptions declared on each method.
 */
package com.cydavik.cc.bl.appliance.protocol.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

public interface XMLAdaptor {
	
	public void writeObject(Object object, Writer output) throws IOException, MappingException, MarshalException, ValidationException;	
	public void writeObject(Object object, OutputStream output) throws IOException, MappingException, MarshalException, ValidationException;
	public Object readObject(Reader in) throws IOException, MappingException, MarshalException, ValidationException;
	public Object readObject(String in) throws IOException, MappingException, MarshalException, ValidationException;

}
