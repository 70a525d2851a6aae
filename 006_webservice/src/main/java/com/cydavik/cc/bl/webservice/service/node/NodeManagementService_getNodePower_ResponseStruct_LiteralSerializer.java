/*
 * Reads and writes the getNodePower response as a literal element holding at most one result
 * child. The content of that child is handled by the NodePowerStatus serializer, which initialize
 * looks up in the registry. initialize therefore has to run before doDeserialize or doSerialize.
 * On reading, an absent result element leaves the field null, and anything other than the closing
 * tag afterwards fails verification.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.cydavik.cc.bl.webservice.service.node.objects.NodePowerStatus;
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

public class NodeManagementService_getNodePower_ResponseStruct_LiteralSerializer
        extends LiteralObjectSerializerBase
    implements Initializable {

    private static final QName RESULT_QNAME = new QName("", "result");

    /**
     * The type name is namespace-qualified while the element name result is not. The registry
     * lookup pairs this type name with the NodePowerStatus class.
     */
    private static final QName NODE_POWER_STATUS_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.node/types","NodePowerStatus");
    private CombinedSerializer nodePowerStatusSerializer;

    public NodeManagementService_getNodePower_ResponseStruct_LiteralSerializer(
            QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public NodeManagementService_getNodePower_ResponseStruct_LiteralSerializer(
            QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        nodePowerStatusSerializer = (CombinedSerializer)registry.getSerializer("",NodePowerStatus.class,NODE_POWER_STATUS_TYPE_QNAME);
    }

    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        NodeManagementService_getNodePower_ResponseStruct instance = new NodeManagementService_getNodePower_ResponseStruct();
        Object member = null;
        QName elementName;
        // Advances past the wrapper's start tag, so the reader sits on the result element, or on
        // the end tag for an empty response.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START &&
                elementName.equals(RESULT_QNAME)) {
            member = nodePowerStatusSerializer.deserialize(RESULT_QNAME,reader,context);            
            instance.setResult((com.cydavik.cc.bl.webservice.service.node.objects.NodePowerStatus)
                member);
            // Steps past the result element, so the end-tag check below sees the wrapper's closing
            // tag.
            reader.nextElementContent();
        }
        XMLReaderUtil.verifyReaderState(reader,XMLReader.END);
        return instance;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        NodeManagementService_getNodePower_ResponseStruct instance = (NodeManagementService_getNodePower_ResponseStruct) obj;
    }

    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        NodeManagementService_getNodePower_ResponseStruct instance = (NodeManagementService_getNodePower_ResponseStruct) obj;
        // The result is passed on unchanged, null included, under the unqualified element name
        // result.
        nodePowerStatusSerializer.serialize(instance.getResult(),RESULT_QNAME,null,writer,context);
    }
}
