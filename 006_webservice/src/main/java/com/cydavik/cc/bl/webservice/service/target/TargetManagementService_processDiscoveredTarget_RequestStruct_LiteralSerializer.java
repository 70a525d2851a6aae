/*
 * Converts the processDiscoveredTarget request between XML and its request struct, whose only
 * content is one TargetDevice element named TargetDevice_1. initialize must run before use,
 * because it fetches the TargetDevice serializer from the registry into the field that both
 * directions rely on. Reading accepts a missing element, while writing passes the getter's value,
 * null or not, to that serializer.
 */
package com.cydavik.cc.bl.webservice.service.target;

public class TargetManagementService_processDiscoveredTarget_RequestStruct_LiteralSerializer extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {

    private static final javax.xml.namespace.QName ns1_TargetDevice_1_QNAME = new javax.xml.namespace.QName("", "TargetDevice_1");
    /**
     * Type name in the common namespace, which differs from the service's own types namespace. It
     * is used only to look up the serializer.
     */
    private static final javax.xml.namespace.QName ns4_TargetDevice_TYPE_QNAME = new javax.xml.namespace.QName("http://www.cydavik.com/CommandCenter/Common/1.0.0", "TargetDevice");
    private com.sun.xml.rpc.encoding.CombinedSerializer ns4_myTargetDevice_LiteralSerializer;
    
    public TargetManagementService_processDiscoveredTarget_RequestStruct_LiteralSerializer(javax.xml.namespace.QName type, java.lang.String encodingStyle) {
        this(type, encodingStyle, false);
    }
    
    public TargetManagementService_processDiscoveredTarget_RequestStruct_LiteralSerializer(javax.xml.namespace.QName type, java.lang.String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws java.lang.Exception {
        ns4_myTargetDevice_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("", com.cydavik.cc.bl.webservice.common.noc.TargetDevice.class, ns4_TargetDevice_TYPE_QNAME);
    }
    
    public java.lang.Object doDeserialize(com.sun.xml.rpc.streaming.XMLReader reader, com.sun.xml.rpc.encoding.SOAPDeserializationContext context) throws java.lang.Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_processDiscoveredTarget_RequestStruct instance = new com.cydavik.cc.bl.webservice.service.target.TargetManagementService_processDiscoveredTarget_RequestStruct();
        java.lang.Object member = null;
        javax.xml.namespace.QName elementName;
        // Moves to the first child, or to the closing tag when the struct is empty.
        reader.nextElementContent();
        elementName = reader.getName();
        // When the struct has no children, the field stays null. A child with any other name skips
        // this block and then fails the end check below.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(ns1_TargetDevice_1_QNAME)) {
            member = ns4_myTargetDevice_LiteralSerializer.deserialize(ns1_TargetDevice_1_QNAME, reader, context);
            instance.setTargetDevice_1((com.cydavik.cc.bl.webservice.common.noc.TargetDevice)member);
            // Advances past the device so the end check below sees the closing tag.
            reader.nextElementContent();
        }
        // Throws unless the reader is on the closing tag, so extra or unexpected children make
        // deserialization fail.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
        return instance;
    }
    
    public void doSerializeAttributes(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws java.lang.Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_processDiscoveredTarget_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_processDiscoveredTarget_RequestStruct)obj;
        
    }
    
    public void doSerialize(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws java.lang.Exception {
        com.cydavik.cc.bl.webservice.service.target.TargetManagementService_processDiscoveredTarget_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.target.TargetManagementService_processDiscoveredTarget_RequestStruct)obj;
        
        // A null device is passed on unchanged, and the TargetDevice serializer decides how it
        // appears in XML.
        ns4_myTargetDevice_LiteralSerializer.serialize(instance.getTargetDevice_1(), ns1_TargetDevice_1_QNAME, null, writer, context);
    }
}
