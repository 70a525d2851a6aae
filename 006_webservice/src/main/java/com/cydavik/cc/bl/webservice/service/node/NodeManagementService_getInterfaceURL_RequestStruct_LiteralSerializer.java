/*
 * Converts a getInterfaceURL request struct to and from literal XML as three child elements,
 * String_1, String_2 and String_3, in that fixed order. initialize must run before either
 * direction, because one XML Schema string serializer fetched from the registry handles every
 * element. Reading builds an empty struct and fills each field only when the current element has
 * the expected name. Writing always emits all three elements.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import javax.xml.namespace.QName;

public class NodeManagementService_getInterfaceURL_RequestStruct_LiteralSerializer
   extends LiteralObjectSerializerBase
   implements Initializable
{
    /**
     * Unqualified element names, so elements in any namespace do not match when reading.
     */
    private static final javax.xml.namespace.QName ns1_String_1_QNAME = new QName("", "String_1");
    private static final javax.xml.namespace.QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    /**
     * One string serializer serves all three members; it is null until initialize runs.
     */
    private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    private static final javax.xml.namespace.QName ns1_String_2_QNAME = new QName("", "String_2");
    private static final javax.xml.namespace.QName ns1_String_3_QNAME = new QName("", "String_3");
    
    public NodeManagementService_getInterfaceURL_RequestStruct_LiteralSerializer(javax.xml.namespace.QName type, 
        String encodingStyle) 
    {
        this(type, encodingStyle, false);
    }
    public NodeManagementService_getInterfaceURL_RequestStruct_LiteralSerializer(javax.xml.namespace.QName type, 
        String encodingStyle, boolean encodeType) 
    {
        super(type, true, encodingStyle, encodeType);
    }
    
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
           // The empty encoding style selects the literal mapping for java.lang.String with the
           // schema string type.
           ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer)registry.getSerializer(
              "", 
              java.lang.String.class,
              ns2_string_TYPE_QNAME);
    }
    
    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception 
    {
        com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getInterfaceURL_RequestStruct instance = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getInterfaceURL_RequestStruct();
        Object member=null;
        QName elementName;
        // Moves to the first child, or to the end tag when the struct is empty.
        reader.nextElementContent();
        elementName = reader.getName();
        // Each member is optional, but order matters because each test looks only at the current
        // element. Example: String_2 then String_3 leaves String_1 null and fills the other two.
        // String_2 then String_1 fills String_2, but String_1 is never tested again, so the
        // end-tag check fails.
        if (reader.getState() == XMLReader.START &&
            (elementName.equals(ns1_String_1_QNAME)
            )) 
        {
            instance.setString_1((java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
                ns1_String_1_QNAME, reader, context));
            // Steps past the member just read so the next test sees the following sibling.
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START &&
            (elementName.equals(ns1_String_2_QNAME)
            )) 
        {
            instance.setString_2((java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
                ns1_String_2_QNAME, reader, context));
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START &&
            (elementName.equals(ns1_String_3_QNAME)
            )) 
        {
            instance.setString_3((java.lang.String)ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
                ns1_String_3_QNAME, reader, context));
            reader.nextElementContent();
        }
        // Fails unless the reader is at the struct's end tag, which rejects repeated, unknown or
        // out-of-order children.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }
    
    public void doSerializeAttributes(
        Object obj, 
        XMLWriter writer, 
        SOAPSerializationContext context) throws Exception 
    {
        com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getInterfaceURL_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getInterfaceURL_RequestStruct)obj;
        
    }
    
    public void doSerialize(Object obj, 
        XMLWriter writer, 
        SOAPSerializationContext context) throws Exception 
    {
        com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getInterfaceURL_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getInterfaceURL_RequestStruct)obj;
        
        // All three elements are written in schema order, even for null fields; null handling is
        // left to the string serializer.
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_1(), ns1_String_1_QNAME, null, writer, context);
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_2(), ns1_String_2_QNAME, null, writer, context);
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getString_3(), ns1_String_3_QNAME, null, writer, context);
    }
}
