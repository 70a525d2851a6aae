/*
 * Converts an IdentityObject to and from literal XML holding two unqualified child elements,
 * clusterType and version, in that order. Each child is handed to a member serializer that
 * initialize looks up in the type mapping registry. initialize must run before doSerialize or
 * doDeserialize, because both member serializer fields stay null until then. On reading, each
 * child is optional but must appear in the fixed order, and the reader must then sit on the
 * closing tag.
 */
package com.cydavik.cc.bl.webservice.service.identity.objects;

public class IdentityObject_LiteralSerializer extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {
    /**
     * The namespace URI is empty, so this name matches only an unqualified clusterType element,
     * not one in the ClusterType schema namespace.
     */
    private static final javax.xml.namespace.QName ns1_clusterType_QNAME = new javax.xml.namespace.QName("", "clusterType");
    
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_clusterType_TYPE_SERIALIZER;
    private static final javax.xml.namespace.QName ns2_ClusterType_TYPE_QNAME = new javax.xml.namespace.QName("http://www.cydavik.com/CommandCenter/Common/1.0.0", "ClusterType");
    
    private static final javax.xml.namespace.QName ns1_version_QNAME = new javax.xml.namespace.QName("", "version");
    
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_version_TYPE_SERIALIZER;
    private static final javax.xml.namespace.QName ns1_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
    
    /**
     * Defaults encodeType to false, the value the logging registry passes for its struct
     * serializers.
     */
    public IdentityObject_LiteralSerializer(javax.xml.namespace.QName type, java.lang.String encodingStyle) {
        this(type, encodingStyle, false);
    }
    
    public IdentityObject_LiteralSerializer(javax.xml.namespace.QName type, java.lang.String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    
    /**
     * Finds the member serializers by Java class and schema type QName. If the registry returns an
     * object that is not a CombinedSerializer, the cast throws ClassCastException.
     */
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws java.lang.Exception {
        ns1_clusterType_TYPE_SERIALIZER = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer("", com.cydavik.cc.bl.webservice.common.noc.ClusterType.class, ns2_ClusterType_TYPE_QNAME);
        ns1_version_TYPE_SERIALIZER = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer("", java.lang.String.class, ns1_string_TYPE_QNAME);
    }
    
    public java.lang.Object doDeserialize(com.sun.xml.rpc.streaming.XMLReader reader, com.sun.xml.rpc.encoding.SOAPDeserializationContext context) throws java.lang.Exception {
        com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject instance = new com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject();
        java.lang.Object member = null;
        javax.xml.namespace.QName elementName;
        
        // Moves from the IdentityObject start tag to the first child element or to the closing
        // tag.
        reader.nextElementContent();
        
        elementName = reader.getName();
        // clusterType is optional. If it is absent, the property keeps the value set by the
        // IdentityObject constructor, and the same reader position is then checked for version.
        // For example, an element that holds only version skips this branch and matches the next
        // one.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(ns1_clusterType_QNAME)) {
            member = ((com.sun.xml.rpc.encoding.CombinedSerializer)
            ns1_clusterType_TYPE_SERIALIZER).deserialize(ns1_clusterType_QNAME, reader, context);
            instance.setClusterType((com.cydavik.cc.bl.webservice.common.noc.ClusterType) member);
            // Advances past the element just read, so the next check sees the following sibling.
            reader.nextElementContent();
        }
        
        elementName = reader.getName();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(ns1_version_QNAME)) {
            member = ((com.sun.xml.rpc.encoding.CombinedSerializer)
            ns1_version_TYPE_SERIALIZER).deserialize(ns1_version_QNAME, reader, context);
            instance.setVersion((java.lang.String) member);
            reader.nextElementContent();
        }
        
        // Any child left unread, such as clusterType after version or an unknown element, leaves
        // the reader at START instead of END, so this check fails.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
        return instance;
    }
    
    /**
     * Writes no attributes; both fields are written as child elements in doSerialize.
     */
    public void doSerializeAttributes(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws java.lang.Exception {
        com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject instance = (com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject) obj;
        
    }
    
    public void doSerialize(java.lang.Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws java.lang.Exception {
        com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject instance = (com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject) obj;
        
        // Writes both elements on every call, in the order doDeserialize expects. Each value goes
        // to its member serializer, even when it is null.
        ns1_clusterType_TYPE_SERIALIZER.serialize(instance.getClusterType(), ns1_clusterType_QNAME, null, writer, context);
        ns1_version_TYPE_SERIALIZER.serialize(instance.getVersion(), ns1_version_QNAME, null, writer, context);
    }
}
