/*
 * Converts the getAllUserGroups response between a literal XML body and a struct whose result is a
 * String array, sent as zero or more repeated result elements. initialize must run first to fetch
 * the string serializer. Reading gathers consecutive result elements into a list and stores them
 * as an array, or stores an empty array when there are none. Writing emits one element per array
 * entry and nothing for a null or empty array, so a null array that is written and read back
 * becomes an empty array.
 */
package com.cydavik.cc.bl.webservice.service.security;

public class AuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct_LiteralSerializer extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {            
    private static final javax.xml.namespace.QName ns1_result_QNAME = new javax.xml.namespace.QName("", "result");
    private static final javax.xml.namespace.QName ns2_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
    /**
     * The only serializer here, used for each array entry in both directions; null until
     * initialize runs.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    

    public AuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle) {
        // Delegates with encodeType false, so the type is not encoded unless the three-argument
        // constructor asks for it.
        this(type, encodingStyle, false);
    }
    
    public AuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
        
    }
    
    
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws Exception {
        // Looks up the serializer registered for java.lang.String and the XML Schema string type.
        ns2_myns2_string__java_lang_String_String_Serializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("", java.lang.String.class, ns2_string_TYPE_QNAME);
    }
    
    public Object doDeserialize(com.sun.xml.rpc.streaming.XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct instance = new com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct();
        java.lang.Object member = null;
        javax.xml.namespace.QName elementName;
        reader.nextElementContent();
        elementName = reader.getName();
        // Collection starts only if the first child is a result start tag; otherwise the else
        // branch runs.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(ns1_result_QNAME)) {
            java.util.List values = new java.util.ArrayList();
            // Each pass decodes one result element; three elements holding a, b and c give an
            // array of length 3 in that order.
            do {
                // Unlike the int serializers, this loop does not reject a null member; it is added
                // as a null entry.
                member = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_result_QNAME, reader, context);
                values.add(member);
                reader.nextElementContent();
                elementName = reader.getName();
            } while (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(ns1_result_QNAME));
            instance.setResult((java.lang.String[])values.toArray(new java.lang.String[values.size()]));
        }
        else { 
            // When no result elements are present, the field gets an empty array, never null.
            instance.setResult(new String[0]);
        }
        // A non-result element after the run, or as the first child, leaves the reader on a start
        // tag, and this check throws.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
        return (java.lang.Object)instance;
    }
    
    public void doSerializeAttributes(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {            
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct)obj;
        
    }
    
    public void doSerialize(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {            
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct)obj;
        
        // A null array writes no elements.
        if (instance.getResult() != null) {
            for (int i = 0; i < instance.getResult().length; ++i) {
                // Each entry is written under the same unqualified name, keeping array order so
                // that reading rebuilds the same sequence.
                ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getResult()[i], ns1_result_QNAME, null, writer, context);
            }
        }
                    
    }
    

}
