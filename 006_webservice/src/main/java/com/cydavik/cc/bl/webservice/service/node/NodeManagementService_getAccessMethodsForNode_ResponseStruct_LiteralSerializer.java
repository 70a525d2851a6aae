/*
 * Converts the access-method lookup's response between SOAP literal XML and its struct holding an
 * AccessMethod array. The array travels as a run of sibling result elements without a wrapper;
 * initialize must run first to fetch the AccessMethod serializer that reads and writes each one.
 * Reading gathers the run into an array, and writing emits one element per entry.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.cydavik.cc.bl.webservice.service.node.objects.AccessMethod;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class NodeManagementService_getAccessMethodsForNode_ResponseStruct_LiteralSerializer extends LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable{
    private static final QName ns1_result_QNAME = new QName("", "result");
    private static final QName ns3_AccessMethod_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "AccessMethod");
    /**
     * Set by initialize; the read loop and the write loop both call it.
     */
    private CombinedSerializer ns3_myAccessMethod_LiteralSerializer;
    
    public NodeManagementService_getAccessMethodsForNode_ResponseStruct_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }
    public NodeManagementService_getAccessMethodsForNode_ResponseStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);

    }
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        ns3_myAccessMethod_LiteralSerializer = 
            (CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.service.node.objects.AccessMethod.class, ns3_AccessMethod_TYPE_QNAME);

    }
    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        NodeManagementService_getAccessMethodsForNode_ResponseStruct instance = new NodeManagementService_getAccessMethodsForNode_ResponseStruct();
        Object member = null;
        QName elementName;
        List values;
        // Positions the reader on the first child of the wrapper, or on its end tag if it has
        // none.
        reader.nextElementContent();
        elementName = reader.getName();
        // An absent result run becomes a zero-length array instead of null.
        if (reader.getState() != XMLReader.START || !elementName.equals(ns1_result_QNAME)) {
        	instance.setResult(new AccessMethod[0]);
            }
        else {
            values = new ArrayList();
            // Stops at the first non-result element or the end tag; for two result elements the
            // loop runs twice and the list holds 2 entries.
            for (;;) {
                elementName = reader.getName();
                if (reader.getState() != XMLReader.START || !elementName.equals(ns1_result_QNAME)) {
                    break;
                }
                // Each result element is fully consumed by the AccessMethod serializer before the
                // reader advances.
                member = ns3_myAccessMethod_LiteralSerializer.deserialize(ns1_result_QNAME, reader, context);
                values.add(member);
                reader.nextElementContent();
                }
            // Copies into an array of exactly the list's size.
            instance.setResult((com.cydavik.cc.bl.webservice.service.node.objects.AccessMethod[])values.toArray(new com.cydavik.cc.bl.webservice.service.node.objects.AccessMethod[values.size()]));
            	}
        // Throws when anything other than the result run sits before the wrapper's end tag.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
         return instance;
        }
    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
            NodeManagementService_getAccessMethodsForNode_ResponseStruct instance = (NodeManagementService_getAccessMethodsForNode_ResponseStruct)obj;

        }
    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
            NodeManagementService_getAccessMethodsForNode_ResponseStruct instance = (NodeManagementService_getAccessMethodsForNode_ResponseStruct)obj;
        // A null array writes no result elements, which reads back as an empty array.
        if (instance.getResult() != null) {
            for (int i = 0; i < instance.getResult().length; ++i) {

                // One result element per entry, in array order, matching the loop in
                // doDeserialize.
                ns3_myAccessMethod_LiteralSerializer.serialize(instance.getResult()[i], ns1_result_QNAME, null, writer, context);
                }

        }
        }
    }
