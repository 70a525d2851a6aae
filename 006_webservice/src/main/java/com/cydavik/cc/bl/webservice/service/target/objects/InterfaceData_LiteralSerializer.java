/*
 * Writes an InterfaceData as literal XML and reads it back, using one string serializer for every
 * child. The registry must call initialize before use, since that is the only place the shared
 * serializer field is assigned. doSerialize emits each property through that serializer.
 * doDeserialize reads the properties back one block at a time, advancing past each child it
 * accepts, and finishes only when the reader stands on the closing tag. Both methods follow the
 * same child order, so a new property must be added at the same position in both.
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

/**
 * Literal serializer for InterfaceData: five optional string children in the order deviceName,
 * hostname, ip, portName, cydavikPortID.
 */
public class InterfaceData_LiteralSerializer
    extends
        LiteralObjectSerializerBase
    implements
        Initializable {

    private final static javax.xml.namespace.QName ns1_deviceName_QNAME = new QName("", "deviceName");
    private final static javax.xml.namespace.QName TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Null until initialize; every read and write in this class goes through it.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myns1_string__java_lang_String_String_Serializer;
    private final static javax.xml.namespace.QName ns1_hostname_QNAME = new QName("", "hostname");
    private final static javax.xml.namespace.QName ns1_ip_QNAME = new QName("", "ip");
    private final static javax.xml.namespace.QName ns1_portName_QNAME = new QName("", "portName");
    private final static javax.xml.namespace.QName ns1_cydavikPortID_QNAME = new QName("", "cydavikPortID");

    public InterfaceData_LiteralSerializer(
        javax.xml.namespace.QName type,
        String encodingStyle
    ) {
        this(type, encodingStyle, false);
    }

    public InterfaceData_LiteralSerializer(
        javax.xml.namespace.QName type,
        String encodingStyle,
        boolean encodeType
    ) {
        super(type, true, encodingStyle, encodeType);
    }

    /**
     * Looks up the serializer registered for java.lang.String and the schema string type, with an
     * empty first argument.
     */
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
     * Returns a fresh InterfaceData filled only from the children present. A block whose name does
     * not match leaves the reader where it is, so the next block sees the same element. Example: a
     * body with only ip and portName skips deviceName and hostname, sets ip and portName, leaves
     * cydavikPortID unset and passes the END check. A body with hostname before deviceName reads
     * hostname, then no block matches deviceName, so the END check throws.
     */
    public Object doDeserialize(
        XMLReader reader,
        SOAPDeserializationContext context
    ) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.objects.InterfaceData instance = new com.cydavik.cc.bl.webservice.service.target.objects.InterfaceData();
        Object member = null;
        javax.xml.namespace.QName elementName = null;

        // Steps from the InterfaceData start tag into its content.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_deviceName_QNAME)) {
                member = ns1_myns1_string__java_lang_String_String_Serializer.deserialize(
                    ns1_deviceName_QNAME,
                    reader,
                    context
                );
                instance.setDeviceName(
                    (java.lang.String)member
                );
                // Moves to the next sibling so the following block sees it.
                reader.nextElementContent();
            }
        }

        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_hostname_QNAME)) {
                member = ns1_myns1_string__java_lang_String_String_Serializer.deserialize(
                    ns1_hostname_QNAME,
                    reader,
                    context
                );
                instance.setHostname(
                    (java.lang.String)member
                );
                reader.nextElementContent();
            }
        }

        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_ip_QNAME)) {
                member = ns1_myns1_string__java_lang_String_String_Serializer.deserialize(
                    ns1_ip_QNAME,
                    reader,
                    context
                );
                instance.setIp(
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
            if (elementName.equals(ns1_cydavikPortID_QNAME)) {
                member = ns1_myns1_string__java_lang_String_String_Serializer.deserialize(
                    ns1_cydavikPortID_QNAME,
                    reader,
                    context
                );
                instance.setCydavikPortID(
                    (java.lang.String)member
                );
                reader.nextElementContent();
            }
        }

        // Throws if any child remains unread, whether it is unknown, repeated or out of order.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return (java.lang.Object)instance;
    }

    public void doSerializeAttributes(
        Object obj, 
        XMLWriter writer, 
        SOAPSerializationContext context
    ) throws Exception {
        // Emits no attributes; the cast only rejects objects of another class.
        com.cydavik.cc.bl.webservice.service.target.objects.InterfaceData instance = (com.cydavik.cc.bl.webservice.service.target.objects.InterfaceData)obj;

    }

    public void doSerialize(
        Object obj, 
        XMLWriter writer,
        SOAPSerializationContext context
    ) throws Exception {
        com.cydavik.cc.bl.webservice.service.target.objects.InterfaceData instance = (com.cydavik.cc.bl.webservice.service.target.objects.InterfaceData)obj;

        // Every property is passed to the string serializer as is, including nulls; how a null is
        // written is left to that serializer.
        ns1_myns1_string__java_lang_String_String_Serializer.serialize(
            instance.getDeviceName(),
            ns1_deviceName_QNAME,
            null,
            writer,
            context
        );

        ns1_myns1_string__java_lang_String_String_Serializer.serialize(
            instance.getHostname(),
            ns1_hostname_QNAME,
            null,
            writer,
            context
        );

        ns1_myns1_string__java_lang_String_String_Serializer.serialize(
            instance.getIp(),
            ns1_ip_QNAME,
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

        ns1_myns1_string__java_lang_String_String_Serializer.serialize(
            instance.getCydavikPortID(),
            ns1_cydavikPortID_QNAME,
            null,
            writer,
            context
        );

    }
}
