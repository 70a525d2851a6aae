/*
 * Converts the getTargetsForUser request struct to and from literal XML with one unqualified
 * child, String_1, holding an XML Schema string. initialize must run before reading or writing, as
 * it fetches the string serializer into a field that is otherwise null.
 */
package com.cydavik.cc.bl.webservice.service.target;

public class TargetManagementService_getTargetsForUser_RequestStruct_LiteralSerializer
    extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase
    implements com.sun.xml.rpc.encoding.Initializable
{
           
    /* Java/XML type mapping */
    private final static javax.xml.namespace.QName ns1_String_1_QNAME =
        new javax.xml.namespace.QName("", "String_1");
    /**
     * Used only as the registry key when looking up the string serializer.
     */
    private final static javax.xml.namespace.QName ns2_string_TYPE_QNAME =
        com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;

        
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;

    
    public TargetManagementService_getTargetsForUser_RequestStruct_LiteralSerializer(
        javax.xml.namespace.QName type,
        String encodingStyle) {
        // Defaults encodeType to false.
        this(type, encodingStyle, false);
    }
    
    public TargetManagementService_getTargetsForUser_RequestStruct_LiteralSerializer(
        javax.xml.namespace.QName type,
        String encodingStyle,
        boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    
    public void initialize(
        com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry)
        throws Exception {
        
        // The empty string selects the serializer registered with no encoding style for
        // java.lang.String.
        ns2_myns2_string__java_lang_String_String_Serializer =
            (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer(
                "",
                java.lang.String.class, 
                ns2_string_TYPE_QNAME);
        
    }
    
    public Object doDeserialize(
        com.sun.xml.rpc.streaming.XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context)
        throws Exception {
        TargetManagementService_getTargetsForUser_RequestStruct instance =
            new TargetManagementService_getTargetsForUser_RequestStruct();
        Object member = null;
        javax.xml.namespace.QName elementName;

        // The reader lands on the String_1 start tag, or on the struct's end tag when the struct
        // is empty, which leaves String_1 null.
        reader.nextElementContent();
        
        // deserialize String_1
        elementName = reader.getName();
        
        // Only a start tag named String_1 is read. A child with any other name stays under the
        // reader and makes the end check below throw.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START
            && elementName.equals(ns1_String_1_QNAME)) {
            instance.setString_1((String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_1_QNAME, reader, context));
            
            // Steps past String_1 so the struct's end tag comes next.
            reader.nextElementContent();
        }
        
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(
            reader,
            com.sun.xml.rpc.streaming.XMLReader.END);
        
        return (Object)instance;
    }
    
    public void doSerializeAttributes(
        Object obj,
        com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context)
        throws Exception {
        // Only casts, so no attributes are written; an object of another type fails with
        // ClassCastException.
        TargetManagementService_getTargetsForUser_RequestStruct instance =
            (TargetManagementService_getTargetsForUser_RequestStruct)obj;
        
    }
    
    public void doSerialize(
        java.lang.Object obj,
        com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context)
        throws Exception {
        // String_1 is always written, and the getter's value, null included, is handed to the
        // string serializer.
        TargetManagementService_getTargetsForUser_RequestStruct instance =
            (TargetManagementService_getTargetsForUser_RequestStruct)obj;
        
        // serialize String_1
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_1(), ns1_String_1_QNAME, null, writer, context);
        
    }
    
}
