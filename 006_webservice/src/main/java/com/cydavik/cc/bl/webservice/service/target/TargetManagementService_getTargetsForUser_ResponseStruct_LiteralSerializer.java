/*
 * Converts a getTargetsForUser reply between XML and its response struct, writing each array entry
 * as a repeated result element. initialize must run before either direction, because it looks up
 * the TargetData serializer in the registry and stores it in the field that both doDeserialize and
 * doSerialize use. Reading gathers consecutive result elements into a list and turns the list into
 * the array. Writing walks the array and emits one element per entry.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.cydavik.cc.bl.webservice.service.target.objects.TargetData;

public class TargetManagementService_getTargetsForUser_ResponseStruct_LiteralSerializer extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {

    /**
     * Element name for each array entry; its namespace is empty, so entries are unqualified.
     */
    private static final javax.xml.namespace.QName ns1_result_QNAME = new javax.xml.namespace.QName("", "result");
    private static final javax.xml.namespace.QName ns3_TargetData_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.target/types", "TargetData");
    /**
     * Set only by initialize and null until then.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns3_myTargetData_LiteralSerializer;
    
    public TargetManagementService_getTargetsForUser_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, java.lang.String encodingStyle) {
        this(type, encodingStyle, false);
    }
    
    public TargetManagementService_getTargetsForUser_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, java.lang.String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws java.lang.Exception {
        ns3_myTargetData_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("", TargetData.class, ns3_TargetData_TYPE_QNAME);
    }
    
    public java.lang.Object doDeserialize(com.sun.xml.rpc.streaming.XMLReader reader, com.sun.xml.rpc.encoding.SOAPDeserializationContext context) throws java.lang.Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getTargetsForUser_ResponseStruct instance = new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getTargetsForUser_ResponseStruct();
        java.lang.Object member = null;
        javax.xml.namespace.QName elementName;
        java.util.List values;
        // Moves to the first child element, or to the closing tag when the reply has no children.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(ns1_result_QNAME)) {
            values = new java.util.ArrayList();
            // Each pass decodes one TargetData and advances. The loop stops at the first element
            // not named result, or at the closing tag. For example, three result children give a
            // list of three and an array of length three.
            do {
                
                elementName = reader.getName();
                member = ns3_myTargetData_LiteralSerializer.deserialize(ns1_result_QNAME, reader, context);
                values.add(member);
                reader.nextElementContent();
                elementName = reader.getName();
            } while (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(ns1_result_QNAME));
            instance.setResult((com.cydavik.cc.bl.webservice.service.target.objects.TargetData[])values.toArray(new com.cydavik.cc.bl.webservice.service.target.objects.TargetData[values.size()]));
        } else {
            
            // When no result element comes first, the array is empty rather than null, so callers
            // see length 0.
            instance.setResult(new com.cydavik.cc.bl.webservice.service.target.objects.TargetData[0]);
        }
        // Throws unless the reader now sits on the closing tag, so any child that is not a result
        // element makes deserialization fail.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
        return instance;
    }
    
    public void doSerializeAttributes(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws java.lang.Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getTargetsForUser_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getTargetsForUser_ResponseStruct)obj;
        
    }
    
    public void doSerialize(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws java.lang.Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getTargetsForUser_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_getTargetsForUser_ResponseStruct)obj;
        
        // A null array writes no result elements, and reading that back gives an empty array, not
        // null.
        if (instance.getResult() != null) {
            for (int i = 0; i < instance.getResult().length; ++i) {
                ns3_myTargetData_LiteralSerializer.serialize(instance.getResult()[i], ns1_result_QNAME, null, writer, context);
            }
        }
    }
}
