/*
 * Converts an InterfaceData object to and from literal XML as five unqualified string child
 * elements: deviceName, hostname, ip, portID and portName. initialize fetches the string
 * serializer from the type mapping registry, and every child read or written goes through it, so
 * initialize has to be called first. doDeserialize fills a fresh InterfaceData through its setters
 * in a fixed element order, and doSerialize writes the getters' values in that same order so its
 * output reads back.
 */
package com.cydavik.cc.bl.webservice.service.node.objects;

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

public class InterfaceData_LiteralSerializer
    extends LiteralObjectSerializerBase
    implements Initializable
{
    /**
     * Shared by all five children and null until initialize assigns it.
     */
    private CombinedSerializer stringSerializer;
    private static final QName DEVICE_NAME_QNAME = new QName("", "deviceName");
    private static final QName STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    private static final QName HOSTNAME_QNAME = new QName("", "hostname");
    private static final QName IP_QNAME = new QName("", "ip");
    private static final QName PORT_ID_QNAME = new QName("", "portID");
    private static final QName PORT_NAME_QNAME = new QName("", "portName");

    public InterfaceData_LiteralSerializer(QName name, String encodingStyle) {
        this(name, encodingStyle, false);
    }

    public InterfaceData_LiteralSerializer(QName name, String encodingStyle, boolean encodeType) {
        super(name, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        // The cast relies on the registry returning a CombinedSerializer for String paired with
        // xsd:string.
        stringSerializer = (CombinedSerializer)registry.getSerializer("", java.lang.String.class, STRING_TYPE_QNAME);
    }

    public Object doDeserialize(XMLReader reader,
                                SOAPDeserializationContext context) throws Exception {
        InterfaceData instance = new InterfaceData();
        Object member=null;
        QName elementQName;



        // Advances from the start tag of the InterfaceData element to its first child, or to its
        // end tag when the element is empty.
        reader.nextElementContent();
        elementQName = reader.getName();
        // Each block consumes its child only if that child is next and has the expected name. For
        // input with only deviceName, ip and portName, the hostname and portID blocks are skipped
        // and those fields keep their default values.
        if (reader.getState() == XMLReader.START && elementQName.equals(DEVICE_NAME_QNAME)) {
                        
            instance.setDeviceName((java.lang.String)
                stringSerializer.deserialize(DEVICE_NAME_QNAME, reader, context));
            reader.nextElementContent();
        }
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START && elementQName.equals(HOSTNAME_QNAME)) {
                        
            instance.setHostname((java.lang.String)
                stringSerializer.deserialize(HOSTNAME_QNAME, reader, context));
            reader.nextElementContent();
        }
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START && elementQName.equals(IP_QNAME)) {
                        
            instance.setIp((java.lang.String)
                stringSerializer.deserialize(IP_QNAME, reader, context));
            reader.nextElementContent();
        }
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START && elementQName.equals(PORT_ID_QNAME)) {
                        
            instance.setPortID((java.lang.String)
                stringSerializer.deserialize(PORT_ID_QNAME, reader, context));
            reader.nextElementContent();
        }
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START && elementQName.equals(PORT_NAME_QNAME)) {
                        
            instance.setPortName((java.lang.String)
                stringSerializer.deserialize(PORT_NAME_QNAME, reader, context));
            reader.nextElementContent();
        }

   
        // A child left unread, such as hostname appearing after ip, leaves the reader off the end
        // tag, so this check fails.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }

    /**
     * Emits no attributes for this type; the cast only fails for objects that are not
     * InterfaceData.
     */
    public void doSerializeAttributes(Object obj, XMLWriter writer, 
        SOAPSerializationContext context) throws Exception {
        InterfaceData instance = (InterfaceData)obj;

    }

    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {

        InterfaceData instance = (InterfaceData)obj;

                // Children are written in the order doDeserialize expects, and changing that order
                // here would break round trips through this class.
                stringSerializer.serialize((java.lang.String)instance.getDeviceName(), 
                    DEVICE_NAME_QNAME, null, writer, context);
        stringSerializer.serialize((java.lang.String)instance.getHostname(), 
                    HOSTNAME_QNAME, null, writer, context);
        stringSerializer.serialize((java.lang.String)instance.getIp(), 
                    IP_QNAME, null, writer, context);
        stringSerializer.serialize((java.lang.String)instance.getPortID(), 
                    PORT_ID_QNAME, null, writer, context);
        stringSerializer.serialize((java.lang.String)instance.getPortName(), 
                    PORT_NAME_QNAME, null, writer, context);

    }
}
