/*
 * Converts the getAllUserGroupsCount response between a literal XML body and a response struct
 * that holds one int named result. The registry must call initialize first, because doDeserialize
 * and doSerialize both use the int serializer it fetches. Reading steps to an optional result
 * element and then requires the struct's closing tag. Writing emits exactly one result element,
 * whatever the struct holds.
 */
package com.cydavik.cc.bl.webservice.service.security;

public class AuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct_LiteralSerializer extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {            
    private static final javax.xml.namespace.QName ns1_result_QNAME = new javax.xml.namespace.QName("", "result");
    private static final javax.xml.namespace.QName ns2_int_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_INT;
    /**
     * Set only by initialize and used in both directions, so it must be assigned before any read
     * or write.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2__int__int_Int_Serializer;
    

    /**
     * Delegates with encodeType false; only the three-argument constructor can ask the base class
     * to encode the type.
     */
    public AuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }
    
    public AuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
        
    }
    
    
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws Exception {
        // Looks up the serializer registered for Java int and the XML Schema int type.
        ns2_myns2__int__int_Int_Serializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("", int.class, ns2_int_TYPE_QNAME);
    }
    
    public Object doDeserialize(com.sun.xml.rpc.streaming.XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct instance = new com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct();
        java.lang.Object member = null;
        javax.xml.namespace.QName elementName;
        // Moves from the struct's start tag to its first child; for an empty struct the reader
        // lands on END, the test below fails, and result keeps the struct's default.
        reader.nextElementContent();
        elementName = reader.getName();
        // An element with any other name is not consumed here, so the reader stays on its start
        // tag and the end-state check below throws.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START) {
            if (elementName.equals(ns1_result_QNAME)) {
                // A null from the int serializer is rejected, since the primitive int field cannot
                // hold it.
                if ((member = ns2_myns2__int__int_Int_Serializer.deserialize(ns1_result_QNAME, reader, context)) == null)
                    throw new com.sun.xml.rpc.encoding.DeserializationException("literal.unexpectedNull");
                // Unboxes the member: for a result element containing 42 the serializer yields
                // Integer 42, and setResult stores 42.
                instance.setResult(((java.lang.Integer)member).intValue());
                // Steps past result so the reader should now sit on the struct's closing tag.
                reader.nextElementContent();
            }
        }
        // Nothing may follow result; any further child element makes this check throw.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
        return (java.lang.Object)instance;
    }
    
    public void doSerializeAttributes(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {            
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct)obj;
        
    }
    
    public void doSerialize(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {            
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct)obj;
        
        // Boxes the primitive and writes it as an unqualified result element; a struct never given
        // a value writes 0.
        ns2_myns2__int__int_Int_Serializer.serialize(new java.lang.Integer(instance.getResult()), ns1_result_QNAME, null, writer, context);                    
    }
    

}
