/*
 * Maps the getNodesForUser response to literal XML, where the array appears as a run of repeated
 * result elements with no wrapping element. initialize must run first to fetch the NodeData
 * serializer used for each entry. Reading gathers consecutive result elements into a list and
 * turns that list into an array. Writing emits one result element per array entry.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.cydavik.cc.bl.webservice.service.node.objects.NodeData;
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

public class NodeManagementService_getNodesForUser_ResponseStruct_LiteralSerializer
        extends LiteralObjectSerializerBase
    implements Initializable {

    private static final QName RESULT_QNAME = new QName("", "result");

    /**
     * NodeData is looked up by this namespace-qualified type name, while each entry is written
     * under the unqualified element name result.
     */
    private static final QName NODE_DATA_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.node/types","NodeData");
    private CombinedSerializer nodeDataSerializer;

    public NodeManagementService_getNodesForUser_ResponseStruct_LiteralSerializer(
            QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public NodeManagementService_getNodesForUser_ResponseStruct_LiteralSerializer(
            QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        nodeDataSerializer = (CombinedSerializer)registry.getSerializer("",NodeData.class,NODE_DATA_TYPE_QNAME);
    }

    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        NodeManagementService_getNodesForUser_ResponseStruct instance = new NodeManagementService_getNodesForUser_ResponseStruct();
        Object member = null;
        QName elementName;
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START &&
                elementName.equals(RESULT_QNAME)) {
            // The loop checks the current element again itself, so the first result element,
            // already matched above, is read inside it; for example, three result children yield
            // an array of length 3.
            List values = new ArrayList();
            while (true) {
                elementName = reader.getName();
                // Stops at the first element that is not result, or at the end tag; a different
                // element then fails the end-tag check below.
                if (reader.getState() != XMLReader.START ||
                        !elementName.equals(RESULT_QNAME))
                    break;
                member = nodeDataSerializer.deserialize(RESULT_QNAME,reader,context);
                values.add(member);
                reader.nextElementContent();
            }
            instance.setResult((com.cydavik.cc.bl.webservice.service.node.objects.NodeData[])
                values.toArray(new com.cydavik.cc.bl.webservice.service.node.objects.NodeData[values.size()]));
        } else {
            // With no result element at all, the field gets an empty array rather than null, so
            // callers of getResult on a deserialized response never see null.
            instance.setResult((com.cydavik.cc.bl.webservice.service.node.objects.NodeData[])
                new com.cydavik.cc.bl.webservice.service.node.objects.NodeData[0]);
        }
        XMLReaderUtil.verifyReaderState(reader,XMLReader.END);
        return instance;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        NodeManagementService_getNodesForUser_ResponseStruct instance = (NodeManagementService_getNodesForUser_ResponseStruct) obj;
    }

    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        NodeManagementService_getNodesForUser_ResponseStruct instance = (NodeManagementService_getNodesForUser_ResponseStruct) obj;
        // A null array writes nothing, and nothing reads back as an empty array, so null and empty
        // look the same after a round trip.
        if (instance.getResult() != null) {
            for(int i = 0; i < instance.getResult().length; i++) {
                // Entries are passed one at a time in array order, null entries included, to the
                // NodeData serializer.
                nodeDataSerializer.serialize(instance.getResult()[i],RESULT_QNAME,null,writer,context);
            }
        }
    }
}
