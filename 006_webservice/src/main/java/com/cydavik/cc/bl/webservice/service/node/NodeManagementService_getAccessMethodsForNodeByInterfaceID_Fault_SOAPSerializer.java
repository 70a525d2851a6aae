/*
 * Reads and writes the detail part of a SOAP fault for getAccessMethodsForNodeByInterfaceID, whose
 * only recognised entry is a NodeManagementException. initialize must run first: it fetches the
 * literal serializer for that class from the registry, and both deserializeDetail and
 * serializeDetail use the fields it fills. Reading goes through the registry serializer itself,
 * while writing goes through its innermost serializer.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException;
import com.sun.xml.rpc.encoding.ArraySerializerBase;
import com.sun.xml.rpc.encoding.soap.SOAPConstants;
import com.sun.xml.rpc.streaming.XMLReader;

public class NodeManagementService_getAccessMethodsForNodeByInterfaceID_Fault_SOAPSerializer extends com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer {

    private static final javax.xml.namespace.QName ns1_NodeManagementException_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.node/types", "NodeManagementException");
    private static final javax.xml.namespace.QName ns1_NodeManagementException_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.node/types", "NodeManagementException");
    /**
     * Null until initialize runs; a detail entry whose name matches would then fail with
     * NullPointerException.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myNodeManagementException_LiteralSerializer;
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myNodeManagementException_LiteralSerializer_Serializer; //Serializer
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_NODE_EXCEPTIONS_NODEMANAGEMENTEXCEPTION_INDEX = 0;

    // Constructors
    public NodeManagementService_getAccessMethodsForNodeByInterfaceID_Fault_SOAPSerializer(boolean encodeType, boolean isNullable) {
        super(encodeType, isNullable);       
    }

    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws java.lang.Exception {
        super.initialize(registry);
        ns1_myNodeManagementException_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException.class, ns1_NodeManagementException_TYPE_QNAME);
        // Takes the innermost serializer out of the registry's serializer, and serializeDetail
        // calls this one directly.
        ns1_myNodeManagementException_LiteralSerializer_Serializer = this.ns1_myNodeManagementException_LiteralSerializer.getInnermostSerializer();
    }

    /**
     * Steps into the detail element and tries to read one entry. If the detail is empty, or its
     * first entry is not the expected exception element with an accepted type, it hands off to the
     * two-argument deserializeDetail instead.
     */
    protected Object deserializeDetail(com.sun.xml.rpc.encoding.SOAPDeserializationState state, com.sun.xml.rpc.streaming.XMLReader reader, com.sun.xml.rpc.encoding.SOAPDeserializationContext context, com.sun.xml.rpc.soap.message.SOAPFaultInfo soapFaultInfo) throws java.lang.Exception {
        Object obj = null;
        
            reader.nextElementContent();
            
                // Parse the next detail element
                if (reader.getState() == XMLReader.END)
                    return deserializeDetail(reader, context);
                
                // From here the reader must sit on a start tag, and the check throws otherwise.
                com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, XMLReader.START);
                javax.xml.namespace.QName elementName = reader.getName();
                // A null type is accepted by the test below. So is the serializer's own XML type,
                // or the SOAP-encoding array type when the serializer is an array serializer.
                javax.xml.namespace.QName elementType = getType(reader);

                if (elementName.equals(ns1_NodeManagementException_QNAME)) {
                    if (
                        elementType == null ||
                        elementType.equals(ns1_myNodeManagementException_LiteralSerializer.getXmlType())||
                        ns1_myNodeManagementException_LiteralSerializer instanceof ArraySerializerBase && 
                        elementType.equals(SOAPConstants.QNAME_ENCODING_ARRAY)) {
                        // After the exception is read, the reader steps past it and skips any
                        // later detail entries, then must end on the closing tag of the detail.
                        // Only the first entry is therefore returned.
                        obj = ns1_myNodeManagementException_LiteralSerializer.deserialize(ns1_NodeManagementException_QNAME, reader, context);
                        reader.nextElementContent();
                        skipRemainingDetailEntries(reader);
                        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
                        return obj;
                    }
                }
                
                
                // bypass all unknown elements
                return deserializeDetail(reader, context);
            }
    
    /**
     * Writes a detail element holding the exception. A null object is rejected with
     * SerializationException before anything is written, and an object that is not a
     * NodeManagementException produces an empty detail element.
     */
    protected void serializeDetail(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws java.lang.Exception {
        if (obj == null) {
            throw new com.sun.xml.rpc.encoding.SerializationException("soap.unexpectedNull");
        }                
        writer.startElement(DETAIL_QNAME);
        boolean encodingStylePushed = false;
        if (encodingStyle != null) {
            context.pushEncodingStyle(encodingStyle, writer);
        }
        if (obj instanceof NodeManagementException) {
        this.ns1_myNodeManagementException_LiteralSerializer_Serializer.serialize(obj, ns1_NodeManagementException_QNAME, null, writer, context);
        }
        writer.endElement();
        if (encodingStylePushed) {
            context.popEncodingStyle();
        }        
    }    
}
