/*
 * Converts the getInterfaceURL response struct, with its single URLObject result, to and from
 * literal XML. initialize must run before reading or writing, since both directions pass the
 * result element to the URLObject serializer it fetches from the registry. Reading fills the
 * struct only when the first child is named result. Writing always emits that one element.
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

import javax.xml.namespace.QName;

public class NodeManagementService_getInterfaceURL_ResponseStruct_LiteralSerializer
   extends LiteralObjectSerializerBase
   implements Initializable
{
    /**
     * Unqualified element name; a result element in a namespace does not match when reading.
     */
    private static final javax.xml.namespace.QName ns1_result_QNAME = new QName("", "result");
    private static final javax.xml.namespace.QName ns3_URLObject_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "URLObject");
    /**
     * Null until initialize assigns it from the registry.
     */
    private CombinedSerializer ns3_myURLObject_LiteralSerializer;
    
    public NodeManagementService_getInterfaceURL_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, 
        String encodingStyle) 
    {
        this(type, encodingStyle, false);
    }
    public NodeManagementService_getInterfaceURL_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, 
        String encodingStyle, boolean encodeType) 
    {
        super(type, true, encodingStyle, encodeType);
    }
    
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
           // The empty encoding style asks the registry for the literal serializer of URLObject
           // under its schema type name.
           ns3_myURLObject_LiteralSerializer = (CombinedSerializer)registry.getSerializer(
              "", 
              com.cydavik.cc.bl.webservice.service.node.objects.URLObject.class,
              ns3_URLObject_TYPE_QNAME);
    }
    
    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception 
    {
        com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getInterfaceURL_ResponseStruct instance = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getInterfaceURL_ResponseStruct();
        Object member=null;
        QName elementName;
        // Advances to the first child, or to the end tag if the struct is empty.
        reader.nextElementContent();
        elementName = reader.getName();
        // Example: <result>…</result> sets the result. An empty struct leaves it null. Any other
        // first child sets nothing and makes the end-tag check below fail.
        if (reader.getState() == XMLReader.START &&
            (elementName.equals(ns1_result_QNAME)
            )) 
        {
            instance.setResult((com.cydavik.cc.bl.webservice.service.node.objects.URLObject)ns3_myURLObject_LiteralSerializer.deserialize(
                ns1_result_QNAME, reader, context));
            // Moves past the consumed result element to the enclosing end tag.
            reader.nextElementContent();
        }
        // Rejects any extra or unknown children by failing unless the reader is at the end tag.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }
    
    public void doSerializeAttributes(
        Object obj, 
        XMLWriter writer, 
        SOAPSerializationContext context) throws Exception 
    {
        com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getInterfaceURL_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getInterfaceURL_ResponseStruct)obj;
        
    }
    
    public void doSerialize(Object obj, 
        XMLWriter writer, 
        SOAPSerializationContext context) throws Exception 
    {
        com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getInterfaceURL_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getInterfaceURL_ResponseStruct)obj;
        
        // The element is always written, even for a null result; null handling belongs to the
        // URLObject serializer.
        ns3_myURLObject_LiteralSerializer.serialize(instance.getResult(), ns1_result_QNAME, null, writer, context);
    }
}
