/*
 * Converts a response struct holding one URLObject result to and from literal XML in the JAX-RPC
 * runtime. The registry must call initialize before any reading or writing, because both
 * directions hand the result element to the URLObject serializer that initialize looks up. Reading
 * builds an empty struct and fills it only if the first child element is named result. Writing
 * always emits that element and adds no attributes of its own.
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

public class NodeManagementService_getCCSGHTMLClientURL_ResponseStruct_LiteralSerializer
   extends LiteralObjectSerializerBase
   implements Initializable
{
    /**
     * Element name with an empty namespace URI, so only an unqualified result element matches when
     * reading.
     */
    private static final javax.xml.namespace.QName ns1_result_QNAME = new QName("", "result");
    private static final javax.xml.namespace.QName ns3_URLObject_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "URLObject");
    /**
     * Set by initialize and null until then; doDeserialize and doSerialize both depend on it.
     */
    private CombinedSerializer ns3_myURLObject_LiteralSerializer;
    
    public NodeManagementService_getCCSGHTMLClientURL_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, 
        String encodingStyle) 
    {
        this(type, encodingStyle, false);
    }
    public NodeManagementService_getCCSGHTMLClientURL_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, 
        String encodingStyle, boolean encodeType) 
    {
        super(type, true, encodingStyle, encodeType);
    }
    
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
           // The empty encoding style selects the literal mapping, keyed by the Java class and the
           // schema type name.
           ns3_myURLObject_LiteralSerializer = (CombinedSerializer)registry.getSerializer(
              "", 
              com.cydavik.cc.bl.webservice.service.node.objects.URLObject.class,
              ns3_URLObject_TYPE_QNAME);
    }
    
    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception 
    {
        com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getCCSGHTMLClientURL_ResponseStruct instance = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getCCSGHTMLClientURL_ResponseStruct();
        Object member=null;
        QName elementName;
        // Moves from the struct's start tag to its first child, or to its end tag when the struct
        // is empty.
        reader.nextElementContent();
        elementName = reader.getName();
        // Example: for <result>…</result> the nested serializer builds the URLObject. With no
        // child, result stays null and the reader is already at the end tag. With any other child,
        // nothing is set and the check below fails.
        if (reader.getState() == XMLReader.START &&
            (elementName.equals(ns1_result_QNAME)
            )) 
        {
            instance.setResult((com.cydavik.cc.bl.webservice.service.node.objects.URLObject)ns3_myURLObject_LiteralSerializer.deserialize(
                ns1_result_QNAME, reader, context));
            // The nested serializer has consumed the result element, so this step moves on to the
            // enclosing end tag.
            reader.nextElementContent();
        }
        // Fails unless the reader sits at the struct's end tag, so extra or unknown children are
        // rejected rather than skipped.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }
    
    public void doSerializeAttributes(
        Object obj, 
        XMLWriter writer, 
        SOAPSerializationContext context) throws Exception 
    {
        com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getCCSGHTMLClientURL_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getCCSGHTMLClientURL_ResponseStruct)obj;
        
    }
    
    public void doSerialize(Object obj, 
        XMLWriter writer, 
        SOAPSerializationContext context) throws Exception 
    {
        com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getCCSGHTMLClientURL_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getCCSGHTMLClientURL_ResponseStruct)obj;
        
        // The element is written even when the result is null; how null is written is left to the
        // URLObject serializer.
        ns3_myURLObject_LiteralSerializer.serialize(instance.getResult(), ns1_result_QNAME, null, writer, context);
    }
}
