/*
 * Converts NodeManagementService_setNodePower_ResponseStruct to and from literal XML holding one
 * unqualified boolean element named result. initialize must run first to fetch the boolean
 * serializer that both doDeserialize and doSerialize use. Reading fills the struct through
 * setResult and then requires the closing tag. Writing boxes isResult() and emits it under the
 * same element name.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.DeserializationException;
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

public class NodeManagementService_setNodePower_ResponseStruct_LiteralSerializer
    extends LiteralObjectSerializerBase
    implements Initializable {
    private static final javax.xml.namespace.QName ns1_result_QNAME =
        new QName("", "result");
    private static final javax.xml.namespace.QName ns2_boolean_TYPE_QNAME =
        SchemaConstants.QNAME_TYPE_BOOLEAN;
    /**
     * Null until initialize runs; it is looked up with the primitive boolean.class, matching the
     * primitive result member.
     */
    private CombinedSerializer ns2_boolean_Boolean_SOAPSerializer;

    public NodeManagementService_setNodePower_ResponseStruct_LiteralSerializer(
        QName type,
        String encodingStyle) {
        this(type, encodingStyle, false);
    }

    public NodeManagementService_setNodePower_ResponseStruct_LiteralSerializer(
        QName type,
        String encodingStyle,
        boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception {
        ns2_boolean_Boolean_SOAPSerializer =
            (CombinedSerializer) registry.getSerializer(
                "",
                (boolean.class),
                ns2_boolean_TYPE_QNAME);
    }

    public Object doDeserialize(
        XMLReader reader,
        SOAPDeserializationContext context)
        throws Exception {
        NodeManagementService_setNodePower_ResponseStruct instance =
            new NodeManagementService_setNodePower_ResponseStruct();
        Object member = null;
        QName elementQName = null;
        // Moves from the struct's start tag to its first child, or to the end tag if the struct is
        // empty.
        reader.nextElementContent();
        elementQName = reader.getName();
        // If the struct is empty, setResult is never called and the END check below passes. Any
        // other first child is not read, so the END check fails.
        if (reader.getState() == XMLReader.START
            && elementQName.equals(ns1_result_QNAME)) {
            member =
                ns2_boolean_Boolean_SOAPSerializer.deserialize(
                    ns1_result_QNAME,
                    reader,
                    context);
            // A primitive boolean cannot hold null, so a null value is rejected here with the
            // literal.unexpectedNull key instead of failing on unboxing.
            if (member == null) {
                throw new DeserializationException("literal.unexpectedNull");
            }
            instance.setResult(((Boolean) member).booleanValue());
            reader.nextElementContent();
        }
        // Rejects any extra child that follows result.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }

    public void doSerializeAttributes(
        Object instance,
        XMLWriter writer,
        SOAPSerializationContext context)
        throws Exception {
        NodeManagementService_setNodePower_ResponseStruct instanceValue =
            (NodeManagementService_setNodePower_ResponseStruct) instance;
    }

    public void doSerialize(
        Object instance,
        XMLWriter writer,
        SOAPSerializationContext context)
        throws Exception {
        NodeManagementService_setNodePower_ResponseStruct instanceValue =
            (NodeManagementService_setNodePower_ResponseStruct) instance;
        // The primitive is boxed because the serializer takes an Object.
        ns2_boolean_Boolean_SOAPSerializer.serialize(
            new Boolean(instanceValue.isResult()),
            ns1_result_QNAME,
            null,
            writer,
            context);
    }
}
