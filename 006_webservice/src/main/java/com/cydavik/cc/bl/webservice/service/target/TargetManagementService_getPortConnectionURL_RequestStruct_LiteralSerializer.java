/*
 * Converts the getPortConnectionURL request struct to and from literal XML with four children,
 * String_1 to String_4, each an unqualified element holding an XML Schema string. initialize must
 * be called before either direction, because it fetches the one string serializer that all four
 * fields share. Reading builds an empty struct and fills it through setters, and writing reads it
 * through getters.
 */
package com.cydavik.cc.bl.webservice.service.target;

public class TargetManagementService_getPortConnectionURL_RequestStruct_LiteralSerializer
    extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase
    implements com.sun.xml.rpc.encoding.Initializable
{
           
    /* Java/XML type mapping */
    private final static javax.xml.namespace.QName ns1_String_1_QNAME =
        new javax.xml.namespace.QName("", "String_1");
    /**
     * XML Schema string type, used only as the key for the registry lookup in initialize.
     */
    private final static javax.xml.namespace.QName ns2_string_TYPE_QNAME =
        com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;

        
    /**
     * One serializer instance serves all four fields; it is null until initialize runs.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    private final static javax.xml.namespace.QName ns1_String_2_QNAME =
        new javax.xml.namespace.QName("", "String_2");

    private final static javax.xml.namespace.QName ns1_String_3_QNAME =
        new javax.xml.namespace.QName("", "String_3");

    private final static javax.xml.namespace.QName ns1_String_4_QNAME =
        new javax.xml.namespace.QName("", "String_4");


    
    /**
     * Defaults encodeType to false.
     */
    public TargetManagementService_getPortConnectionURL_RequestStruct_LiteralSerializer(
        javax.xml.namespace.QName type,
        String encodingStyle) {
        this(type, encodingStyle, false);
    }
    
    public TargetManagementService_getPortConnectionURL_RequestStruct_LiteralSerializer(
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
        // Fields stay null unless their element is found, so a missing element yields a null
        // field.
        TargetManagementService_getPortConnectionURL_RequestStruct instance =
            new TargetManagementService_getPortConnectionURL_RequestStruct();
        Object member = null;
        javax.xml.namespace.QName elementName;

        // Enters the struct's content: the reader lands on the first child's start tag, or on the
        // struct's end tag when there are no children.
        reader.nextElementContent();
        
        // deserialize String_1
        elementName = reader.getName();
        
        // Each field is tested in fixed order against the current element, and the reader moves
        // only when a field is read. For example, with children String_2 then String_1, the
        // String_1 test fails and String_2 is read. The String_3 and String_4 tests then fail
        // while the reader sits on String_1, and the end check below throws.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START
            && elementName.equals(ns1_String_1_QNAME)) {
            instance.setString_1((String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_1_QNAME, reader, context));
            
            // Moves past the element just read so the next test sees the following child.
            reader.nextElementContent();
        }
        
        // deserialize String_2
        elementName = reader.getName();
        
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START
            && elementName.equals(ns1_String_2_QNAME)) {
            instance.setString_2((String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_2_QNAME, reader, context));
            
            reader.nextElementContent();
        }
        
        // deserialize String_3
        elementName = reader.getName();
        
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START
            && elementName.equals(ns1_String_3_QNAME)) {
            instance.setString_3((String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_3_QNAME, reader, context));
            
            reader.nextElementContent();
        }
        
        // deserialize String_4
        elementName = reader.getName();
        
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START
            && elementName.equals(ns1_String_4_QNAME)) {
            instance.setString_4((String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_String_4_QNAME, reader, context));
            
            reader.nextElementContent();
        }
        
        // Any leftover or out-of-order child keeps the reader off the end tag and makes this
        // throw. For an empty struct it passes, with all four fields null.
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
        // Only casts the object, so no attributes are written; an object of another type fails
        // here with ClassCastException.
        TargetManagementService_getPortConnectionURL_RequestStruct instance =
            (TargetManagementService_getPortConnectionURL_RequestStruct)obj;
        
    }
    
    public void doSerialize(
        java.lang.Object obj,
        com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context)
        throws Exception {
        // All four elements are written in order every time, and whatever each getter returns,
        // null included, is handed to the shared string serializer.
        TargetManagementService_getPortConnectionURL_RequestStruct instance =
            (TargetManagementService_getPortConnectionURL_RequestStruct)obj;
        
        // serialize String_1
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_1(), ns1_String_1_QNAME, null, writer, context);
        
        // serialize String_2
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_2(), ns1_String_2_QNAME, null, writer, context);
        
        // serialize String_3
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_3(), ns1_String_3_QNAME, null, writer, context);
        
        // serialize String_4
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_4(), ns1_String_4_QNAME, null, writer, context);
        
    }
    
}
