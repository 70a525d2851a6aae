/*
 * Converts the getAllUserGroups request between a literal XML body and a struct holding two ints,
 * int_1 and int_2, in that order. initialize must run first, because it fetches the one int
 * serializer that both fields share. Reading accepts each element only in its position: a missing
 * element leaves that field at its default, while an out-of-order or unknown element makes the
 * final end-state check throw. Writing always emits both elements, int_1 before int_2.
 */
package com.cydavik.cc.bl.webservice.service.security;

public class AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct_LiteralSerializer extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {            
    /**
     * Element names carry no namespace, so they match unqualified child elements only.
     */
    private static final javax.xml.namespace.QName ns1_int_1_QNAME = new javax.xml.namespace.QName("", "int_1");
    private static final javax.xml.namespace.QName ns2_int_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_INT;
    /**
     * One serializer is shared by both fields; it is null until initialize runs.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2__int__int_Int_Serializer;
    private static final javax.xml.namespace.QName ns1_int_2_QNAME = new javax.xml.namespace.QName("", "int_2");
    

    public AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle) {
        // Delegates with encodeType false, so no type is encoded unless the three-argument
        // constructor asks for it.
        this(type, encodingStyle, false);
    }
    
    public AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
        
    }
    
    
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws Exception {
        // Looks up the serializer registered for Java int and the XML Schema int type.
        ns2_myns2__int__int_Int_Serializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("", int.class, ns2_int_TYPE_QNAME);
    }
    
    public Object doDeserialize(com.sun.xml.rpc.streaming.XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct instance = new com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct();
        java.lang.Object member = null;
        javax.xml.namespace.QName elementName;
        // Moves to the first child, or to END when the request body is empty, which leaves both
        // fields at their defaults.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START) {
            // For a body with int_1 holding 5 and int_2 holding 9, this branch stores 5 and moves
            // the reader on to int_2.
            if (elementName.equals(ns1_int_1_QNAME)) {
                // A null member is rejected because the primitive field cannot hold it.
                if ((member = ns2_myns2__int__int_Int_Serializer.deserialize(ns1_int_1_QNAME, reader, context)) == null)
                    throw new com.sun.xml.rpc.encoding.DeserializationException("literal.unexpectedNull");
                instance.setInt_1(((java.lang.Integer)member).intValue());
                reader.nextElementContent();
            }
        }
        // The name is read again because the reader may have moved; if int_1 was absent, the same
        // element is tested here, so a body with only int_2 still fills int_2.
        elementName = reader.getName();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START) {
            if (elementName.equals(ns1_int_2_QNAME)) {
                if ((member = ns2_myns2__int__int_Int_Serializer.deserialize(ns1_int_2_QNAME, reader, context)) == null)
                    throw new com.sun.xml.rpc.encoding.DeserializationException("literal.unexpectedNull");
                instance.setInt_2(((java.lang.Integer)member).intValue());
                // After int_2 the reader should be on the struct's closing tag.
                reader.nextElementContent();
            }
        }
        // With the order swapped (int_2 then int_1), the first test is skipped, int_2 is read, and
        // the reader stops on int_1's start tag, so this check throws.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
        return (java.lang.Object)instance;
    }
    
    public void doSerializeAttributes(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {            
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct)obj;
        
    }
    
    public void doSerialize(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {            
        com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct)obj;
        
        // Both fields are always written; a struct never given values writes 0 and 0.
        ns2_myns2__int__int_Int_Serializer.serialize(new java.lang.Integer(instance.getInt_1()), ns1_int_1_QNAME, null, writer, context);                    
        ns2_myns2__int__int_Int_Serializer.serialize(new java.lang.Integer(instance.getInt_2()), ns1_int_2_QNAME, null, writer, context);                    
    }
    

}
