/*
 * Converts the response bean to and from literal XML in which each AccessMethod in the result
 * array appears as its own repeated result element, with no enclosing wrapper. initialize must run
 * first, since it looks up the AccessMethod serializer that both directions delegate to for each
 * element. Reading collects consecutive result elements into a list and turns it into the array;
 * writing walks the array and emits one element per entry.
 */
package com.cydavik.cc.bl.webservice.service.target;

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

public class TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable {
    /**
     * Element name of each array entry, in the empty namespace, so entries are unqualified result
     * elements.
     */
    private static final QName ns1_result_QNAME = new QName("", "result");
    private static final QName ns3_AccessMethod_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "AccessMethod");
    
    /**
     * Set only by initialize; doDeserialize and doSerialize both call through it, so neither works
     * before initialize has run.
     */
    private CombinedSerializer ns3_myAccessMethod_LiteralSerializer;
    
    /**
     * Shorthand that passes false for encodeType.
     */
    public TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }
    
    public TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        ns3_myAccessMethod_LiteralSerializer = (CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod.class, ns3_AccessMethod_TYPE_QNAME);
    }
    
    public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct instance = new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct();
        Object member = null;
        QName elementName;
        List values;
        // Moves to the first child element, or to the struct's own end tag when it has none.
        reader.nextElementContent();
        elementName = reader.getName();
        // No leading result element means an empty array, never null: a response with zero entries
        // reads back as AccessMethod[0].
        if (reader.getState() == XMLReader.START && elementName.equals(ns1_result_QNAME)) {
            values = new ArrayList();
            do {
                elementName = reader.getName();
                // Stops at the first element that is not result, or at the end tag; for three
                // result elements the list ends with size 3, in document order.
                if (reader.getState() != XMLReader.START || !elementName.equals(ns1_result_QNAME)) break;
                member = ns3_myAccessMethod_LiteralSerializer.deserialize(ns1_result_QNAME, reader, context);
                values.add(member);
                reader.nextElementContent();
            } while (true);
            instance.setResult((com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[])values.toArray(new com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[values.size()]));
        } else {
            instance.setResult(new com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[0]);
        }
        // Anything left after the run of result elements, such as an unknown element, leaves the
        // reader off the end tag and this check fails.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return (Object)instance;
    }
    
    /**
     * No attributes are written; the cast only rejects an object of another type.
     */
    public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct)obj;
    }
    
    public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct)obj;
        Object member = null;
        // A null array and an empty one both write nothing, and both read back as an empty array.
        if (instance.getResult() != null) {
            for (int i = 0; i < instance.getResult().length; ++i) {
                member = instance.getResult()[i];
                ns3_myAccessMethod_LiteralSerializer.serialize(member, ns1_result_QNAME, null, writer, context);
            }
        }
    }
}
