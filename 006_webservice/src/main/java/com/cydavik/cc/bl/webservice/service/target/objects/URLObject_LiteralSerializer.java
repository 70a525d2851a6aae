/*
 * Converts URLObject values to and from literal XML with five string children: path, port,
 * protocol, tokenKey and tokenValue, in that order. initialize fetches the string serializer from
 * the registry into the only serializer field, so it must run before serializing or deserializing.
 * doSerialize writes the five getters' values in order. doDeserialize reads them back, accepting
 * each child only in its turn and requiring the closing tag after the last match. port is carried
 * as a string like the others, with no numeric parsing.
 */
package com.cydavik.cc.bl.webservice.service.target.objects;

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

public class URLObject_LiteralSerializer
    extends
        LiteralObjectSerializerBase
    implements
        Initializable {

    private final static javax.xml.namespace.QName ns1_path_QNAME = new QName("", "path");
    private final static javax.xml.namespace.QName TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Shared by all five children; null until initialize.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myns1_string__java_lang_String_String_Serializer;
    private final static javax.xml.namespace.QName ns1_port_QNAME = new QName("", "port");
    private final static javax.xml.namespace.QName ns1_protocol_QNAME = new QName("", "protocol");
    private final static javax.xml.namespace.QName ns1_tokenKey_QNAME = new QName("", "tokenKey");
    private final static javax.xml.namespace.QName ns1_tokenValue_QNAME = new QName("", "tokenValue");

    public URLObject_LiteralSerializer(
        javax.xml.namespace.QName type,
        String encodingStyle
    ) {
        this(type, encodingStyle, false);
    }

    public URLObject_LiteralSerializer(
        javax.xml.namespace.QName type,
        String encodingStyle,
        boolean encodeType
    ) {
        super(type, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception {
        ns1_myns1_string__java_lang_String_String_Serializer = (
            CombinedSerializer)registry.getSerializer(
                "",
                java.lang.String.class,
                TYPE_QNAME
            );

    }

    /**
     * Each block reads its child only when the reader is on a start tag with that exact name, then
     * advances. Otherwise the property keeps its initial value and the reader does not move.
     * Example: path, protocol, tokenValue sets those three and leaves port and tokenKey unset. A
     * body ending in tokenValue then tokenKey reads tokenValue, leaves tokenKey unread and fails
     * the END check.
     */
    public Object doDeserialize(
        XMLReader reader,
        SOAPDeserializationContext context
    ) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.objects.URLObject instance = new com.cydavik.cc.bl.webservice.service.target.objects.URLObject();
        Object member = null;
        javax.xml.namespace.QName elementName = null;

        // Enters the URLObject element, so the first block sees its first child or its end tag.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_path_QNAME)) {
                member = ns1_myns1_string__java_lang_String_String_Serializer.deserialize(
                    ns1_path_QNAME,
                    reader,
                    context
                );
                instance.setPath(
                    (java.lang.String)member
                );
                // Advances to the next sibling before the next block checks it.
                reader.nextElementContent();
            }
        }

        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_port_QNAME)) {
                member = ns1_myns1_string__java_lang_String_String_Serializer.deserialize(
                    ns1_port_QNAME,
                    reader,
                    context
                );
                instance.setPort(
                    (java.lang.String)member
                );
                reader.nextElementContent();
            }
        }

        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_protocol_QNAME)) {
                member = ns1_myns1_string__java_lang_String_String_Serializer.deserialize(
                    ns1_protocol_QNAME,
                    reader,
                    context
                );
                instance.setProtocol(
                    (java.lang.String)member
                );
                reader.nextElementContent();
            }
        }

        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_tokenKey_QNAME)) {
                member = ns1_myns1_string__java_lang_String_String_Serializer.deserialize(
                    ns1_tokenKey_QNAME,
                    reader,
                    context
                );
                instance.setTokenKey(
                    (java.lang.String)member
                );
                reader.nextElementContent();
            }
        }

        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_tokenValue_QNAME)) {
                member = ns1_myns1_string__java_lang_String_String_Serializer.deserialize(
                    ns1_tokenValue_QNAME,
                    reader,
                    context
                );
                instance.setTokenValue(
                    (java.lang.String)member
                );
                reader.nextElementContent();
            }
        }

        // Throws unless all children were consumed in the expected order.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return (java.lang.Object)instance;
    }

    public void doSerializeAttributes(
        Object obj, 
        XMLWriter writer, 
        SOAPSerializationContext context
    ) throws Exception {
        // Writes no attributes; the cast only rejects objects that are not URLObject.
        com.cydavik.cc.bl.webservice.service.target.objects.URLObject instance = (com.cydavik.cc.bl.webservice.service.target.objects.URLObject)obj;

    }

    public void doSerialize(
        Object obj, 
        XMLWriter writer,
        SOAPSerializationContext context
    ) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.objects.URLObject instance = (com.cydavik.cc.bl.webservice.service.target.objects.URLObject)obj;

        // This order must stay aligned with doDeserialize, or output written here would not read
        // back.
        ns1_myns1_string__java_lang_String_String_Serializer.serialize(
            instance.getPath(),
            ns1_path_QNAME,
            null,
            writer,
            context
        );

        ns1_myns1_string__java_lang_String_String_Serializer.serialize(
            instance.getPort(),
            ns1_port_QNAME,
            null,
            writer,
            context
        );

        ns1_myns1_string__java_lang_String_String_Serializer.serialize(
            instance.getProtocol(),
            ns1_protocol_QNAME,
            null,
            writer,
            context
        );

        ns1_myns1_string__java_lang_String_String_Serializer.serialize(
            instance.getTokenKey(),
            ns1_tokenKey_QNAME,
            null,
            writer,
            context
        );

        // tokenValue is written last, after tokenKey, as doDeserialize expects.
        ns1_myns1_string__java_lang_String_String_Serializer.serialize(
            instance.getTokenValue(),
            ns1_tokenValue_QNAME,
            null,
            writer,
            context
        );

    }
}
