/*
 * Converts the device-and-port-name request struct to and from literal XML with three unqualified
 * child elements, String_1, String_2 and String_3, each an xsd:string. initialize fetches the
 * string serializer that both doSerialize and doDeserialize delegate to, so it must run before
 * either of them. Serialization always writes the three elements in field order, while
 * deserialization treats each one as optional but accepts them only in that same order.
 */
package com.cydavik.cc.bl.webservice.service.target;

import javax.xml.namespace.QName;

public class TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_RequestStruct_LiteralSerializer extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {
    
    /**
     * Child element names have an empty namespace URI, so the elements are unqualified. All three
     * fields share the one xsd:string serializer below.
     */
    private static final javax.xml.namespace.QName ns1_String_1_QNAME = new javax.xml.namespace.QName("", "String_1");
    private static final javax.xml.namespace.QName ns2_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Stays null until initialize runs.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    private static final javax.xml.namespace.QName ns1_String_2_QNAME = new javax.xml.namespace.QName("", "String_2");
    private static final javax.xml.namespace.QName ns1_String_3_QNAME = new javax.xml.namespace.QName("", "String_3");
    /**
     * Behaves the same as the three-argument form with encodeType false.
     */
    public TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_RequestStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle) { 
        this(type, encodingStyle, false);
    }
    
    public TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_RequestStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle, boolean encodeType) { 
        super(type, true, encodingStyle, encodeType);
    }
    
    /**
     * Looks up the serializer for java.lang.String under xsd:string with the empty encoding style.
     */
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws Exception {
        ns2_myns2_string__java_lang_String_String_Serializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("", java.lang.String.class, ns2_string_TYPE_QNAME);
    }
    
    /**
     * Each child is read only if the reader sits on its start tag, so a missing field stays null;
     * input with only String_1 and String_3 yields String_2 null. Out-of-order input fails: with
     * String_2 before String_1, the String_1 check fails, String_2 is read, String_1 is left
     * unread, and the end-state check throws.
     */
    public Object doDeserialize(com.sun.xml.rpc.streaming.XMLReader reader, com.sun.xml.rpc.encoding.SOAPDeserializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_RequestStruct instance = new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_RequestStruct();
        java.lang.Object member=null;
        QName elementQName=null;
        
        // Deserialize child elements
        reader.nextElementContent();
        elementQName=reader.getName();
        if(reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementQName.equals(ns1_String_1_QNAME)) { 
            member = (java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_1_QNAME, reader, context);
            instance.setString_1((java.lang.String)member);
            // Moves past this child so the next check sees the following element.
            reader.nextElementContent();
        }
        elementQName=reader.getName();
        if(reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementQName.equals(ns1_String_2_QNAME)) { 
            member = (java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_2_QNAME, reader, context);
            instance.setString_2((java.lang.String)member);
            reader.nextElementContent();
        }
        elementQName=reader.getName();
        if(reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementQName.equals(ns1_String_3_QNAME)) { 
            member = (java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_3_QNAME, reader, context);
            instance.setString_3((java.lang.String)member);
            reader.nextElementContent();
        }
        
        
        // Any child still unread, such as an unknown element or a repeated String_3, ends up here
        // with the reader not on the struct's end tag, and verifyReaderState throws.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
        return (Object)instance;    
    }
    
    /**
     * The struct has no XML attributes, so nothing is written here.
     */
    public void doSerializeAttributes(Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_RequestStruct)obj;
        
    }
    
    /**
     * Writes all three fields unconditionally, in the order in which doDeserialize checks for
     * them.
     */
    public void doSerialize(Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_RequestStruct)obj;
        
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_1(), ns1_String_1_QNAME, null, writer, context);
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_2(), ns1_String_2_QNAME, null, writer, context);
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_3(), ns1_String_3_QNAME, null, writer, context);
    }
}
