/*
 * Lazily builds and caches one Castor-based XML adaptor per direction: the input adaptor loads the
 * response mapping and the output adaptor loads the request mapping. Callers reach both through
 * the singleton returned by getInstance, which is also created on first use. Each adaptor parses
 * its mapping once in its constructor and keeps one unmarshaller for every read, but builds a
 * fresh marshaller for each write.
 */
package com.cydavik.cc.bl.appliance.protocol.io;

import com.cydavik.cc.bl.appliance.protocol.mapping.ProtocolMapping;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

public class XMLAdaptorFactory {
	
		private XMLAdaptor inputMappingAdaptor;
		private XMLAdaptor outputMappingAdaptor;
		private static XMLAdaptorFactory instance;
		
		private XMLAdaptorFactory() {}
		
		/**
		 * Built on the first call and reused afterwards; if construction throws, the field stays
		 * null, so the next call tries again.
		 */
		public XMLAdaptor getInputAdaptor() throws Exception {
			if (inputMappingAdaptor==null) {
				inputMappingAdaptor = new XMLAdaptorIpml(ProtocolMapping.getResponseMapping());
			}
			return inputMappingAdaptor;
		}

		public XMLAdaptor getOutputAdaptor() throws Exception {
			if (outputMappingAdaptor==null) {
				outputMappingAdaptor = new XMLAdaptorIpml( ProtocolMapping.getRequestMapping());
			}
			return outputMappingAdaptor;
		}
		
		public static XMLAdaptorFactory getInstance() {
			if (instance == null) {
				instance = new XMLAdaptorFactory();
			}
			return instance;
		}

		
		private class XMLAdaptorIpml implements XMLAdaptor {
			
			protected Unmarshaller unmarshaller;
			protected Marshaller marshaller;
			protected Mapping mapping;
						
			/**
			 * The mapping is loaded with this class's loader so mapped classes resolve through it.
			 * The unmarshaller then skips validation and ignores attributes and elements the
			 * mapping does not describe; each setting sits in its own try so one failing call does
			 * not stop the others.
			 */
			public XMLAdaptorIpml(InputStream mappingStream) throws IOException, MappingException, MarshalException, ValidationException{
				
				InputSource mappingSource = new InputSource(mappingStream);
				mapping = new Mapping(this.getClass().getClassLoader());
				mapping.loadMapping(mappingSource);
				unmarshaller = new Unmarshaller(mapping);
				try {
					unmarshaller.setValidation(false);
				} catch (Throwable ignored) { }
				try {
					unmarshaller.setIgnoreExtraAttributes(true);
				} catch (Throwable ignored) { }
				try {
					unmarshaller.setIgnoreExtraElements(true);
				} catch (Throwable ignored) { }
			}
			
			public Object readObject(Reader in) throws MarshalException, ValidationException {
				return unmarshaller.unmarshal(in);
			}
			
			public Object readObject(String in) throws MarshalException, ValidationException {
				return unmarshaller.unmarshal(new StringReader(in)) ;
			}

			public void writeObject(Object object, Writer output) throws IOException, MappingException, MarshalException, ValidationException {
				// A new marshaller is bound to the given writer on each call; fragment mode leaves
				// out the XML declaration, and the flush pushes buffered text out to the caller.
				Marshaller marshaller = new Marshaller(output);
				marshaller.setMarshalAsDocument(false);
				marshaller.setMapping(mapping);
				marshaller.marshal(object);
				output.flush();
			}
			
			public void writeObject(Object object, OutputStream output) throws IOException, MappingException, MarshalException, ValidationException {
				// Wraps the byte stream in a PrintWriter, which encodes characters with the
				// platform default charset.
				Marshaller marshaller = new Marshaller(new PrintWriter(output, true));
				marshaller.setMarshalAsDocument(false);
				marshaller.setMapping(mapping);
				marshaller.marshal(object);
			}
			
		}
}
