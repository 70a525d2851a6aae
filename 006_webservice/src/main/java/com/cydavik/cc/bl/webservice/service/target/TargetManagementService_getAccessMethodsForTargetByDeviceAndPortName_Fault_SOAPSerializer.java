/*
 * Reads and writes the detail element of the SOAP fault for the device-and-port-name access-method
 * lookup, whose only declared detail entry is a TargetManagementException. initialize must run
 * first: it fetches the registered literal serializer for that exception and its innermost
 * serializer, which deserializeDetail and serializeDetail then use. Detail content that does not
 * match the exception element falls back to the superclass's xsi:type-based path.
 */
package com.cydavik.cc.bl.webservice.service.target;

import javax.xml.soap.Detail;

public class TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_Fault_SOAPSerializer extends com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer {
    
    /**
     * The exception uses the same QName for its element name and its schema type.
     */
    private static final javax.xml.namespace.QName ns1_TargetManagementException_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.target/types", "TargetManagementException");
    private static final javax.xml.namespace.QName ns1_TargetManagementException_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.target/types", "TargetManagementException");
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myTargetManagementException_LiteralSerializer;
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myTargetManagementException_LiteralSerializer_Serializer;
    
    
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_TARGET_EXCEPTIONS_TARGETMANAGEMENTEXCEPTION_INDEX = 0;
    public TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_Fault_SOAPSerializer(boolean encodeType, boolean isNullable) {
        super(encodeType, isNullable);
    }
    
    /**
     * Until this runs both serializer fields are null, so any detail read or write before it would
     * throw NullPointerException.
     */
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws Exception {
        super.initialize(registry);
        ns1_myTargetManagementException_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException.class, ns1_TargetManagementException_TYPE_QNAME);
        ns1_myTargetManagementException_LiteralSerializer_Serializer = ns1_myTargetManagementException_LiteralSerializer.getInnermostSerializer();
    }
    
    /**
     * Expects the reader to be inside the detail element. It consumes the first entry if that
     * entry is the exception element with an absent or compatible xsi:type, then skips any further
     * entries and requires the detail end tag.
     */
    protected Object deserializeDetail(com.sun.xml.rpc.encoding.SOAPDeserializationState state, com.sun.xml.rpc.streaming.XMLReader reader, com.sun.xml.rpc.encoding.SOAPDeserializationContext context, com.sun.xml.rpc.soap.message.SOAPFaultInfo fault) throws Exception {
        
        
        
        
        Object member = null;
        
        //Go to first child
        reader.nextElementContent();
        if(reader.getState() == com.sun.xml.rpc.streaming.XMLReader.END) {
            // Empty detail, try deserializing using xsi:type
            return deserializeDetail(reader, context);
        }
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.START);
        javax.xml.namespace.QName elemName = reader.getName();
        javax.xml.namespace.QName type = getType(reader);
        // Accepts a missing xsi:type, the serializer's own XML type, or a SOAP-encoded array type
        // when that serializer handles arrays. For example, an element named
        // TargetManagementException carrying an unrelated xsi:type goes to the fallback instead.
        if (elemName.equals(ns1_TargetManagementException_QNAME) &&
        (  type == null ||
        type.equals(ns1_myTargetManagementException_LiteralSerializer.getXmlType()) ||
        (ns1_myTargetManagementException_LiteralSerializer instanceof com.sun.xml.rpc.encoding.ArraySerializerBase &&
        type.equals(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_ENCODING_ARRAY))))
        {
            member = ns1_myTargetManagementException_LiteralSerializer.deserialize(ns1_TargetManagementException_QNAME, reader, context);
            reader.nextElementContent();
            
            // Entries after the first are skipped, so only one exception is taken from a detail.
            // The reader must then be on the detail end tag, or verifyReaderState throws.
            skipRemainingDetailEntries(reader);
            com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
            Object instance = (Detail)member;
            if(true)
                return instance;
            else
                return state;
        } else {
            // Try deserializing using xsi:type
            return deserializeDetail(reader, context);
        }
    }
    
    /**
     * Wraps the exception in a detail element. A null detail is rejected, and a detail object of
     * any other class still produces an empty detail element.
     */
    protected void serializeDetail(Object detailObject, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {
        if (detailObject == null) {
            throw new com.sun.xml.rpc.encoding.SerializationException("soap.unexpectedNull");
        }
        writer.startElement(DETAIL_QNAME);
        boolean pushedEncodingStyle = false;
        if (encodingStyle != null) {
            context.pushEncodingStyle(encodingStyle, writer);
        }
        if (detailObject instanceof com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException) {
            // Writes the exception as a TargetManagementException child element, using the
            // innermost serializer cached in initialize.
            ns1_myTargetManagementException_LiteralSerializer_Serializer.serialize(detailObject, ns1_TargetManagementException_QNAME, null, writer, context);
        }
        writer.endElement();
        if (pushedEncodingStyle) context.popEncodingStyle();
    }
}
