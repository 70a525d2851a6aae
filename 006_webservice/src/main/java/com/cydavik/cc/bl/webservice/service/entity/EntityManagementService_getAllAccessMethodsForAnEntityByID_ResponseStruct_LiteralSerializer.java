/*
 * Converts the response of the getAllAccessMethodsForAnEntityByID call between its bean, which
 * holds an AccessMethod array, and literal XML in which each array entry is a repeated result
 * child. initialize must run first to fetch the AccessMethod serializer. doDeserialize collects
 * consecutive result children into a list and turns the list into an array. doSerialize writes one
 * result element per array slot.
 */
package com.cydavik.cc.bl.webservice.service.entity;

public class EntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct_LiteralSerializer extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {
    
    /**
     * Unqualified element name shared by every repeated array entry.
     */
    private static final javax.xml.namespace.QName ns1_result_QNAME = new javax.xml.namespace.QName("", "result");
    /**
     * Type name used only as the registry key for the AccessMethod serializer.
     */
    private static final javax.xml.namespace.QName ns3_AccessMethod_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "AccessMethod");
    /**
     * Null until initialize sets it; it reads and writes each AccessMethod.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns3_myAccessMethod_LiteralSerializer;
    
    public EntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct_LiteralSerializer(
        javax.xml.namespace.QName type,
        java.lang.String encodingStyle) {
        this(type, encodingStyle, false);
    }
    
    public EntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct_LiteralSerializer(
        javax.xml.namespace.QName type,
        java.lang.String encodingStyle,
        boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    
    /**
     * The empty encoding style selects the literal serializer for the AccessMethod class.
     */
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws Exception {
        ns3_myAccessMethod_LiteralSerializer =
            (com.sun.xml.rpc.encoding.CombinedSerializer)
                registry.getSerializer(
                    "", com.cydavik.cc.bl.webservice.service.entity.objects.AccessMethod.class, ns3_AccessMethod_TYPE_QNAME);
    }
    
    public java.lang.Object doDeserialize(
        com.sun.xml.rpc.streaming.XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context)
        throws Exception {
        com.cydavik.cc.bl.webservice.service.entity.EntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct instance = new com.cydavik.cc.bl.webservice.service.entity.EntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct();
        java.lang.Object member = null;
        java.util.List values = null;
        javax.xml.namespace.QName elementName = null;
        // Moves to the first child, or to the end tag when there is none.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START &&
            elementName.equals(ns1_result_QNAME)) {
            values = new java.util.ArrayList();
            // Loops while the reader stands on another result start tag and stops at the first
            // other tag or end tag; for example, three result children give a list of three.
            while (true) {
                elementName = reader.getName();
                if (reader.getState() != com.sun.xml.rpc.streaming.XMLReader.START ||
                    !elementName.equals(ns1_result_QNAME)) {
                    break;
                }
                // Each AccessMethod is appended in document order.
                values.add(ns3_myAccessMethod_LiteralSerializer.deserialize(ns1_result_QNAME, reader, context));
                // Advances to the next sibling so the loop test sees it.
                reader.nextElementContent();
            }
            // The list is copied into an exactly sized AccessMethod array, so three entries give
            // an array of length three.
            instance.setResult((com.cydavik.cc.bl.webservice.service.entity.objects.AccessMethod[])values.toArray(
                new com.cydavik.cc.bl.webservice.service.entity.objects.AccessMethod[values.size()]));
        }
        else {
            // With no result children the bean gets an empty array, never null.
            instance.setResult(new com.cydavik.cc.bl.webservice.service.entity.objects.AccessMethod[0]);
        }
        // Any element after the run of result children makes this check throw.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(
            reader, com.sun.xml.rpc.streaming.XMLReader.END);
        return (java.lang.Object) instance;
    }
    
    public void doSerializeAttributes(
        java.lang.Object obj,
        com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context)
        throws Exception {
        // No attributes are written; the cast only fails if obj is not the response bean.
        com.cydavik.cc.bl.webservice.service.entity.EntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.entity.EntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct)obj;
    }
    
    public void doSerialize(java.lang.Object obj,
                            com.sun.xml.rpc.streaming.XMLWriter writer,
                            com.sun.xml.rpc.encoding.SOAPSerializationContext context)
                     throws java.lang.Exception {
        com.cydavik.cc.bl.webservice.service.entity.EntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.entity.EntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct)obj;
        
        // A null array writes nothing, so it reads back as the empty array set by doDeserialize;
        // an empty array produces the same XML.
        if (instance.getResult() != null) {
            for (int i = 0; i < instance.getResult().length; i++) {
                // Each slot, null or not, is passed to the AccessMethod serializer under the
                // result name.
                ns3_myAccessMethod_LiteralSerializer.serialize(
                    instance.getResult()[i], ns1_result_QNAME, null, writer, context);
            }
        }
    }
}
