/*
 * Reads and writes the SOAP fault detail for this operation, whose only recognised entry is a
 * TargetManagementException element. initialize must run first: it does the base setup, then
 * fetches the literal serializer for that exception and its innermost serializer, using the outer
 * one for reading and the innermost for writing. On read, a first detail entry matching by name
 * and type is decoded and the rest skipped; any other content falls back to the inherited
 * two-argument deserializeDetail.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException;
import com.sun.xml.rpc.encoding.ArraySerializerBase;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPDeserializationState;
import com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.SerializationException;
import com.sun.xml.rpc.encoding.soap.SOAPConstants;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;
import javax.xml.soap.Detail;

public class TargetManagementService_getAccessMethodsForTargetByPortName_Fault_SOAPSerializer extends SOAPFaultInfoSerializer {
    /**
     * Element name and schema type share the same namespace and local name; the first matches
     * incoming elements, the second drives the registry lookup.
     */
    private static final QName ns1_TargetManagementException_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "TargetManagementException");
    private static final QName ns1_TargetManagementException_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "TargetManagementException");
    private CombinedSerializer ns1_myTargetManagementException_LiteralSerializer;
    private CombinedSerializer ns1_myTargetManagementException_LiteralSerializer_Serializer;
    private final static int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_TARGET_EXCEPTIONS_TARGETMANAGEMENTEXCEPTION_INDEX = 0;
    
    public TargetManagementService_getAccessMethodsForTargetByPortName_Fault_SOAPSerializer(boolean encodeType, boolean isNullable) {
        super(encodeType, isNullable);
    }
    
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        super.initialize(registry);
        ns1_myTargetManagementException_LiteralSerializer = (CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException.class, ns1_TargetManagementException_TYPE_QNAME);
        ns1_myTargetManagementException_LiteralSerializer_Serializer = ns1_myTargetManagementException_LiteralSerializer.getInnermostSerializer();
    }
    
    protected Object deserializeDetail(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context, SOAPFaultInfo instance) throws Exception {
        boolean isComplete = true;
        QName elementName;
        QName type;
        reader.nextElementContent();
        // An empty detail, with its end tag right after the start, goes straight to the inherited
        // handling.
        if (reader.getState() == XMLReader.END) {
            return deserializeDetail(reader, context);
        }
        XMLReaderUtil.verifyReaderState(reader, XMLReader.START);
        elementName = reader.getName();
        type = getType(reader);
        // Accepted when the element name matches and the type read from the element is absent,
        // equals the serializer's XML type, or is the SOAP-encoded array type while that
        // serializer is an array serializer.
        if (elementName.equals(ns1_TargetManagementException_QNAME)
            && (type == null
            || type.equals(ns1_myTargetManagementException_LiteralSerializer.getXmlType())
            || (ns1_myTargetManagementException_LiteralSerializer instanceof ArraySerializerBase && type.equals(SOAPConstants.QNAME_ENCODING_ARRAY)))) {
            Detail detail = (Detail)ns1_myTargetManagementException_LiteralSerializer.deserialize(ns1_TargetManagementException_QNAME, reader, context);
            reader.nextElementContent();
            // Only the first entry is decoded; later entries in the same detail are passed over
            // before the end tag is checked.
            skipRemainingDetailEntries(reader);
            XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
            return isComplete ? (Object)detail : (Object)state;
        }
        return deserializeDetail(reader, context);
    }
    
    protected void serializeDetail(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        // A null fault cannot be written and fails with the soap.unexpectedNull message key.
        if (obj == null)
            throw new SerializationException("soap.unexpectedNull");
        // Opens the detail wrapper, which endElement below closes whatever was written inside.
        writer.startElement(DETAIL_QNAME);
        boolean pushedEncodingStyle = false;
        if (encodingStyle != null) {
            context.pushEncodingStyle(encodingStyle, writer);
        }
        // Any other object type leaves the detail element empty.
        if (obj instanceof TargetManagementException)
            ns1_myTargetManagementException_LiteralSerializer_Serializer.serialize(obj, ns1_TargetManagementException_QNAME, null, writer, context);
        writer.endElement();
        if (pushedEncodingStyle)
            context.popEncodingStyle();
    }
}
