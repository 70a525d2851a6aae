/*
 * Converts NodeManagementService_setNodePower_RequestStruct to and from literal XML made of five
 * optional single elements and one repeated string element, all with unqualified names. initialize
 * must run first, because it fetches the string and int serializers from the registry into two
 * fields that every read and write relies on. doDeserialize walks the child elements in one fixed
 * order, fills the struct through its setters, and then requires the reader to sit on the closing
 * tag. doSerialize writes the getters' values back in that same order, so element order is part of
 * the format in both directions.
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

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class NodeManagementService_setNodePower_RequestStruct_LiteralSerializer
    extends LiteralObjectSerializerBase
    implements Initializable {
    /**
     * Element names use the empty namespace, so children are written and matched as bare local
     * names such as String_1.
     */
    private static final javax.xml.namespace.QName ns1_String_1_QNAME =
        new QName("", "String_1");
    private static final javax.xml.namespace.QName ns2_string_TYPE_QNAME =
        SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Null until initialize runs; it reads and writes every String member, including each array
     * entry.
     */
    private CombinedSerializer ns2_string_String_SOAPSerializer;
    private static final javax.xml.namespace.QName ns1_String_2_QNAME =
        new QName("", "String_2");
    private static final javax.xml.namespace.QName ns1_arrayOfString_3_QNAME =
        new QName("", "arrayOfString_3");
    private static final javax.xml.namespace.QName ns1_String_4_QNAME =
        new QName("", "String_4");
    private static final javax.xml.namespace.QName ns1_Integer_5_QNAME =
        new QName("", "Integer_5");
    private static final javax.xml.namespace.QName ns2_int_TYPE_QNAME =
        SchemaConstants.QNAME_TYPE_INT;
    /**
     * Set by initialize and used only for Integer_5.
     */
    private CombinedSerializer ns2_int_Integer_SOAPSerializer;
    private static final javax.xml.namespace.QName ns1_String_6_QNAME =
        new QName("", "String_6");

    public NodeManagementService_setNodePower_RequestStruct_LiteralSerializer(
        QName type,
        String encodingStyle) {
        // encodeType defaults to false in this constructor.
        this(type, encodingStyle, false);
    }

    public NodeManagementService_setNodePower_RequestStruct_LiteralSerializer(
        QName type,
        String encodingStyle,
        boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception {
        ns2_string_String_SOAPSerializer =
            (CombinedSerializer) registry.getSerializer(
                "",
                java.lang.String.class,
                ns2_string_TYPE_QNAME);
        ns2_int_Integer_SOAPSerializer =
            (CombinedSerializer) registry.getSerializer(
                "",
                java.lang.Integer.class,
                ns2_int_TYPE_QNAME);
    }

    /**
     * Each member is optional but must come in declared order: a check looks at the current
     * element, and on a mismatch it skips that member and leaves the element for the next check.
     * If String_2 arrives before String_1, String_1 is skipped and String_2 is read. The later
     * String_1 then matches no check, so the final END check fails.
     */
    public Object doDeserialize(
        XMLReader reader,
        SOAPDeserializationContext context)
        throws Exception {
        NodeManagementService_setNodePower_RequestStruct instance =
            new NodeManagementService_setNodePower_RequestStruct();
        Object member = null;
        QName elementQName = null;
        List values = null;
        // Moves from the struct's start tag to its first child, or to its end tag when it has no
        // children.
        reader.nextElementContent();
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START
            && elementQName.equals(ns1_String_1_QNAME)) {
            member =
                ns2_string_String_SOAPSerializer.deserialize(
                    ns1_String_1_QNAME,
                    reader,
                    context);
            instance.setString_1((java.lang.String) member);
            // Steps past the member just read, so the next check sees the following sibling.
            reader.nextElementContent();
        }
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START
            && elementQName.equals(ns1_String_2_QNAME)) {
            member =
                ns2_string_String_SOAPSerializer.deserialize(
                    ns1_String_2_QNAME,
                    reader,
                    context);
            instance.setString_2((java.lang.String) member);
            reader.nextElementContent();
        }
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START
            && elementQName.equals(ns1_arrayOfString_3_QNAME)) {
            // The array has no wrapper element; it is a run of sibling elements that are all named
            // arrayOfString_3.
            values = new ArrayList();
            // The loop ends at the first element with another name, or at the end tag. For
            // example, three arrayOfString_3 siblings followed by String_4 give a String[3], and
            // String_4 is then read by the next check.
            do {
                elementQName = reader.getName();
                if (reader.getState() == XMLReader.START
                    && elementQName.equals(ns1_arrayOfString_3_QNAME)) {
                    member =
                        ns2_string_String_SOAPSerializer.deserialize(
                            ns1_arrayOfString_3_QNAME,
                            reader,
                            context);
                    values.add(member);
                    reader.nextElementContent();
                } else {
                    break;
                }
            } while (true);
            instance.setArrayOfString_3(
                (java.lang.String[]) values.toArray(
                    new java.lang.String[values.size()]));
        } else {
            // A missing array becomes an empty array, never null, so a struct written with either
            // a null or an empty array reads back with length 0.
            instance.setArrayOfString_3(new java.lang.String[0]);

        }
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START
            && elementQName.equals(ns1_String_4_QNAME)) {
            member =
                ns2_string_String_SOAPSerializer.deserialize(
                    ns1_String_4_QNAME,
                    reader,
                    context);
            instance.setString_4((java.lang.String) member);
            reader.nextElementContent();
        }
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START
            && elementQName.equals(ns1_Integer_5_QNAME)) {
            member =
                ns2_int_Integer_SOAPSerializer.deserialize(
                    ns1_Integer_5_QNAME,
                    reader,
                    context);
            // When Integer_5 is absent, setInteger_5 is not called at all.
            instance.setInteger_5((java.lang.Integer) member);
            reader.nextElementContent();
        }
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START
            && elementQName.equals(ns1_String_6_QNAME)) {
            member =
                ns2_string_String_SOAPSerializer.deserialize(
                    ns1_String_6_QNAME,
                    reader,
                    context);
            instance.setString_6((java.lang.String) member);
            reader.nextElementContent();
        }
        // Any child left unconsumed by the checks above keeps the reader off the end tag, and this
        // check rejects that.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }

    /**
     * No attributes are written for this struct.
     */
    public void doSerializeAttributes(
        Object instance,
        XMLWriter writer,
        SOAPSerializationContext context)
        throws Exception {
        NodeManagementService_setNodePower_RequestStruct instanceValue =
            (NodeManagementService_setNodePower_RequestStruct) instance;
    }

    /**
     * Writes members in the exact order doDeserialize checks for them, which round trips depend
     * on.
     */
    public void doSerialize(
        Object instance,
        XMLWriter writer,
        SOAPSerializationContext context)
        throws Exception {
        NodeManagementService_setNodePower_RequestStruct instanceValue =
            (NodeManagementService_setNodePower_RequestStruct) instance;
        ns2_string_String_SOAPSerializer.serialize(
            instanceValue.getString_1(),
            ns1_String_1_QNAME,
            null,
            writer,
            context);
        ns2_string_String_SOAPSerializer.serialize(
            instanceValue.getString_2(),
            ns1_String_2_QNAME,
            null,
            writer,
            context);
        // A null array writes nothing; an array of n entries writes n sibling arrayOfString_3
        // elements with no wrapper.
        if (instanceValue.getArrayOfString_3() != null) {
            for (int i = 0; i < instanceValue.getArrayOfString_3().length;
                i++) {
                ns2_string_String_SOAPSerializer.serialize(
                    instanceValue.getArrayOfString_3()[i],
                    ns1_arrayOfString_3_QNAME,
                    null,
                    writer,
                    context);
            }
        }
        ns2_string_String_SOAPSerializer.serialize(
            instanceValue.getString_4(),
            ns1_String_4_QNAME,
            null,
            writer,
            context);
        ns2_int_Integer_SOAPSerializer.serialize(
            instanceValue.getInteger_5(),
            ns1_Integer_5_QNAME,
            null,
            writer,
            context);
        ns2_string_String_SOAPSerializer.serialize(
            instanceValue.getString_6(),
            ns1_String_6_QNAME,
            null,
            writer,
            context);
    }
}
