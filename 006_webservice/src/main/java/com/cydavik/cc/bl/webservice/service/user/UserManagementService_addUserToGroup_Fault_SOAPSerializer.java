/*
 * Reads and writes the detail section of an addUserToGroup SOAP fault, where
 * UserManagementException is the only detail type. initialize must run first: it fetches the
 * literal serializer registered for UserManagementException and its innermost serializer.
 * deserializeDetail decodes a matching detail entry with the literal serializer and hands anything
 * else to the base class. serializeDetail wraps the exception in a detail element, writing it
 * through the innermost serializer and pushing the encoding style when one is set.
 */
package com.cydavik.cc.bl.webservice.service.user;

/**
 * SOAP serializer UserManagementService_addUserToGroup_Fault_SOAPSerializer.
 * Used for serializing SOAP faults.
 */
public class UserManagementService_addUserToGroup_Fault_SOAPSerializer
    extends com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer {

    /**
     * Used for reading the detail and for matching its xsi:type. Null until initialize runs.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myUserManagementException_LiteralSerializer;
    /**
     * The innermost serializer under the registered one; serializeDetail writes through it.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myUserManagementException_LiteralSerializer_Serializer;
    
    private static final int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_USER_EXCEPTIONS_USERMANAGEMENTEXCEPTION_INDEX = 0;

    public UserManagementService_addUserToGroup_Fault_SOAPSerializer(
        boolean encodeType,
        boolean isNullable) {
        
        super(encodeType, isNullable);
    }

    /**
     * The base class initializes first, and then the exception serializer is looked up by class
     * and type QName under the empty (literal) encoding style.
     */
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry)
        throws Exception {
        super.initialize(registry);
        
        ns1_myUserManagementException_LiteralSerializer = 
            (com.sun.xml.rpc.encoding.CombinedSerializer) registry
                .getSerializer(
                "",
                com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException.class,
                ns1_UserManagementException_TYPE_QNAME);
        
        ns1_myUserManagementException_LiteralSerializer_Serializer = 
            (com.sun.xml.rpc.encoding.CombinedSerializer) ns1_myUserManagementException_LiteralSerializer.getInnermostSerializer();        
    }

    protected java.lang.Object deserializeDetail(
        com.sun.xml.rpc.encoding.SOAPDeserializationState state,
        com.sun.xml.rpc.streaming.XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context,
        com.sun.xml.rpc.soap.message.SOAPFaultInfo sfi)
        throws Exception{

        java.lang.Object obj = null;
        java.lang.Object retObj = null;
        
        // Moves to the first child of the detail element. If the reader lands on END instead, the
        // detail is empty and the base class decodes it.
        reader.nextElementContent();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.END) {
            obj = deserializeDetail(reader, context);
            return obj;
        } else {
            com.sun.xml.rpc.streaming.XMLReaderUtil
                .verifyReaderState(reader, com.sun.xml.rpc.streaming
                    .XMLReader.START);
        }
        
        javax.xml.namespace.QName qname = reader.getName();
        // The xsi:type of the entry, if any. A null here still counts as a match below.
        javax.xml.namespace.QName itemQName = getType(reader);
        
        // An entry matches when its element name is UserManagementException and its type is
        // absent, equals the serializer's XML type, or is the SOAP array type while the serializer
        // is array-based. For example, a UserManagementException element with no xsi:type is
        // decoded here.
        if (qname.equals(ns1_UserManagementException_QNAME)
            && ((itemQName == null)
                || itemQName.equals(
                    ns1_myUserManagementException_LiteralSerializer.getXmlType())
                || (ns1_myUserManagementException_LiteralSerializer 
                    instanceof com.sun.xml.rpc.encoding.ArraySerializerBase
                    && itemQName.equals(com.sun.xml.rpc.encoding.soap
                        .SOAPConstants.QNAME_ENCODING_ARRAY)))) {
            
            retObj = ns1_myUserManagementException_LiteralSerializer.deserialize(
                ns1_UserManagementException_QNAME,
                reader,
                context);
            
            // After the exception, any further detail entries are skipped. The reader must then
            // sit on the detail's end tag, or verifyReaderState throws.
            reader.nextElementContent();
            skipRemainingDetailEntries(reader);
            com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, 
                com.sun.xml.rpc.streaming.XMLReader.END);
            return retObj;
        } else {
            // An entry with an unrecognized name or type is left to the base class's generic
            // detail handling.
            obj = deserializeDetail(reader, context);
        }
        
        return obj;
    }

    protected void serializeDetail(
        java.lang.Object obj,
        com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context)
        throws Exception {

        boolean encodingPushed = false;

        // A null detail is rejected before anything is written, so no half-open detail element is
        // left in the output.
        if (obj == null) {
            throw new com.sun.xml.rpc.encoding.SerializationException(
                "soap.unexpectedNull");
        }
        
        // Write start of detail element
        writer.startElement(
            com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer.DETAIL_QNAME);
        
        // The pushed style is popped after the end tag, which keeps the context balanced for later
        // elements.
        if (encodingStyle != null) {
            // Push the encoding style to context to serialize the style 
            // on detail element as an attribute.
            context.pushEncodingStyle(encodingStyle, writer);
            encodingPushed = true;
        }
        
        // A detail object of any other class still produces the detail start and end tags, with
        // nothing written between them.
        if (obj instanceof com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException) {
            
            ns1_myUserManagementException_LiteralSerializer_Serializer.serialize(obj,
                ns1_UserManagementException_QNAME,
                null, writer, context);
            
        }
        
        // End of detail element.
        writer.endElement();

        if (encodingPushed) {
            // Serialization is done. Clean up the pushed encoding style
            context.popEncodingStyle();
        }
    }

    /**
     * The element name and the type QName are identical. The first is matched against
     * reader.getName(), and the second is used for the registry lookup.
     */
    private static final javax.xml.namespace.QName ns1_UserManagementException_QNAME = new javax.xml.namespace.QName(
        "http://com.cydavik.cc.bl.webservice.service.user/types",
        "UserManagementException");
    private static final javax.xml.namespace.QName ns1_UserManagementException_TYPE_QNAME = new javax.xml.namespace.QName(
        "http://com.cydavik.cc.bl.webservice.service.user/types",
        "UserManagementException");
}
