/*
 * Converts a NodePowerStatus object to and from literal XML made of a run of repeated
 * powerInterfaceStatus elements. Each element is handled by the serializer registered for the
 * PowerInterfaceStatus schema type. initialize has to run before doDeserialize or doSerialize
 * because both call that serializer. Reading gathers the elements into a PowerInterfaceStatus
 * array on the new object, and writing emits one element per array entry.
 */
package com.cydavik.cc.bl.webservice.service.node.objects;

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

public class NodePowerStatus_LiteralSerializer
    extends LiteralObjectSerializerBase
    implements Initializable
{
    /**
     * Null until initialize runs; every array entry passes through it.
     */
    private CombinedSerializer powerInterfaceStatusSerializer;
    private static final QName POWER_INTERFACE_STATUS_QNAME = new QName("", "powerInterfaceStatus");
    private static final QName POWER_INTERFACE_STATUS_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "PowerInterfaceStatus");

    public NodePowerStatus_LiteralSerializer(QName name, String encodingStyle) {
        this(name, encodingStyle, false);
    }

    public NodePowerStatus_LiteralSerializer(QName name, String encodingStyle, boolean encodeType) {
        super(name, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        powerInterfaceStatusSerializer = (CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.service.node.objects.PowerInterfaceStatus.class, POWER_INTERFACE_STATUS_TYPE_QNAME);
    }

    public Object doDeserialize(XMLReader reader,
                                SOAPDeserializationContext context) throws Exception {
        NodePowerStatus instance = new NodePowerStatus();
        Object member=null;
        QName elementQName;

        List values;

        // Moves onto the first child, or onto the end tag of an empty NodePowerStatus.
        reader.nextElementContent();
        elementQName = reader.getName();
        // Collects consecutive powerInterfaceStatus elements; for example, two such siblings
        // produce a two-entry array. The loop ends at the first start tag with another name, or at
        // the parent's end tag.
        if (reader.getState() == XMLReader.START && elementQName.equals(POWER_INTERFACE_STATUS_QNAME)) {
            values = new ArrayList();
            do { 
                elementQName = reader.getName();
                if (!(reader.getState() == XMLReader.START && elementQName.equals(POWER_INTERFACE_STATUS_QNAME)))
                    break;
                
                member = powerInterfaceStatusSerializer.deserialize(POWER_INTERFACE_STATUS_QNAME, reader, context);
                values.add(member);
                reader.nextElementContent();
            } while(true);
            instance.setPowerInterfaceStatus(
                (com.cydavik.cc.bl.webservice.service.node.objects.PowerInterfaceStatus[])values.toArray(
                    new com.cydavik.cc.bl.webservice.service.node.objects.PowerInterfaceStatus[values.size()]));
        } else { 
            // Without any such element the setter receives an empty array, never null.
            instance.setPowerInterfaceStatus(
                new com.cydavik.cc.bl.webservice.service.node.objects.PowerInterfaceStatus[0]);
        }

   
        // Any other child left after the run makes this check fail.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }

    /**
     * No attributes are written for this type.
     */
    public void doSerializeAttributes(Object obj, XMLWriter writer, 
        SOAPSerializationContext context) throws Exception {
        NodePowerStatus instance = (NodePowerStatus)obj;

    }

    /**
     * Every entry is written under the same element name, which matches the repeated run that
     * doDeserialize expects.
     */
    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {

        NodePowerStatus instance = (NodePowerStatus)obj;

                // A null array writes nothing, and that reads back as an empty array.
                if (instance.getPowerInterfaceStatus() != null) {
            for (int i = 0; i < instance.getPowerInterfaceStatus().length; i++) {
                powerInterfaceStatusSerializer.serialize(instance.getPowerInterfaceStatus()[i], 
                    POWER_INTERFACE_STATUS_QNAME, null, writer, context);
            }
        }

    }
}
