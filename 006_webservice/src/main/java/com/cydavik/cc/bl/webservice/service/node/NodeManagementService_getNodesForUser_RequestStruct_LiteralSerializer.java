/*
 * Converts the getNodesForUser request bean to and from literal XML with one optional unqualified
 * String_1 child. initialize must run before use, because it fetches the string serializer that
 * both directions rely on. Reading fills the field only when String_1 is the first child and then
 * requires the closing tag, so any other child makes verification fail.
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

public class NodeManagementService_getNodesForUser_RequestStruct_LiteralSerializer
        extends LiteralObjectSerializerBase
    implements Initializable {

    /**
     * The empty namespace means only an unqualified String_1 element matches.
     */
    private static final QName STRING_1_QNAME = new QName("", "String_1");

    private static final QName STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;

    private CombinedSerializer stringSerializer;

    public NodeManagementService_getNodesForUser_RequestStruct_LiteralSerializer(
            QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public NodeManagementService_getNodesForUser_RequestStruct_LiteralSerializer(
            QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        stringSerializer = (CombinedSerializer)registry.getSerializer("",String.class,STRING_TYPE_QNAME);
    }

    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        NodeManagementService_getNodesForUser_RequestStruct instance = new NodeManagementService_getNodesForUser_RequestStruct();
        Object member = null;
        QName elementName;
        // Moves onto the first child, or onto the end tag when the request is empty, in which case
        // String_1 stays null.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START &&
                elementName.equals(STRING_1_QNAME)) {
            member = stringSerializer.deserialize(STRING_1_QNAME,reader,context);
            instance.setString_1((java.lang.String)
                member);
            // Steps past String_1, so the state check below sees the closing tag.
            reader.nextElementContent();
        }
        XMLReaderUtil.verifyReaderState(reader,XMLReader.END);
        return instance;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        NodeManagementService_getNodesForUser_RequestStruct instance = (NodeManagementService_getNodesForUser_RequestStruct) obj;
    }

    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        NodeManagementService_getNodesForUser_RequestStruct instance = (NodeManagementService_getNodesForUser_RequestStruct) obj;
        // String_1 is written as is, null included; how a null is handled is up to the string
        // serializer.
        stringSerializer.serialize(instance.getString_1(),STRING_1_QNAME,null,writer,context);
    }
}
