/*
 * Converts the signOff response wrapper to and from literal XML. On writing, the primitive result
 * is boxed into a Boolean for the registry's boolean serializer; on reading, the Boolean is
 * unboxed again. initialize must run before either direction. On reading, an absent result element
 * leaves the wrapper's default of false, while any other first child fails the end-tag check.
 */
package com.cydavik.cc.bl.webservice.service.security;

/**
 * Literal serializer for the signOff response wrapper, which carries a single boolean element
 * named "result" with no namespace.
 */
public class AuthenticationAndAuthorizationService_signOff_ResponseStruct_LiteralSerializer extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {
    /**
     * The empty namespace URI makes the result element unqualified.
     */
    private static final javax.xml.namespace.QName ns1_result_QNAME = new javax.xml.namespace.QName("", "result");
    private static final javax.xml.namespace.QName ns2_boolean_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_BOOLEAN;
    /**
     * Stays null until initialize runs, so either direction fails with NullPointerException before
     * that.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2__boolean__boolean_Boolean_Serializer;

    public AuthenticationAndAuthorizationService_signOff_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public AuthenticationAndAuthorizationService_signOff_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws Exception {
        // Fetched for the primitive boolean class under the XML Schema boolean type, with the
        // empty encoding style.
        ns2_myns2__boolean__boolean_Boolean_Serializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("", boolean.class, ns2_boolean_TYPE_QNAME);
    }

    public Object doDeserialize(com.sun.xml.rpc.streaming.XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOff_ResponseStruct instance = new com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOff_ResponseStruct();
        java.lang.Object member = null;
        javax.xml.namespace.QName elementName;
        // Moves to the first child or, for an empty wrapper, straight to its end tag, which leaves
        // result false.
        reader.nextElementContent();
        elementName = reader.getName();
        // The outer test requires a start tag and the inner test requires the result name. An
        // unknown start tag passes neither and fails the end check below.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START) {
            if (elementName.equals(ns1_result_QNAME)) {
                // A nil cannot be stored in the primitive, so it is rejected rather than read as
                // false.
                if ((member = ns2_myns2__boolean__boolean_Boolean_Serializer.deserialize(ns1_result_QNAME, reader, context)) == null)
                    throw new com.sun.xml.rpc.encoding.DeserializationException("literal.unexpectedNull");
                // The value comes back as a Boolean object; booleanValue unboxes it for the
                // primitive setter.
                instance.setResult(((java.lang.Boolean)member).booleanValue());
                // Moves past result so the reader sits on the wrapper's end tag.
                reader.nextElementContent();
            }
        }
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
        return (java.lang.Object)instance;
    }

    public void doSerializeAttributes(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {
        // No attributes are written; the cast only rejects an object of another type with
        // ClassCastException.
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOff_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOff_ResponseStruct)obj;
    }

    public void doSerialize(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOff_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOff_ResponseStruct)obj;
        // Boolean.valueOf boxes the primitive because serialize takes an Object; the boxed value
        // is never null.
        ns2_myns2__boolean__boolean_Boolean_Serializer.serialize(java.lang.Boolean.valueOf(instance.isResult()), ns1_result_QNAME, null, writer, context);
    }
}
