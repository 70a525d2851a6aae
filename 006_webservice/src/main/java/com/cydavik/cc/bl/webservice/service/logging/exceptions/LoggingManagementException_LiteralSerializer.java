/*
 * Converts the logging fault to and from literal SOAP XML. Writing emits a code element and then a
 * message element, both with the string serializer fetched in initialize. Reading does not use
 * that serializer; instead it hands the whole current element to a DetailFragmentDeserializer
 * built from this serializer's type and encoding style.
 */
package com.cydavik.cc.bl.webservice.service.logging.exceptions;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.DetailFragmentDeserializer;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;

public class LoggingManagementException_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable{
	
	private static final QName ns1_code_QNAME = new QName("", "code");	
	private static final QName ns2_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
	/**
	 * Only doSerialize uses this serializer; it is null until initialize runs.
	 */
	private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
	private static final QName ns1_message_QNAME = new QName("", "message");
	
        public LoggingManagementException_LiteralSerializer(QName type, String encodingStyle) {
            this(type, encodingStyle, false);
        }

        public LoggingManagementException_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {		
            super(type, true, encodingStyle, encodeType);
        }

	public void initialize(InternalTypeMappingRegistry registry)
			throws Exception 
	{
		
		ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer) 
		registry.getSerializer("", java.lang.String.class, ns2_string_TYPE_QNAME);
	}
	
	/**
	 * Reads the fault detail fragment at the reader's current element.
	 */
	public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws java.lang.Exception {
	    // Builds a new deserializer on every call, from the type and encodingStyle fields
	    // inherited from the base class.
	    DetailFragmentDeserializer detailFragDeser = new DetailFragmentDeserializer(type,encodingStyle);
	    // Passes the current element's own name, so the fragment is read under whatever name the
	    // fault element carries rather than a fixed QName.
	    Object instance=detailFragDeser.deserialize(reader.getName(),reader,context);
	    return instance;
	    
	}

	public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws java.lang.Exception {
            LoggingManagementException instance = (LoggingManagementException) obj;
	}

	public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context) throws java.lang.Exception {
            LoggingManagementException instance = (LoggingManagementException) obj;
		
            // Order is code first, then message, each under an unqualified element name.
            ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getCode(), ns1_code_QNAME, null, writer, context);
            ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getMessage(), ns1_message_QNAME, null, writer, context);
	}

}
