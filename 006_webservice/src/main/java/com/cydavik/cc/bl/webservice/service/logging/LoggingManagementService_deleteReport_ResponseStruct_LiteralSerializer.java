/*
 * Converts a deleteReport response bean, which carries one boolean result, to and from literal XML
 * with a single optional result element. initialize must run first to fetch the boolean
 * serializer. Reading creates the bean, sets the result only when the element is present, and
 * requires the enclosing element to end next. Writing always emits the result element.
 */
package com.cydavik.cc.bl.webservice.service.logging;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.DeserializationException;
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
 * The type serializer class for com.cydavik.cc.bl.webservice.service.logging.LoggingManagementService_deleteReport_ResponseStruct.
 */
public class LoggingManagementService_deleteReport_ResponseStruct_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable{

		    /** boolean, Boolean */
		    private static final QName resultQName = new QName("", "result");
			private static final QName booleanTypeQName = SchemaConstants.QNAME_TYPE_BOOLEAN;
		    private CombinedSerializer booleanSerializer;
    	
    /** Constructor */
    public LoggingManagementService_deleteReport_ResponseStruct_LiteralSerializer(QName xmlType, String encodingStyle) {
        this(xmlType, encodingStyle, false);
    }

    /** Constructor that also takes the encodeType flag. */
    public LoggingManagementService_deleteReport_ResponseStruct_LiteralSerializer(QName xmlType, String encodingStyle, boolean encodeType) {
        super(xmlType, true, encodingStyle, encodeType);
    }

    /** Initializes the serializer. */
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        // The lookup is keyed on the primitive boolean class, yet the deserializer below casts
        // what the serializer returns to a Boolean object.
        booleanSerializer = (CombinedSerializer) registry.getSerializer("", boolean.class, booleanTypeQName);
    }

    /** Deserializes the XML into an object. */
    public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws Exception {
        LoggingManagementService_deleteReport_ResponseStruct instance = new LoggingManagementService_deleteReport_ResponseStruct();
        Object member=null; 
        // If the first child is not a result element, the bean keeps the value left by its
        // no-argument constructor, and the end check decides whether the input is accepted.
        reader.nextElementContent();
        QName elementName = reader.getName();
        if (reader.getState() == XMLReader.START && elementName.equals(resultQName)) {
        	member = booleanSerializer.deserialize(resultQName, reader, context);
        	// The value is unboxed with booleanValue, so a result element that deserializes to
        	// null is rejected here with a DeserializationException rather than failing on the
        	// unboxing.
        	if (member == null) {
        	  throw new DeserializationException("literal.unexpectedNull");
        	}
            instance.setResult(((Boolean)member).booleanValue());
            reader.nextElementContent();
        }
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }
	
    /** Serializes the attributes of the specified instance. */
    public void doSerializeAttributes(Object instance, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LoggingManagementService_deleteReport_ResponseStruct instanceValue = (LoggingManagementService_deleteReport_ResponseStruct)instance;
        return;  
    }

    /** Serializes the elements of the specified instance. */
    public void doSerialize(Object instance, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LoggingManagementService_deleteReport_ResponseStruct instanceValue = (LoggingManagementService_deleteReport_ResponseStruct)instance;
            // The primitive from isResult is boxed because serialize takes an Object, so the
            // result element is written on every call and never left out.
            Boolean resultTmp = new Boolean(instanceValue.isResult());
            booleanSerializer.serialize(resultTmp, resultQName, null, writer, context);
    }
}
