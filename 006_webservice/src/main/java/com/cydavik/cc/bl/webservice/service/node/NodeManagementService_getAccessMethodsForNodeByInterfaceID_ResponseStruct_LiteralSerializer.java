/*
 * Converts the interface-ID lookup's response between SOAP literal XML and its struct, holding an
 * array of AccessMethod. The response is a flat run of repeated result elements with no wrapper
 * list; each one is handed to the AccessMethod serializer fetched by initialize, which must run
 * before any read or write. Reading collects the run into an array, and writing emits one result
 * element per array entry.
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

public class NodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct_LiteralSerializer extends LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable{
    private static final QName ns1_result_QNAME = new QName("", "result");
    /**
     * Type name used to look up the AccessMethod serializer in the registry; element names
     * themselves use the empty namespace.
     */
    private static final QName ns3_AccessMethod_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "AccessMethod");
    private CombinedSerializer ns3_myAccessMethod_LiteralSerializer;
    
    public NodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }
    public NodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);

    }
    /**
     * Must run before doDeserialize or doSerialize, which both use the serializer stored here.
     */
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        ns3_myAccessMethod_LiteralSerializer = 
            (CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.service.node.objects.AccessMethod.class, ns3_AccessMethod_TYPE_QNAME);

    }
    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        NodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct instance = new NodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct();
        Object member = null;
        QName elementName;
        List values;
        reader.nextElementContent();
        elementName = reader.getName();
        // No result element at all yields an empty array, never null, so callers can iterate the
        // result without a null check.
        if (reader.getState() != XMLReader.START || !elementName.equals(ns1_result_QNAME)) {
        	instance.setResult(new AccessMethod[0]);
            }
        else {
            values = new ArrayList();
            // Reads consecutive result siblings until the first element with another name or the
            // wrapper's end tag; example: three result elements give a list of size 3.
            for (;;) {
                elementName = reader.getName();
                if (reader.getState() != XMLReader.START || !elementName.equals(ns1_result_QNAME)) {
                    break;
                }
                // The AccessMethod serializer consumes the whole result element;
                // nextElementContent then moves to the next sibling.
                member = ns3_myAccessMethod_LiteralSerializer.deserialize(ns1_result_QNAME, reader, context);
                values.add(member);
                reader.nextElementContent();
                }
            // The list is copied into a correctly sized AccessMethod array, 3 entries in the
            // example above.
            instance.setResult((com.cydavik.cc.bl.webservice.service.node.objects.AccessMethod[])values.toArray(new com.cydavik.cc.bl.webservice.service.node.objects.AccessMethod[values.size()]));
            	}
        // Any element other than result, or a result after a different element, is left unread and
        // makes this check throw.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
         return instance;
        }
    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
            NodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct instance = (NodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct)obj;

        }
    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
            NodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct instance = (NodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct)obj;
        // A null array writes nothing, so it reads back as an empty array, not null.
        if (instance.getResult() != null) {
            for (int i = 0; i < instance.getResult().length; ++i) {

                // Each entry becomes its own result element, written in array order.
                ns3_myAccessMethod_LiteralSerializer.serialize(instance.getResult()[i], ns1_result_QNAME, null, writer, context);
                }

        }
        }
    }
