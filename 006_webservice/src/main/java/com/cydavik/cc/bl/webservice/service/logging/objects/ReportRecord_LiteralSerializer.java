/*
 * Converts ReportRecord objects to and from literal XML with thirteen child elements in a fixed
 * alphabetical order. Eleven are text, entryDateTime is a dateTime and recordNumber is an int.
 * initialize must run first because it fills the three nested serializers from the type mapping
 * registry, and every field is delegated to one of them. doDeserialize reads each child as
 * optional but only in that order, and doSerialize writes all thirteen in the same order so its
 * output reads back.
 */
package com.cydavik.cc.bl.webservice.service.logging.objects;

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

import java.util.Calendar;

import javax.xml.namespace.QName;

public class ReportRecord_LiteralSerializer extends LiteralObjectSerializerBase
    implements Initializable {
    /**
     * Child element names, matched by exact QName equality, so an element with another namespace
     * or different letter case is not recognized.
     */
    private static final QName ACCESS_MODE_QNAME =
        new QName("", "accessMode");
    private static final QName STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Shared by all eleven text fields; it and the other two serializer fields stay null until
     * initialize runs.
     */
    private CombinedSerializer stringSerializer;
    private static final QName DEVICE_NAME_QNAME =
        new QName("", "deviceName");
    private static final QName ENTRY_DATE_TIME_QNAME =
        new QName("", "entryDateTime");
    /**
     * Maps entryDateTime to java.util.Calendar through the schema dateTime type.
     */
    private static final QName DATE_TIME_TYPE_QNAME = SchemaConstants.QNAME_TYPE_DATE_TIME;
    private CombinedSerializer dateTimeSerializer;
    private static final QName INTERFACE_NAME_QNAME =
        new QName("", "interfaceName");
    private static final QName INTERFACE_TYPE_QNAME =
        new QName("", "interfaceType");
    private static final QName MESSAGE_QNAME =
        new QName("", "message");
    private static final QName MESSAGE_TYPE_QNAME =
        new QName("", "messageType");
    private static final QName NODE_NAME_QNAME =
        new QName("", "nodeName");
    private static final QName PORT_NAME_QNAME =
        new QName("", "portName");
    private static final QName REASON_FOR_ACCESS_QNAME =
        new QName("", "reasonForAccess");
    private static final QName RECORD_NUMBER_QNAME =
        new QName("", "recordNumber");
    private static final QName INT_TYPE_QNAME = SchemaConstants.QNAME_TYPE_INT;
    private CombinedSerializer intSerializer;
    private static final QName USER_IP_ADDRESS_QNAME =
        new QName("", "userIPAddress");
    private static final QName USER_NAME_QNAME =
        new QName("", "userName");
            
    public ReportRecord_LiteralSerializer(QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }
    
    public ReportRecord_LiteralSerializer(QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }
    
    /**
     * Must complete before the first serialize or deserialize call, since both dereference these
     * fields without a null check.
     */
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        stringSerializer = 
            (CombinedSerializer) registry.getSerializer("", 
            java.lang.String.class, 
            STRING_TYPE_QNAME);
        dateTimeSerializer = 
            (CombinedSerializer) registry.getSerializer("", 
            java.util.Calendar.class, 
            DATE_TIME_TYPE_QNAME);
        intSerializer = 
            (CombinedSerializer) registry.getSerializer("", 
            java.lang.Integer.class, 
            INT_TYPE_QNAME);
    }
    
    /**
     * Must see children in the same order doSerialize writes them; reordering either method alone
     * breaks round trips.
     */
    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        ReportRecord instance = new ReportRecord();
        Object member;
        QName elementName;
        // Steps onto the first child. From here, each block checks the current element, reads it
        // if the name matches, and advances past it.
        reader.nextElementContent();
        elementName = reader.getName();
        // A missing accessMode, like any missing child, leaves its setter uncalled, so the field
        // keeps whatever value a new ReportRecord holds.
        if (reader.getState() == XMLReader.START && elementName.equals(ACCESS_MODE_QNAME)) {
            member = stringSerializer.deserialize(ACCESS_MODE_QNAME,
                reader,
                context);
            instance.setAccessMode((java.lang.String) member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START && elementName.equals(DEVICE_NAME_QNAME)) {
            member = stringSerializer.deserialize(DEVICE_NAME_QNAME,
                reader,
                context);
            instance.setDeviceName((java.lang.String) member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        // The dateTime serializer yields the value, and the Calendar cast relies on the registry
        // entry fetched in initialize.
        if (reader.getState() == XMLReader.START && elementName.equals(ENTRY_DATE_TIME_QNAME)) {
            member = dateTimeSerializer.deserialize(ENTRY_DATE_TIME_QNAME,
                reader,
                context);
            instance.setEntryDateTime((java.util.Calendar) member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START && elementName.equals(INTERFACE_NAME_QNAME)) {
            member = stringSerializer.deserialize(INTERFACE_NAME_QNAME,
                reader,
                context);
            instance.setInterfaceName((java.lang.String) member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START && elementName.equals(INTERFACE_TYPE_QNAME)) {
            member = stringSerializer.deserialize(INTERFACE_TYPE_QNAME,
                reader,
                context);
            instance.setInterfaceType((java.lang.String) member);
            reader.nextElementContent();
        }
        // Checks run alphabetically. If the input puts message before interfaceName, the
        // interfaceName and interfaceType checks skip and message is read. interfaceName is then
        // left unread when the checks run out.
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START && elementName.equals(MESSAGE_QNAME)) {
            member = stringSerializer.deserialize(MESSAGE_QNAME,
                reader,
                context);
            instance.setMessage((java.lang.String) member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START && elementName.equals(MESSAGE_TYPE_QNAME)) {
            member = stringSerializer.deserialize(MESSAGE_TYPE_QNAME,
                reader,
                context);
            instance.setMessageType((java.lang.String) member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START && elementName.equals(NODE_NAME_QNAME)) {
            member = stringSerializer.deserialize(NODE_NAME_QNAME,
                reader,
                context);
            instance.setNodeName((java.lang.String) member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START && elementName.equals(PORT_NAME_QNAME)) {
            member = stringSerializer.deserialize(PORT_NAME_QNAME,
                reader,
                context);
            instance.setPortName((java.lang.String) member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START && elementName.equals(REASON_FOR_ACCESS_QNAME)) {
            member = stringSerializer.deserialize(REASON_FOR_ACCESS_QNAME,
                reader,
                context);
            instance.setReasonForAccess((java.lang.String) member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        // The only int member; the result is cast to the boxed Integer, matching the Integer class
        // used to look up intSerializer.
        if (reader.getState() == XMLReader.START && elementName.equals(RECORD_NUMBER_QNAME)) {
            member = intSerializer.deserialize(RECORD_NUMBER_QNAME,
                reader,
                context);
            instance.setRecordNumber((java.lang.Integer) member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START && elementName.equals(USER_IP_ADDRESS_QNAME)) {
            member = stringSerializer.deserialize(USER_IP_ADDRESS_QNAME,
                reader,
                context);
            instance.setUserIPAddress((java.lang.String) member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START && elementName.equals(USER_NAME_QNAME)) {
            member = stringSerializer.deserialize(USER_NAME_QNAME,
                reader,
                context);
            instance.setUserName((java.lang.String) member);
            reader.nextElementContent();
        }
        // Throws when the reader is not on the closing tag, which is how an out-of-order or
        // unknown child is reported instead of being silently dropped.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return instance;
    }
    
    /**
     * Writes no attributes, since every member is a child element; the cast still rejects an
     * argument that is not a ReportRecord.
     */
    public void doSerializeAttributes(Object obj,
        XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        ReportRecord instance = (ReportRecord) obj;
    }
    
    /**
     * Passes every member to its serializer even when the getter returns null; how null is
     * rendered is left to the nested serializer.
     */
    public void doSerialize(Object obj,
        XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        ReportRecord instance = (ReportRecord) obj;
        // Write order here must stay identical to the read order in doDeserialize, or records
        // written by this class cannot be read back by it.
        stringSerializer.serialize(instance.getAccessMode(),
            ACCESS_MODE_QNAME,
            null,
            writer,
            context);
        stringSerializer.serialize(instance.getDeviceName(),
            DEVICE_NAME_QNAME,
            null,
            writer,
            context);
        // The third element; keeping it between deviceName and interfaceName matches where
        // doDeserialize checks for it.
        dateTimeSerializer.serialize(instance.getEntryDateTime(),
            ENTRY_DATE_TIME_QNAME,
            null,
            writer,
            context);
        stringSerializer.serialize(instance.getInterfaceName(),
            INTERFACE_NAME_QNAME,
            null,
            writer,
            context);
        stringSerializer.serialize(instance.getInterfaceType(),
            INTERFACE_TYPE_QNAME,
            null,
            writer,
            context);
        stringSerializer.serialize(instance.getMessage(),
            MESSAGE_QNAME,
            null,
            writer,
            context);
        stringSerializer.serialize(instance.getMessageType(),
            MESSAGE_TYPE_QNAME,
            null,
            writer,
            context);
        stringSerializer.serialize(instance.getNodeName(),
            NODE_NAME_QNAME,
            null,
            writer,
            context);
        stringSerializer.serialize(instance.getPortName(),
            PORT_NAME_QNAME,
            null,
            writer,
            context);
        stringSerializer.serialize(instance.getReasonForAccess(),
            REASON_FOR_ACCESS_QNAME,
            null,
            writer,
            context);
        // Written as an int by intSerializer, between reasonForAccess and userIPAddress, where
        // doDeserialize expects it.
        intSerializer.serialize(instance.getRecordNumber(),
            RECORD_NUMBER_QNAME,
            null,
            writer,
            context);
        stringSerializer.serialize(instance.getUserIPAddress(),
            USER_IP_ADDRESS_QNAME,
            null,
            writer,
            context);
        // userName is last on both paths, so after it the reader should reach the record's closing
        // tag.
        stringSerializer.serialize(instance.getUserName(),
            USER_NAME_QNAME,
            null,
            writer,
            context);
    }
}
