/*
 * Converts PowerInterfaceStatus objects to and from literal XML for the JAX-RPC runtime, with one
 * child element per property. initialize must run first: it looks up the four member serializers
 * from the type mapping registry and stores them in fields that doSerialize and doDeserialize
 * share. doSerialize writes all six elements in a fixed order, and doDeserialize reads them back
 * in that same order, treating each one as optional. A reordered or unknown element is never
 * consumed, so the closing END state check then fails.
 */
package com.cydavik.cc.bl.webservice.service.node.objects;

public class PowerInterfaceStatus_LiteralSerializer extends com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {
    /**
     * Property element names use an empty namespace, so they appear as unqualified child elements;
     * only the nested type's QName carries the service types namespace.
     */
    private static final javax.xml.namespace.QName AVAILABILITY_AND_STATUS_QNAME
        = new javax.xml.namespace.QName("", "availabilityAndStatus");
    private static final javax.xml.namespace.QName INTERFACE_AVAILABILITY_AND_STATUS_TYPE_QNAME
        = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.node/types", "InterfaceAvailabilityAndStatus");
    /**
     * Null until initialize runs, so serializing or deserializing before initialization fails when
     * this field is dereferenced.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer interfaceAvailabilityAndStatusSerializer;
    private static final javax.xml.namespace.QName FAILURE_REASON_QNAME
        = new javax.xml.namespace.QName("", "failureReason");
    private static final javax.xml.namespace.QName STRING_TYPE_QNAME
        = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
    private com.sun.xml.rpc.encoding.CombinedSerializer stringSerializer;
    private static final javax.xml.namespace.QName IN_PROGRESS_QNAME
        = new javax.xml.namespace.QName("", "inProgress");
    private static final javax.xml.namespace.QName BOOLEAN_TYPE_QNAME
        = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_BOOLEAN;
    /**
     * Shared by inProgress and successful, just as stringSerializer serves both failureReason and
     * operation.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer booleanSerializer;
    private static final javax.xml.namespace.QName OPERATION_QNAME
        = new javax.xml.namespace.QName("", "operation");
    private static final javax.xml.namespace.QName SUCCESSFUL_QNAME
        = new javax.xml.namespace.QName("", "successful");
    private static final javax.xml.namespace.QName TIME_STAMP_QNAME
        = new javax.xml.namespace.QName("", "timeStamp");
    private static final javax.xml.namespace.QName DATE_TIME_TYPE_QNAME
        = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_DATE_TIME;
    private com.sun.xml.rpc.encoding.CombinedSerializer calendarSerializer;

    public PowerInterfaceStatus_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle) {
        // Delegates with encodeType set to false.
        this(type, encodingStyle, false);
    }

    public PowerInterfaceStatus_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    @Override
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws Exception {
        interfaceAvailabilityAndStatusSerializer =  (com.sun.xml.rpc.encoding.CombinedSerializer)
        registry.getSerializer("", com.cydavik.cc.bl.webservice.service.node.objects.InterfaceAvailabilityAndStatus.class, INTERFACE_AVAILABILITY_AND_STATUS_TYPE_QNAME);
        stringSerializer =  (com.sun.xml.rpc.encoding.CombinedSerializer)
        registry.getSerializer("", java.lang.String.class, STRING_TYPE_QNAME);
        booleanSerializer =  (com.sun.xml.rpc.encoding.CombinedSerializer)
            registry.getSerializer("", boolean.class, BOOLEAN_TYPE_QNAME);
        calendarSerializer =  (com.sun.xml.rpc.encoding.CombinedSerializer)
        registry.getSerializer("", java.util.Calendar.class, DATE_TIME_TYPE_QNAME);
    }

    public Object doDeserialize(com.sun.xml.rpc.streaming.XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context) throws Exception {
        // Starts from a fresh instance, so any element absent from the input leaves that property
        // as the no-argument constructor set it.
        com.cydavik.cc.bl.webservice.service.node.objects.PowerInterfaceStatus instance = new com.cydavik.cc.bl.webservice.service.node.objects.PowerInterfaceStatus();
        Object member=null;
        javax.xml.namespace.QName elementName;
        Object value=null;
        // Moves past the enclosing start tag to the first child or to the closing tag; each
        // matched block below advances again so that the next check sees the following element.
        reader.nextElementContent();
        elementName = reader.getName();
        // A property is read only when the current event is a START whose name matches; e.g. input
        // holding only failureReason and timeStamp fills those two properties, and the other four
        // checks are skipped.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START &&
            elementName.equals(AVAILABILITY_AND_STATUS_QNAME)) {
            member = interfaceAvailabilityAndStatusSerializer.deserialize(AVAILABILITY_AND_STATUS_QNAME, reader, context);
            instance.setAvailabilityAndStatus((com.cydavik.cc.bl.webservice.service.node.objects.InterfaceAvailabilityAndStatus)member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(FAILURE_REASON_QNAME)) {
            member = stringSerializer.deserialize(FAILURE_REASON_QNAME, reader, context);
            instance.setFailureReason((java.lang.String)member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(IN_PROGRESS_QNAME)) {
            value = booleanSerializer.deserialize(IN_PROGRESS_QNAME, reader, context);
            // A primitive boolean cannot hold null, so an empty or nil inProgress element is
            // rejected rather than treated as false.
            if (value == null) {
                throw new com.sun.xml.rpc.encoding.DeserializationException("literal.unexpectedNull");
            }
            instance.setInProgress(((Boolean)value).booleanValue());
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(OPERATION_QNAME)) {
            member = stringSerializer.deserialize(OPERATION_QNAME, reader, context);
            instance.setOperation((java.lang.String)member);
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(SUCCESSFUL_QNAME)) {
            value = booleanSerializer.deserialize(SUCCESSFUL_QNAME, reader, context);
            // The same null rule applies to successful.
            if (value == null) {
                throw new com.sun.xml.rpc.encoding.DeserializationException("literal.unexpectedNull");
            }
            instance.setSuccessful(((Boolean)value).booleanValue());
            reader.nextElementContent();
        }
        elementName = reader.getName();
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.START && elementName.equals(TIME_STAMP_QNAME)) {
            member = calendarSerializer.deserialize(TIME_STAMP_QNAME, reader, context);
            instance.setTimeStamp((java.util.Calendar)member);
            reader.nextElementContent();
        }

        // Throws unless the reader is at the closing tag, which happens when a child element was
        // out of order or unrecognised.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);
        return (Object)instance;
    }

    /**
     * No attributes are written for this type; all its data goes into the child elements written
     * by doSerialize.
     */
    public void doSerializeAttributes(Object obj, com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.node.objects.PowerInterfaceStatus instance =
            (com.cydavik.cc.bl.webservice.service.node.objects.PowerInterfaceStatus)obj;

    }

    public void doSerialize(Object obj, com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.node.objects.PowerInterfaceStatus instance =
            (com.cydavik.cc.bl.webservice.service.node.objects.PowerInterfaceStatus)obj;

        // This write order must match the read order in doDeserialize, because the reader only
        // looks ahead and never goes back.
        interfaceAvailabilityAndStatusSerializer.serialize(instance.getAvailabilityAndStatus(), AVAILABILITY_AND_STATUS_QNAME, null, writer, context);
        stringSerializer.serialize(instance.getFailureReason(), FAILURE_REASON_QNAME, null, writer, context);
        // Primitive values are boxed because the member serializers take an Object.
        booleanSerializer.serialize(new Boolean(instance.isInProgress()), IN_PROGRESS_QNAME, null, writer, context);
        stringSerializer.serialize(instance.getOperation(), OPERATION_QNAME, null, writer, context);
        booleanSerializer.serialize(new Boolean(instance.isSuccessful()), SUCCESSFUL_QNAME, null, writer, context);
        calendarSerializer.serialize(instance.getTimeStamp(), TIME_STAMP_QNAME, null, writer, context);
    }
}
