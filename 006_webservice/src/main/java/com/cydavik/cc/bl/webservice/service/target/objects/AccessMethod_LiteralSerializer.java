/*
 * Converts AccessMethod objects to and from literal XML with six child elements in a fixed order:
 * applicationId, methodName, methodType, portId, portName and userAuthorizedForMethod. initialize
 * must run before either direction, because it fetches the string and boolean serializers from the
 * registry into the two instance fields that doSerialize and doDeserialize both use. doSerialize
 * writes all six children in that order. doDeserialize walks the same order, treating each child
 * as optional but refusing elements out of sequence. Keeping the two orders identical is what lets
 * an AccessMethod written here be read back by this class.
 */
package com.cydavik.cc.bl.webservice.service.target.objects;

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

public class AccessMethod_LiteralSerializer
    extends
        LiteralObjectSerializerBase
    implements
        Initializable {

    private final static javax.xml.namespace.QName ns1_applicationId_QNAME = new QName("", "applicationId");
    private final static javax.xml.namespace.QName TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Handles the five string children; null until initialize assigns it.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myns1_string__java_lang_String_String_Serializer;
    private final static javax.xml.namespace.QName ns1_methodName_QNAME = new QName("", "methodName");
    private final static javax.xml.namespace.QName ns1_methodType_QNAME = new QName("", "methodType");
    private final static javax.xml.namespace.QName ns1_portId_QNAME = new QName("", "portId");
    private final static javax.xml.namespace.QName ns1_portName_QNAME = new QName("", "portName");
    private final static javax.xml.namespace.QName ns1_userAuthorizedForMethod_QNAME = new QName("", "userAuthorizedForMethod");
    private final static javax.xml.namespace.QName TYPE_QNAME_2 = SchemaConstants.QNAME_TYPE_BOOLEAN;
    /**
     * Handles only userAuthorizedForMethod; assigned in initialize together with the string
     * serializer.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myns1_boolean_boolean_Serializer;

    public AccessMethod_LiteralSerializer(
        javax.xml.namespace.QName type,
        String encodingStyle
    ) {
        this(type, encodingStyle, false);
    }

    public AccessMethod_LiteralSerializer(
        javax.xml.namespace.QName type,
        String encodingStyle,
        boolean encodeType
    ) {
        super(type, true, encodingStyle, encodeType);
    }

    /**
     * Both lookups pass an empty first argument and differ only in the Java class and schema type:
     * String with the schema string type, and primitive boolean with the schema boolean type.
     */
    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception {
        ns1_myns1_string__java_lang_String_String_Serializer = (
            CombinedSerializer)registry.getSerializer(
                "",
                java.lang.String.class,
                TYPE_QNAME
            );
        ns1_myns1_boolean_boolean_Serializer = (
            CombinedSerializer)registry.getSerializer(
                "",
                boolean.class,
                TYPE_QNAME_2
            );

    }

    /**
     * Each block below checks whether the reader sits on a start tag with the expected name. If
     * so, it reads the value, stores it and advances; otherwise it leaves the reader in place for
     * the next block. A missing child leaves that property as the new AccessMethod had it.
     * Example: the children applicationId, methodType, methodName give applicationId and
     * methodType. Every later block then misses methodName, so verifyReaderState finds a start tag
     * instead of END and throws.
     */
    public Object doDeserialize(
        XMLReader reader,
        SOAPDeserializationContext context
    ) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod instance = new com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod();
        Object member = null;
        javax.xml.namespace.QName elementName = null;

        // Moves from the AccessMethod start tag to its first child, or to its end tag when it has
        // no children.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_applicationId_QNAME)) {
                member = ns1_myns1_string__java_lang_String_String_Serializer.deserialize(
                    ns1_applicationId_QNAME,
                    reader,
                    context
                );
                instance.setApplicationId(
                    (java.lang.String)member
                );
                // Advancing after each read puts the reader on the next sibling for the following
                // block.
                reader.nextElementContent();
            }
        }

        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_methodName_QNAME)) {
                member = ns1_myns1_string__java_lang_String_String_Serializer.deserialize(
                    ns1_methodName_QNAME,
                    reader,
                    context
                );
                instance.setMethodName(
                    (java.lang.String)member
                );
                reader.nextElementContent();
            }
        }

        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_methodType_QNAME)) {
                member = ns1_myns1_string__java_lang_String_String_Serializer.deserialize(
                    ns1_methodType_QNAME,
                    reader,
                    context
                );
                instance.setMethodType(
                    (java.lang.String)member
                );
                reader.nextElementContent();
            }
        }

        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_portId_QNAME)) {
                member = ns1_myns1_string__java_lang_String_String_Serializer.deserialize(
                    ns1_portId_QNAME,
                    reader,
                    context
                );
                instance.setPortId(
                    (java.lang.String)member
                );
                reader.nextElementContent();
            }
        }

        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_portName_QNAME)) {
                member = ns1_myns1_string__java_lang_String_String_Serializer.deserialize(
                    ns1_portName_QNAME,
                    reader,
                    context
                );
                instance.setPortName(
                    (java.lang.String)member
                );
                reader.nextElementContent();
            }
        }

        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_userAuthorizedForMethod_QNAME)) {
                member = ns1_myns1_boolean_boolean_Serializer.deserialize(
                    ns1_userAuthorizedForMethod_QNAME,
                    reader,
                    context
                );
                // A null result raises DeserializationException with the key
                // literal.unexpectedNull instead of reaching the setter. The String children have
                // no such check and pass null straight through.
                if (member != null) {
                    instance.setUserAuthorizedForMethod(
                        (java.lang.Boolean)member
                    );
                } else throw new DeserializationException(
                    "literal.unexpectedNull"
                );
                reader.nextElementContent();
            }
        }

        // Confirms every child was consumed; any leftover, unknown or out-of-order element makes
        // this throw.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return (java.lang.Object)instance;
    }

    public void doSerializeAttributes(
        Object obj, 
        XMLWriter writer, 
        SOAPSerializationContext context
    ) throws Exception {
        // Writes no attributes; the cast only rejects arguments that are not AccessMethod.
        com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod instance = (com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod)obj;

    }

    public void doSerialize(
        Object obj, 
        XMLWriter writer,
        SOAPSerializationContext context
    ) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod instance = (com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod)obj;

        // The order of these calls must match the block order in doDeserialize, or the XML written
        // here would fail verifyReaderState when read back.
        ns1_myns1_string__java_lang_String_String_Serializer.serialize(
            instance.getApplicationId(),
            ns1_applicationId_QNAME,
            null,
            writer,
            context
        );

        ns1_myns1_string__java_lang_String_String_Serializer.serialize(
            instance.getMethodName(),
            ns1_methodName_QNAME,
            null,
            writer,
            context
        );

        ns1_myns1_string__java_lang_String_String_Serializer.serialize(
            instance.getMethodType(),
            ns1_methodType_QNAME,
            null,
            writer,
            context
        );

        ns1_myns1_string__java_lang_String_String_Serializer.serialize(
            instance.getPortId(),
            ns1_portId_QNAME,
            null,
            writer,
            context
        );

        ns1_myns1_string__java_lang_String_String_Serializer.serialize(
            instance.getPortName(),
            ns1_portName_QNAME,
            null,
            writer,
            context
        );

        // The getter's value is wrapped in a Boolean so the boolean serializer receives an Object;
        // unlike a missing child on the read side, this element is written every time.
        ns1_myns1_boolean_boolean_Serializer.serialize(
            new java.lang.Boolean(instance.isUserAuthorizedForMethod()),
            ns1_userAuthorizedForMethod_QNAME,
            null,
            writer,
            context
        );

    }
}
