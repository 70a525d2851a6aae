/*
 * Converts the request struct to and from literal XML with one child element, String_1, handled by
 * the registry's xsd:string serializer. initialize must be called before reading or writing,
 * because it is the only place that serializer is set. Reading builds an empty struct and fills
 * String_1 only when that element comes first; writing always hands String_1 to the string
 * serializer.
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

public class NodeManagementService_getCCSGHTMLClientURL_RequestStruct_LiteralSerializer
    extends LiteralObjectSerializerBase
    implements Initializable {
    private static final QName ns1_String_1_QNAME = new QName("", "String_1");
    private static final QName ns2_string_TYPE_QNAME
        = SchemaConstants.QNAME_TYPE_STRING;
    private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    
    public NodeManagementService_getCCSGHTMLClientURL_RequestStruct_LiteralSerializer(QName type, String encodingStyle) {
        // Shorthand that passes false for encodeType.
        this(type, encodingStyle, false);
    }
    
    public NodeManagementService_getCCSGHTMLClientURL_RequestStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    
    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception {
        ns2_myns2_string__java_lang_String_String_Serializer
            = (CombinedSerializer)registry.getSerializer(
            "", java.lang.String.class, ns2_string_TYPE_QNAME);
    }
    
    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        NodeManagementService_getCCSGHTMLClientURL_RequestStruct instance = new NodeManagementService_getCCSGHTMLClientURL_RequestStruct();
        Object member = null;
        QName elementQName = null;
        
        
        reader.nextElementContent();
        elementQName = reader.getName();
        // The element is optional: if the first child is absent or has another name, String_1
        // stays null. For example, a String_1 element with text abc sets getString_1() to abc,
        // while an empty struct leaves it null.
        if (reader.getState() == XMLReader.START && elementQName.equals(ns1_String_1_QNAME)) {
            
            member = (java.lang.String) ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
                ns1_String_1_QNAME, reader, context);
            instance.setString_1((java.lang.String)member);
            
            // Steps past the String_1 element so the check below sees the struct's end tag.
            reader.nextElementContent();
        }
        
        // Fails unless the reader is now on the struct's end tag, so an extra or unexpected child
        // element is rejected rather than skipped.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }
    
    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        // The struct has no attributes, so nothing is written; the cast only enforces the
        // argument's type.
        NodeManagementService_getCCSGHTMLClientURL_RequestStruct instance = (NodeManagementService_getCCSGHTMLClientURL_RequestStruct) obj;
        
    }
    
    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        NodeManagementService_getCCSGHTMLClientURL_RequestStruct instance = (NodeManagementService_getCCSGHTMLClientURL_RequestStruct) obj;
        
        
        // The value is passed as it is, null included, so how a missing String_1 is written is
        // left to the string serializer.
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(
            instance.getString_1(), ns1_String_1_QNAME, null,
            writer, context);
        
    }
}
