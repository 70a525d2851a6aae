/*
 * Reads and writes the detail of a SOAP fault from the getPortConnectionURL operation, whose
 * content is a TargetManagementException. initialize must run before either detail method, because
 * it fills the two serializer fields they use. When reading, only a first detail entry with the
 * expected name and an acceptable type is decoded, and any other shape goes to the base class's
 * two-argument deserializeDetail. When writing, the exception is wrapped in a detail element.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException;

public class TargetManagementService_getPortConnectionURL_Fault_SOAPSerializer
    extends com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer
{
        
    /* Java/XML type mapping */
    private final static javax.xml.namespace.QName ns1_TargetManagementException_QNAME =
        new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "TargetManagementException");
    /**
     * Same namespace and local name as the element QName above. This copy is the schema type key
     * for the registry lookup, while the other is matched against and written as the element name.
     */
    private final static javax.xml.namespace.QName ns1_TargetManagementException_TYPE_QNAME =
        new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.target/types",
            "TargetManagementException");

    
    /**
     * Looked up in initialize and null before that; used to read the exception and to supply the
     * XML type for the match test.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myTargetManagementException_LiteralSerializer;
    /**
     * Innermost serializer of the field above, used only by serializeDetail.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myTargetManagementException_LiteralSerializer_Serializer;

    
    public TargetManagementService_getPortConnectionURL_Fault_SOAPSerializer(boolean encodeType, boolean isNullable) {
        super(encodeType, isNullable);
    }
    
    public void initialize(
        com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry)
        throws Exception {
        super.initialize(registry);
        
        // The empty string asks for the serializer registered with no encoding style, keyed by the
        // exception class and its schema type.
        ns1_myTargetManagementException_LiteralSerializer =
            (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer(
                "",
                com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException.class, 
                ns1_TargetManagementException_TYPE_QNAME);
        
        ns1_myTargetManagementException_LiteralSerializer_Serializer =
            (com.sun.xml.rpc.encoding.CombinedSerializer)ns1_myTargetManagementException_LiteralSerializer.getInnermostSerializer();
        
    }
    
    protected java.lang.Object deserializeDetail(
            com.sun.xml.rpc.encoding.SOAPDeserializationState state,
            com.sun.xml.rpc.streaming.XMLReader reader,
            com.sun.xml.rpc.encoding.SOAPDeserializationContext context,
            com.sun.xml.rpc.soap.message.SOAPFaultInfo faultInfo)
        throws java.lang.Exception {
        javax.xml.soap.Detail anyDetail = null;
        
        // Moves from the detail start tag to its first child, or to the detail end tag when it has
        // none.
        reader.nextElementContent();
        
        // An empty detail has nothing to match, so it goes to the base class handling.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.END) {
            return deserializeDetail(reader, context);
        }
        
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(
            reader,
            com.sun.xml.rpc.streaming.XMLReader.START);
        
        javax.xml.namespace.QName elementName = reader.getName();
        javax.xml.namespace.QName elementType = getType(reader);
        
        // The name must match, and the type may be absent, may equal the serializer's XML type, or
        // may be the SOAP-encoding array type when the serializer is an array serializer. For
        // example, a TargetManagementException child with no type passes, while a child with any
        // other name goes to the else branch.
        if (elementName.equals(ns1_TargetManagementException_QNAME)
            && (elementType == null
                ||
            
                // class serializer for TargetManagementException
                elementType.equals(
                    ns1_myTargetManagementException_LiteralSerializer.getXmlType())
                ||
            
                // array serializer for TargetManagementException
                (ns1_myTargetManagementException_LiteralSerializer instanceof com.sun.xml.rpc.encoding.ArraySerializerBase
                    && elementType.equals(
                        com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_ENCODING_ARRAY)))) {
            
            // array serializer for TargetManagementException
            if (elementType == null
                || !elementType
                    .equals(ns1_myTargetManagementException_LiteralSerializer.getXmlType())) {
                // Taken when no type is given or the type is the encoding array; it makes the same
                // call as the else branch.
                anyDetail =
                    (javax.xml.soap.Detail)ns1_myTargetManagementException_LiteralSerializer.deserialize(
                        ns1_TargetManagementException_QNAME,
                        reader,
                        context);
                
            }
            else { // class serializer for TargetManagementException 
                
                anyDetail =
                    (javax.xml.soap.Detail)ns1_myTargetManagementException_LiteralSerializer.deserialize(
                        ns1_TargetManagementException_QNAME,
                        reader,
                        context);
                
            }
            
            // Steps past the decoded entry, and only this entry's value is returned whatever
            // follows. The reader must then sit on the detail end tag, or verifyReaderState
            // throws.
            reader.nextElementContent();
            
            // skip remaining detail entries
            
            skipRemainingDetailEntries(reader);
            
            com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(
                reader,
                com.sun.xml.rpc.streaming.XMLReader.END);
            
            return anyDetail;
        }
        else {
            return deserializeDetail(reader, context);
        }
    }
    
    protected void serializeDetail(
            java.lang.Object obj,
            com.sun.xml.rpc.streaming.XMLWriter writer,
            com.sun.xml.rpc.encoding.SOAPSerializationContext context)
        throws java.lang.Exception {
    
        // A null fault object is rejected before anything is written.
        if (obj == null)
            throw new com.sun.xml.rpc.encoding.SerializationException(
                "soap.unexpectedNull");
        
        // The detail element is always opened and closed, and an object that is not a
        // TargetManagementException leaves it empty.
        writer.startElement(com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer.DETAIL_QNAME);
        
        boolean encodingStyle_tag = false;
        if (encodingStyle != null) {
            context.pushEncodingStyle(encodingStyle, writer);
        }
        
        // serializing member exceptions for fault TargetManagementException
        if (obj instanceof TargetManagementException) {
            ns1_myTargetManagementException_LiteralSerializer_Serializer.serialize(
                obj,
                ns1_TargetManagementException_QNAME,
                null,
                writer,
                context);
        }
        
        writer.endElement();
        
        if (encodingStyle_tag) {
            context.popEncodingStyle();
        }
        
    }
    
}
