/*
 * Converts URLObject values to and from literal XML for the JAX-RPC runtime, mapping five String
 * properties to unqualified child elements. initialize fetches the single string serializer into a
 * field that doSerialize and doDeserialize both use, so it must be called before either one.
 * doSerialize writes path, port, protocol, tokenKey and tokenValue in that order, and
 * doDeserialize reads each of them as optional in the same order, then requires the closing tag.
 */
package com.cydavik.cc.bl.webservice.service.node.objects;

public class URLObject_LiteralSerializer extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {
    private static final javax.xml.namespace.QName PATH_QNAME
        = new javax.xml.namespace.QName("", "path");
    private static final javax.xml.namespace.QName STRING_TYPE_QNAME
        = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Null until initialize runs; one instance serves all five properties, because each of them is
     * a String.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer stringSerializer;
    private static final javax.xml.namespace.QName PORT_QNAME
        = new javax.xml.namespace.QName("", "port");
    private static final javax.xml.namespace.QName PROTOCOL_QNAME
        = new javax.xml.namespace.QName("", "protocol");
    private static final javax.xml.namespace.QName TOKEN_KEY_QNAME
        = new javax.xml.namespace.QName("", "tokenKey");
    private static final javax.xml.namespace.QName TOKEN_VALUE_QNAME
        = new javax.xml.namespace.QName("", "tokenValue");

    public URLObject_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle) {
        // Delegates with encodeType set to false.
        this(type, encodingStyle, false);
    }

    public URLObject_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    @Override
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws Exception {
        stringSerializer =  (com.sun.xml.rpc.encoding.CombinedSerializer)
        registry.getSerializer("", java.lang.String.class, STRING_TYPE_QNAME);
    }

    public Object doDeserialize(com.sun.xml.rpc.streaming.XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context) throws Exception {
        // Absent elements leave their property as the no-argument constructor set it.
        com.cydavik.cc.bl.webservice.service.node.objects.URLObject instance = new com.cydavik.cc.bl.webservice.service.node.objects.URLObject();
        Object member=null;
        javax.xml.namespace.QName elementName;
        // Steps from the enclosing start tag to the first child or to the closing tag; each
        // successful read below advances once more.
        reader.nextElementContent();
        elementName = reader.getName();
        // Each check accepts only the expected name at this position; e.g. for port followed by
        // path, path is skipped, port is read, path is left unread, and the END check below
        // throws.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(PATH_QNAME)) {
            member = stringSerializer.deserialize(PATH_QNAME, reader, context);
            instance.setPath((java.lang.String)member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(PORT_QNAME)) {
            // Port is kept as text, and no number parsing happens here, so any string value is
            // accepted.
            member = stringSerializer.deserialize(PORT_QNAME, reader, context);
            instance.setPort((java.lang.String)member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(PROTOCOL_QNAME)) {
            member = stringSerializer.deserialize(PROTOCOL_QNAME, reader, context);
            instance.setProtocol((java.lang.String)member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(TOKEN_KEY_QNAME)) {
            member = stringSerializer.deserialize(TOKEN_KEY_QNAME, reader, context);
            instance.setTokenKey((java.lang.String)member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(TOKEN_VALUE_QNAME)) {
            member = stringSerializer.deserialize(TOKEN_VALUE_QNAME, reader, context);
            instance.setTokenValue((java.lang.String)member);
            reader.nextElementContent();
        }

        // Throws unless the reader has reached the closing tag, which fails for out-of-order or
        // unknown children.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
        return (Object)instance;
    }

    /**
     * No attributes are written; every property goes into child elements in doSerialize.
     */
    public void doSerializeAttributes(Object obj, com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.node.objects.URLObject instance =
            (com.cydavik.cc.bl.webservice.service.node.objects.URLObject)obj;

    }

    public void doSerialize(Object obj, com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.node.objects.URLObject instance =
            (com.cydavik.cc.bl.webservice.service.node.objects.URLObject)obj;

        // Writes all five elements in the order doDeserialize expects, so reordering either side
        // breaks round trips.
        stringSerializer.serialize(instance.getPath(), PATH_QNAME, null, writer, context);
        stringSerializer.serialize(instance.getPort(), PORT_QNAME, null, writer, context);
        stringSerializer.serialize(instance.getProtocol(), PROTOCOL_QNAME, null, writer, context);
        stringSerializer.serialize(instance.getTokenKey(), TOKEN_KEY_QNAME, null, writer, context);
        stringSerializer.serialize(instance.getTokenValue(), TOKEN_VALUE_QNAME, null, writer, context);
    }
}
