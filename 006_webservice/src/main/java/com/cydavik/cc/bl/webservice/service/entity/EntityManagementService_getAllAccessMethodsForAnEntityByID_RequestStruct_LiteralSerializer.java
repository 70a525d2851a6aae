/*
 * Converts the two-string request of the getAllAccessMethodsForAnEntityByID call between its bean
 * and literal XML with the child elements String_1 and String_2. initialize must run first to
 * fetch the shared xsd:string serializer, which doDeserialize and doSerialize use for each child.
 * Reading fills a new bean and tolerates missing children, while writing emits both children in a
 * fixed order.
 */
package com.cydavik.cc.bl.webservice.service.entity;

public class EntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct_LiteralSerializer extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {
    
    /**
     * Child element names have an empty namespace, so they are unqualified.
     */
    private static final javax.xml.namespace.QName ns1_String_1_QNAME = new javax.xml.namespace.QName("", "String_1");
    private static final javax.xml.namespace.QName ns2_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Set only by initialize; both children go through this one serializer.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    private static final javax.xml.namespace.QName ns1_String_2_QNAME = new javax.xml.namespace.QName("", "String_2");
    
    public EntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct_LiteralSerializer(
        javax.xml.namespace.QName type,
        java.lang.String encodingStyle) {
        // encodeType defaults to false.
        this(type, encodingStyle, false);
    }
    
    public EntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct_LiteralSerializer(
        javax.xml.namespace.QName type,
        java.lang.String encodingStyle,
        boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    
    /**
     * Looks up the literal serializer, selected by the empty encoding style, for java.lang.String
     * under the schema string type.
     */
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws Exception {
        ns2_myns2_string__java_lang_String_String_Serializer =
            (com.sun.xml.rpc.encoding.CombinedSerializer)
                registry.getSerializer("", java.lang.String.class, ns2_string_TYPE_QNAME);
    }
    
    public java.lang.Object doDeserialize(
        com.sun.xml.rpc.streaming.XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context)
        throws Exception {
        com.cydavik.cc.bl.webservice.service.entity.EntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct instance = new com.cydavik.cc.bl.webservice.service.entity.EntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct();
        java.lang.Object member = null;
        javax.xml.namespace.QName elementName = null;
        // Moves into the struct to its first child, or to its end tag when it is empty.
        reader.nextElementContent();
        elementName = reader.getName();
        // A missing String_1 leaves that field null and falls through to the String_2 check.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START &&
            elementName.equals(ns1_String_1_QNAME)) {
            instance.setString_1(
                (java.lang.String)
                    ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
                    ns1_String_1_QNAME, reader, context));
            // Advances past String_1 so the next check sees the following sibling.
            reader.nextElementContent();
        }
        // String_2 is accepted only after String_1 or as the first child; for example, with
        // String_2 followed by String_1, String_2 is read but the reader is then left on String_1.
        elementName = reader.getName();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START &&
            elementName.equals(ns1_String_2_QNAME)) {
            instance.setString_2(
                (java.lang.String)
                    ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
                    ns1_String_2_QNAME, reader, context));
            reader.nextElementContent();
        }
        // Anything but the end tag here makes this check throw, such as the trailing String_1 in
        // the example above or an unknown element.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(
            reader, com.sun.xml.rpc.streaming.XMLReader.END);
        return (java.lang.Object) instance;
    }
    
    public void doSerializeAttributes(
        java.lang.Object obj,
        com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context)
        throws Exception {
        // No attributes are written; the cast only fails if obj is not the request bean.
        com.cydavik.cc.bl.webservice.service.entity.EntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.entity.EntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct)obj;
    }
    
    public void doSerialize(java.lang.Object obj,
                            com.sun.xml.rpc.streaming.XMLWriter writer,
                            com.sun.xml.rpc.encoding.SOAPSerializationContext context)
                     throws java.lang.Exception {
        com.cydavik.cc.bl.webservice.service.entity.EntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.entity.EntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct)obj;
        
        // String_1 is written before String_2, the order doDeserialize expects; a null field is
        // still passed to the string serializer.
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(
            instance.getString_1(), ns1_String_1_QNAME, null, writer, context);
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(
            instance.getString_2(), ns1_String_2_QNAME, null, writer, context);
    }
}
