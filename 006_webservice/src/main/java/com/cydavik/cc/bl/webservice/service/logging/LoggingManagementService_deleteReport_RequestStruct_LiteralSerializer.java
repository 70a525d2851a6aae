/*
 * Converts a deleteReport request bean to and from literal XML made of two optional string
 * elements, String_1 followed by String_2. initialize must be called first to fetch the string
 * serializer, which both elements share. Reading fills a new bean through its setters in element
 * order and then requires the enclosing element to end. Writing emits both elements from the
 * getters.
 */
package com.cydavik.cc.bl.webservice.service.logging;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import javax.xml.namespace.QName;

/** 
 * The type serializer class for com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_deleteReport_RequestStruct.
 */
public class LoggingManagementService_deleteReport_RequestStruct_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable{

        /** String, java.lang.String */
        private static final QName string1QName = new QName("", "String_1");
    	/**
    	 * One type name and one serializer serve both string members, so the second member needs
    	 * only its own element name, string2QName.
    	 */
    	private static final QName stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;
        private CombinedSerializer stringSerializer;
    
        /** String, java.lang.String */
        private static final QName string2QName = new QName("", "String_2");
    	
    /** Constructor */
    public LoggingManagementService_deleteReport_RequestStruct_LiteralSerializer(QName xmlType, String encodingStyle) {
        // encodeType is false whenever this two-argument constructor is used.
        this(xmlType, encodingStyle, false);
    }

    /** Constructor that also takes the encodeType flag. */
    public LoggingManagementService_deleteReport_RequestStruct_LiteralSerializer(QName xmlType, String encodingStyle, boolean encodeType) {
        super(xmlType, true, encodingStyle, encodeType);
    }

    /** Initializes the serializer. */
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        // stringSerializer is null until this runs, and every read and write goes through it.
        stringSerializer = (CombinedSerializer) registry.getSerializer("", String.class, stringTypeQName);
    }

    /** Deserializes the XML into an object. */
    public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws Exception {
        LoggingManagementService_deleteReport_RequestStruct instance = new LoggingManagementService_deleteReport_RequestStruct();
        Object member=null; 
        // Each element is optional, and a member whose element is absent stays null in the bean.
        // The order is fixed: if String_2 arrives before String_1, String_2 is read, the reader is
        // left on String_1, and the end-state check below throws.
        reader.nextElementContent();
        QName elementName = reader.getName();
        if (reader.getState() == XMLReader.START && elementName.equals(string1QName)) {
            instance.setString_1((String)stringSerializer.deserialize(string1QName, reader, context));
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START && elementName.equals(string2QName)) {
            instance.setString_2((String)stringSerializer.deserialize(string2QName, reader, context));
            reader.nextElementContent();
        }
        // Any unrecognized or extra child element makes this check throw; such elements are not
        // skipped.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }
	
    /** Serializes the attributes of the specified instance. */
    public void doSerializeAttributes(Object instance, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LoggingManagementService_deleteReport_RequestStruct instanceValue = (LoggingManagementService_deleteReport_RequestStruct)instance;
        return;  
    }

    /** Serializes the elements of the specified instance. */
    public void doSerialize(Object instance, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LoggingManagementService_deleteReport_RequestStruct instanceValue = (LoggingManagementService_deleteReport_RequestStruct)instance;
            // Both elements are written on every call. Null members are passed to the string
            // serializer unchanged, so how a null is written is left to that serializer.
            stringSerializer.serialize(instanceValue.getString_1(), string1QName, null, writer, context);
            stringSerializer.serialize(instanceValue.getString_2(), string2QName, null, writer, context);
    }
}
