/*
 * Converts the response struct to and from literal XML with one child element, result, handled by
 * the URLObject serializer taken from the registry. initialize must run before either direction,
 * because it is the only place that serializer is set. Reading builds an empty struct and fills
 * result only when that element comes first; writing always hands result to the URLObject
 * serializer.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.cydavik.cc.bl.webservice.service.node.objects.URLObject;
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

public class NodeManagementService_getCCSGAppletURL_ResponseStruct_LiteralSerializer
    extends LiteralObjectSerializerBase
    implements Initializable {
    private static final QName ns1_result_QNAME = new QName("", "result");
    private static final QName ns3_URLObject_TYPE_QNAME
        = new QName(
        "http://com.cydavik.cc.bl.webservice.service.node/types",
        "URLObject");
    private CombinedSerializer ns3_myURLObject_LiteralSerializer;
    
    public NodeManagementService_getCCSGAppletURL_ResponseStruct_LiteralSerializer(QName type, String encodingStyle) {
        // Shorthand that passes false for encodeType.
        this(type, encodingStyle, false);
    }
    
    public NodeManagementService_getCCSGAppletURL_ResponseStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    
    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception {
        // Looks up the serializer by both the URLObject class and its schema type name in the
        // types namespace.
        ns3_myURLObject_LiteralSerializer
            = (CombinedSerializer)registry.getSerializer(
            "", URLObject.class, ns3_URLObject_TYPE_QNAME);
    }
    
    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        NodeManagementService_getCCSGAppletURL_ResponseStruct instance = new NodeManagementService_getCCSGAppletURL_ResponseStruct();
        Object member = null;
        QName elementQName = null;
        
        
        reader.nextElementContent();
        elementQName = reader.getName();
        // The result element is optional: if the first child is missing or has another name,
        // result stays null; otherwise the URLObject read from it is stored.
        if (reader.getState() == XMLReader.START && elementQName.equals(ns1_result_QNAME)) {
            
            member = (URLObject) ns3_myURLObject_LiteralSerializer.deserialize(
                ns1_result_QNAME, reader, context);
            instance.setResult((URLObject)member);
            
            // Steps past the result element so the check below sees the struct's end tag.
            reader.nextElementContent();
        }
        
        // Fails unless the reader is now on the struct's end tag, so an extra or unexpected child
        // element is rejected.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }
    
    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        // The struct has no attributes, so nothing is written; the cast only enforces the
        // argument's type.
        NodeManagementService_getCCSGAppletURL_ResponseStruct instance = (NodeManagementService_getCCSGAppletURL_ResponseStruct) obj;
        
    }
    
    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        NodeManagementService_getCCSGAppletURL_ResponseStruct instance = (NodeManagementService_getCCSGAppletURL_ResponseStruct) obj;
        
        
        // The result is passed as it is, null included, so how a missing result is written is left
        // to the URLObject serializer.
        ns3_myURLObject_LiteralSerializer.serialize(
            instance.getResult(), ns1_result_QNAME, null,
            writer, context);
        
    }
}
