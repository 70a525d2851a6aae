/*
 * Converts a NodeData object to and from literal XML. The XML is a run of repeated interfacesData
 * elements, each handled by the serializer registered for InterfaceData, followed by an optional
 * name string. initialize looks up both delegate serializers and has to be called before
 * doDeserialize or doSerialize. Reading collects the repeated elements into an InterfaceData array
 * and then reads name; writing emits each array entry and then name, in that order.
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
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class NodeData_LiteralSerializer
    extends LiteralObjectSerializerBase
    implements Initializable
{
    /**
     * Null until initialize runs; it handles each array entry and is looked up by the
     * InterfaceData schema type in the node types namespace.
     */
    private CombinedSerializer interfaceDataSerializer;
    private static final QName INTERFACES_DATA_QNAME = new QName("", "interfacesData");
    private static final QName INTERFACE_DATA_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "InterfaceData");
    private CombinedSerializer stringSerializer;
    private static final QName NAME_QNAME = new QName("", "name");
    private static final QName STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;

    public NodeData_LiteralSerializer(QName name, String encodingStyle) {
        this(name, encodingStyle, false);
    }

    public NodeData_LiteralSerializer(QName name, String encodingStyle, boolean encodeType) {
        super(name, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        interfaceDataSerializer = (CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.service.node.objects.InterfaceData.class, INTERFACE_DATA_TYPE_QNAME);
        stringSerializer = (CombinedSerializer)registry.getSerializer("", java.lang.String.class, STRING_TYPE_QNAME);
    }

    public Object doDeserialize(XMLReader reader,
                                SOAPDeserializationContext context) throws Exception {
        NodeData instance = new NodeData();
        Object member=null;
        QName elementQName;

        List values;

        // Moves onto the first child, or onto the parent's end tag if NodeData has no children.
        reader.nextElementContent();
        elementQName = reader.getName();
        // All repeated elements share one name, and the loop keeps reading while the reader is on
        // another interfacesData start tag. For example, three interfacesData siblings followed by
        // name give a three-entry array, and the loop stops on name.
        if (reader.getState() == XMLReader.START && elementQName.equals(INTERFACES_DATA_QNAME)) {
            values = new ArrayList();
            do { 
                elementQName = reader.getName();
                // On the first pass this matches the outer check. Later passes stop the loop at
                // the first sibling with another name, or at the parent's end tag.
                if (!(reader.getState() == XMLReader.START && elementQName.equals(INTERFACES_DATA_QNAME)))
                    break;
                
                member = interfaceDataSerializer.deserialize(INTERFACES_DATA_QNAME, reader, context);
                values.add(member);
                reader.nextElementContent();
            } while(true);
            instance.setInterfacesData(
                (com.cydavik.cc.bl.webservice.service.node.objects.InterfaceData[])values.toArray(
                    new com.cydavik.cc.bl.webservice.service.node.objects.InterfaceData[values.size()]));
        } else { 
            // With no interfacesData elements the setter receives an empty array, never null.
            instance.setInterfacesData(
                new com.cydavik.cc.bl.webservice.service.node.objects.InterfaceData[0]);
        }
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START && elementQName.equals(NAME_QNAME)) {
                        
            instance.setName((java.lang.String)
                stringSerializer.deserialize(NAME_QNAME, reader, context));
            reader.nextElementContent();
        }

   
        // Fails if an unexpected child remains, such as an interfacesData element placed after
        // name.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer, 
        SOAPSerializationContext context) throws Exception {
        NodeData instance = (NodeData)obj;

    }

    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {

        NodeData instance = (NodeData)obj;

                // A null array writes no interfacesData elements, and doDeserialize reads that
                // back as an empty array rather than null.
                if (instance.getInterfacesData() != null) {
            for (int i = 0; i < instance.getInterfacesData().length; i++) {
                interfaceDataSerializer.serialize(instance.getInterfacesData()[i], 
                    INTERFACES_DATA_QNAME, null, writer, context);
            }
        }
        stringSerializer.serialize((java.lang.String)instance.getName(), 
                    NAME_QNAME, null, writer, context);

    }
}
