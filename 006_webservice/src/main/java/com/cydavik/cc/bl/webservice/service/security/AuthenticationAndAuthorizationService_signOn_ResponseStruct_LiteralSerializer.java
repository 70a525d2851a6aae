/*
 * Converts the signOn response wrapper to and from literal XML as one unqualified result element
 * of XML Schema string type. initialize must be called before either direction, because it fetches
 * the string serializer from the registry. On reading, the result element is optional, but nothing
 * else may follow it.
 */
package com.cydavik.cc.bl.webservice.service.security;

/**
 * Literal serializer for the signOn response wrapper, which carries the session id as a single
 * optional string element named "result" with no namespace.
 */
public class AuthenticationAndAuthorizationService_signOn_ResponseStruct_LiteralSerializer extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {
    /**
     * The empty namespace makes the result element unqualified.
     */
    private static final javax.xml.namespace.QName ns1_result_QNAME = new javax.xml.namespace.QName("", "result");
    private static final javax.xml.namespace.QName ns2_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;

    public AuthenticationAndAuthorizationService_signOn_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle) {
        // Defaults encodeType to false.
        this(type, encodingStyle, false);
    }

    public AuthenticationAndAuthorizationService_signOn_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws Exception {
        // Until this runs the field is null, and both doDeserialize and doSerialize depend on it.
        ns2_myns2_string__java_lang_String_String_Serializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("", java.lang.String.class, ns2_string_TYPE_QNAME);
    }

    public Object doDeserialize(com.sun.xml.rpc.streaming.XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOn_ResponseStruct instance = new com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOn_ResponseStruct();
        javax.xml.namespace.QName elementName;
        // Steps from the wrapper's start tag to its first child, or to its end tag when it is
        // empty.
        reader.nextElementContent();
        elementName = reader.getName();
        // A missing result leaves the session id null.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(ns1_result_QNAME)) {
            instance.setResult((java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_result_QNAME, reader, context));
            // Moves past the result element so the end check below sees the wrapper's close.
            reader.nextElementContent();
        }
        // Any element other than a single leading result leaves the reader away from the wrapper's
        // end tag, so it is not accepted silently.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
        return (java.lang.Object)instance;
    }

    public void doSerializeAttributes(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {
        // The wrapper has no attributes, so nothing is written.
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOn_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOn_ResponseStruct)obj;
    }

    public void doSerialize(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOn_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOn_ResponseStruct)obj;
        // The session id is always written as the only child element.
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getResult(), ns1_result_QNAME, null, writer, context);
    }
}
