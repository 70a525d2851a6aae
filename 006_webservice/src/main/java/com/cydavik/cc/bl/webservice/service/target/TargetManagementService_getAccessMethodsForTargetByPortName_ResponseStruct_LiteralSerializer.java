/*
 * Maps the response bean to and from literal XML where every AccessMethod entry becomes a separate
 * result element directly inside the struct, with no array wrapper. The AccessMethod serializer
 * fetched by initialize does the per-entry work in both directions, so initialize has to run
 * before any read or write. Reading gathers consecutive result elements into a list and copies it
 * into a typed array; writing loops over the array in index order.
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

public class TargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable {
    private static final QName ns1_result_QNAME = new QName("", "result");
    /**
     * Schema type used only to look up the entry serializer in initialize.
     */
    private static final QName ns3_AccessMethod_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "AccessMethod");
    
    private CombinedSerializer ns3_myAccessMethod_LiteralSerializer;
    
    /**
     * Delegates with encodeType set to false.
     */
    public TargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }
    
    public TargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        ns3_myAccessMethod_LiteralSerializer = (CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod.class, ns3_AccessMethod_TYPE_QNAME);
    }
    
    public Object doDeserialize(XMLReader reader, SOAPDeserializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct instance = new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct();
        Object member = null;
        QName elementName;
        List values;
        // Advances to the first child element, or to the end tag when the struct is empty.
        reader.nextElementContent();
        elementName = reader.getName();
        // When the first child is not result, the else branch stores AccessMethod[0], so callers
        // get an empty array rather than null.
        if (reader.getState() == XMLReader.START && elementName.equals(ns1_result_QNAME)) {
            values = new ArrayList();
            do {
                elementName = reader.getName();
                // Exits on the first non-result element or the end tag; two result elements
                // followed by the end tag give a list of size 2.
                if (reader.getState() != XMLReader.START || !elementName.equals(ns1_result_QNAME)) break;
                member = ns3_myAccessMethod_LiteralSerializer.deserialize(ns1_result_QNAME, reader, context);
                values.add(member);
                // Steps past the entry just decoded before testing the next position.
                reader.nextElementContent();
            } while (true);
            // toArray with a presized array yields an AccessMethod[] holding the entries in
            // document order.
            instance.setResult((com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[])values.toArray(new com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[values.size()]));
        } else {
            instance.setResult(new com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod[0]);
        }
        // Leftover content after the run of result elements leaves the reader off the end tag and
        // the check fails.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return (Object)instance;
    }
    
    public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct)obj;
    }
    
    /**
     * A null result is skipped rather than written, so it reads back as an empty array; an empty
     * array writes nothing as well.
     */
    public void doSerialize(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct)obj;
        Object member = null;
        if (instance.getResult() != null) {
            for (int i = 0; i < instance.getResult().length; ++i) {
                member = instance.getResult()[i];
                ns3_myAccessMethod_LiteralSerializer.serialize(member, ns1_result_QNAME, null, writer, context);
            }
        }
    }
}
