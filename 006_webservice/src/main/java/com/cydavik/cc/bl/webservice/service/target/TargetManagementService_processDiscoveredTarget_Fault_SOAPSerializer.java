/*
 * Reads and writes the detail of a processDiscoveredTarget SOAP fault, whose payload is a
 * TargetManagementException. initialize must run first: it extends the base setup by fetching the
 * exception serializer from the registry, along with that serializer's innermost serializer.
 * deserializeDetail decodes the detail only when its first entry has the expected name and a
 * matching or absent type, and otherwise leaves the detail to the base class's generic handling.
 * serializeDetail wraps the exception in a detail element.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException;
import com.sun.xml.rpc.encoding.soap.SOAPConstants;

import javax.xml.soap.Detail;

public class TargetManagementService_processDiscoveredTarget_Fault_SOAPSerializer extends com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer {

    /**
     * The element name and the schema type share one namespace and local name. This one matches
     * the detail child, while the next is used to look up the serializer.
     */
    private static final javax.xml.namespace.QName ns1_TargetManagementException_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.target/types", "TargetManagementException");
    private static final javax.xml.namespace.QName ns1_TargetManagementException_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.target/types", "TargetManagementException");
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myTargetManagementException_LiteralSerializer;
    /**
     * Innermost form of the serializer above, used only for writing. Reading goes through the
     * outer one.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myTargetManagementException_LiteralSerializer_Serializer;
    
    
        private final static int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_TARGET_EXCEPTIONS_TARGETMANAGEMENTEXCEPTION_INDEX = 0;
    
    public TargetManagementService_processDiscoveredTarget_Fault_SOAPSerializer(boolean encodeType, boolean encodeMultiRefs) {
        super(encodeType, encodeMultiRefs);
    }
    
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws java.lang.Exception {
        // The base setup runs first, so the inherited fault handling is ready before this class
        // adds its own serializer.
        super.initialize(registry);
        this.ns1_myTargetManagementException_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("", TargetManagementException.class, ns1_TargetManagementException_TYPE_QNAME);
        ns1_myTargetManagementException_LiteralSerializer_Serializer = ns1_myTargetManagementException_LiteralSerializer.getInnermostSerializer();
        
    }
    
    protected java.lang.Object deserializeDetail(com.sun.xml.rpc.encoding.SOAPDeserializationState state, com.sun.xml.rpc.streaming.XMLReader reader, com.sun.xml.rpc.encoding.SOAPDeserializationContext context, com.sun.xml.rpc.soap.message.SOAPFaultInfo parent) throws java.lang.Exception {
        // Steps into the detail element. Reaching the closing tag straight away means the detail
        // is empty, and the base class handles it.
        reader.nextElementContent();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.END) {
            return deserializeDetail(reader, context);
        } else {
            com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.START);
            javax.xml.namespace.QName elementName = reader.getName();
            javax.xml.namespace.QName elementType = getType(reader);
            boolean success = false;
            // Any other name or type goes to the else branch, where the base class reads the
            // detail generically.
            if (elementName.equals(ns1_TargetManagementException_QNAME) && 
            (elementType == null || // single NM element with no type
            elementType.equals(ns1_myTargetManagementException_LiteralSerializer.getXmlType()) || // NM elements all share one type
            (ns1_myTargetManagementException_LiteralSerializer instanceof com.sun.xml.rpc.encoding.ArraySerializerBase && elementType.equals(SOAPConstants.QNAME_ENCODING_ARRAY)) // NM array
            )
            ) {
                Detail detail = (Detail)ns1_myTargetManagementException_LiteralSerializer.deserialize(ns1_TargetManagementException_QNAME, reader, context);
                success = true;
                reader.nextElementContent();
                // Only the first detail entry is decoded. Any further entries are skipped, so the
                // reader ends on the detail's closing tag.
                skipRemainingDetailEntries(reader);
                com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
                return success ? detail : state;
            }
            else {
                return deserializeDetail(reader, context);
            }
        }
    }
    
    protected void serializeDetail(java.lang.Object detail, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws java.lang.Exception {
        if (detail == null) {
            // A null detail is refused before anything is written, so no empty detail element
            // appears.
            throw new com.sun.xml.rpc.encoding.SerializationException("soap.unexpectedNull");
        }
        writer.startElement(DETAIL_QNAME);
        boolean pushed = false;
        if (encodingStyle != null) {
            context.pushEncodingStyle(encodingStyle, writer);
        }
        // A detail of any other type still produces a detail element, which is left empty.
        if (detail instanceof TargetManagementException) {
            ns1_myTargetManagementException_LiteralSerializer_Serializer.serialize(detail, ns1_TargetManagementException_QNAME, null, writer, context);
            
        }
        
        writer.endElement();
        if (pushed) {
            context.popEncodingStyle();
        }
    }
}
