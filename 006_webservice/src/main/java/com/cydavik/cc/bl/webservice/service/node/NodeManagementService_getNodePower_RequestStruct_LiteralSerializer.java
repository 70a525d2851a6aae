/*
 * Converts the getNodePower request bean to and from literal XML, with one child element per field
 * in the fixed order String_1 then String_2. initialize must run before either direction, because
 * both doDeserialize and doSerialize delegate to the string serializer that it fetches from the
 * type mapping registry. Reading moves forward through the element stream and fills a field only
 * when its element appears in that order. It then requires the closing tag.
 */
package com.cydavik.cc.bl.webservice.service.node;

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

import javax.xml.namespace.QName;

public class NodeManagementService_getNodePower_RequestStruct_LiteralSerializer
        extends LiteralObjectSerializerBase
    implements Initializable {

    /**
     * The element names have an empty namespace, so only unqualified String_1 and String_2
     * elements match.
     */
    private static final QName STRING_1_QNAME = new QName("", "String_1");

    private static final QName STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;

    private CombinedSerializer stringSerializer;

    private static final QName STRING_2_QNAME = new QName("", "String_2");

    public NodeManagementService_getNodePower_RequestStruct_LiteralSerializer(
            QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public NodeManagementService_getNodePower_RequestStruct_LiteralSerializer(
            QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        stringSerializer = (CombinedSerializer) registry.getSerializer("", String.class,STRING_TYPE_QNAME);
    }

    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        NodeManagementService_getNodePower_RequestStruct instance = new NodeManagementService_getNodePower_RequestStruct();
        Object member = null;
        QName elementName;
        // Moves from the struct's start tag to its first child, or to its end tag when the request
        // has no children.
        reader.nextElementContent();
        elementName = reader.getName();
        // A missing element is skipped without error and its field stays null; for example, a
        // request holding only String_2 leaves String_1 null and still sets String_2.
        if (reader.getState() == XMLReader.START &&
                elementName.equals(STRING_1_QNAME)) {
            member = stringSerializer.deserialize(STRING_1_QNAME,reader,context);
            instance.setString_1((java.lang.String)
                member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START &&
                elementName.equals(STRING_2_QNAME)) {
            member = stringSerializer.deserialize(STRING_2_QNAME,reader,context);
            instance.setString_2((java.lang.String)
                member);
            reader.nextElementContent();
        }
        // Throws if anything other than the closing tag is current here, such as an unknown
        // element or String_1 appearing after String_2.
        XMLReaderUtil.verifyReaderState(reader,XMLReader.END);
        return instance;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        NodeManagementService_getNodePower_RequestStruct instance = (NodeManagementService_getNodePower_RequestStruct) obj;
    }

    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        NodeManagementService_getNodePower_RequestStruct instance = (NodeManagementService_getNodePower_RequestStruct) obj;
        // Each field is passed as is, null included, and the string serializer decides how a null
        // is written; the order of these two calls fixes the order the reader expects.
        stringSerializer.serialize(instance.getString_1(),STRING_1_QNAME,null,writer,context);
        stringSerializer.serialize(instance.getString_2(),STRING_2_QNAME,null,writer,context);
    }
}
