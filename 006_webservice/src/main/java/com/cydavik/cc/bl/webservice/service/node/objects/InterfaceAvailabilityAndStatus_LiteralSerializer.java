/*
 * Converts an InterfaceAvailabilityAndStatus object to and from literal XML with three unqualified
 * string child elements: availability, interfaceID and status. initialize must run first because
 * doDeserialize and doSerialize pass every child to the string serializer it looks up. Reading
 * fills a new object through its setters, and writing emits the getters' values in the same order,
 * so output from doSerialize is accepted by doDeserialize.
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

public class InterfaceAvailabilityAndStatus_LiteralSerializer
    extends LiteralObjectSerializerBase
    implements Initializable
{
    /**
     * Null until initialize runs; used for all three children.
     */
    private CombinedSerializer stringSerializer;
    private static final QName AVAILABILITY_QNAME = new QName("", "availability");
    private static final QName STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    private static final QName INTERFACE_ID_QNAME = new QName("", "interfaceID");
    private static final QName STATUS_QNAME = new QName("", "status");

    public InterfaceAvailabilityAndStatus_LiteralSerializer(QName name, String encodingStyle) {
        this(name, encodingStyle, false);
    }

    public InterfaceAvailabilityAndStatus_LiteralSerializer(QName name, String encodingStyle, boolean encodeType) {
        super(name, true, encodingStyle, encodeType);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        stringSerializer = (CombinedSerializer)registry.getSerializer("", java.lang.String.class, STRING_TYPE_QNAME);
    }

    public Object doDeserialize(XMLReader reader,
                                SOAPDeserializationContext context) throws Exception {
        InterfaceAvailabilityAndStatus instance = new InterfaceAvailabilityAndStatus();
        Object member=null;
        QName elementQName;



        // Steps past the parent's start tag onto the first child, or onto the parent's end tag if
        // the element is empty.
        reader.nextElementContent();
        elementQName = reader.getName();
        // Children are optional but order-sensitive. Each one is read only when the reader is on
        // that exact start tag, so an absent child leaves its field at the new object's default,
        // and the reader stays where it is for the next check.
        if (reader.getState() == XMLReader.START && elementQName.equals(AVAILABILITY_QNAME)) {
                        
            instance.setAvailability((java.lang.String)
                stringSerializer.deserialize(AVAILABILITY_QNAME, reader, context));
            reader.nextElementContent();
        }
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START && elementQName.equals(INTERFACE_ID_QNAME)) {
                        
            instance.setInterfaceID((java.lang.String)
                stringSerializer.deserialize(INTERFACE_ID_QNAME, reader, context));
            reader.nextElementContent();
        }
        elementQName = reader.getName();
        if (reader.getState() == XMLReader.START && elementQName.equals(STATUS_QNAME)) {
                        
            instance.setStatus((java.lang.String)
                stringSerializer.deserialize(STATUS_QNAME, reader, context));
            reader.nextElementContent();
        }

   
        // If a child was not consumed, for example status placed before availability, the reader
        // is not on the end tag and this check fails.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }

    /**
     * No attributes are written for this type; the cast only fails for objects of another class.
     */
    public void doSerializeAttributes(Object obj, XMLWriter writer, 
        SOAPSerializationContext context) throws Exception {
        InterfaceAvailabilityAndStatus instance = (InterfaceAvailabilityAndStatus)obj;

    }

    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {

        InterfaceAvailabilityAndStatus instance = (InterfaceAvailabilityAndStatus)obj;

                // The write order must match the checks in doDeserialize: availability,
                // interfaceID, status.
                stringSerializer.serialize((java.lang.String)instance.getAvailability(), 
                    AVAILABILITY_QNAME, null, writer, context);
        stringSerializer.serialize((java.lang.String)instance.getInterfaceID(), 
                    INTERFACE_ID_QNAME, null, writer, context);
        stringSerializer.serialize((java.lang.String)instance.getStatus(), 
                    STATUS_QNAME, null, writer, context);

    }
}
