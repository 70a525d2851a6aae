/*
 * Reads and writes the SOAP fault detail for the echo operation. initialize must run first: it
 * fetches the EchoException serializer from the registry, then that serializer's innermost
 * serializer. Reading uses the outer one and writing uses the innermost one. Reading turns a
 * detail whose first entry is an EchoException element of a matching type into that exception and
 * skips any further entries; any other detail goes to the base class's default handling. Writing
 * wraps an EchoException in a detail element and writes an empty detail element for any other
 * object.
 */
package com.cydavik.cc.bl.webservice.service.echo;

import javax.xml.namespace.QName;

/**
 * Serializes the fault detail for echo, whose only supported detail entry is a
 * EchoException element.
 */
public class EchoService_echo_Fault_SOAPSerializer
    extends com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer
{
    //-------------------------------------------------------------
    //  Constructors
    //-------------------------------------------------------------

    public EchoService_echo_Fault_SOAPSerializer(
        boolean encodeType,
        boolean isNullable)
    {
        super(encodeType, isNullable);
    }

    //-------------------------------------------------------------
    //  Initialize the serializers and other fields.  
    //-------------------------------------------------------------

    /**
     * Initialize
     */
    public void initialize(
        com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry)
        throws Exception
    {
        // The base class initializes its own serializers before the EchoException ones are
        // fetched.
        super.initialize(registry);


        /*---------------------------------------------------------------*/
        /* Serializers for complex types                                 */
        /*---------------------------------------------------------------*/
        ns1_myEchoException_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
            "",
            com.cydavik.cc.bl.webservice.service.echo.exceptions.EchoException.class,
            ns1_EchoException_TYPE_QNAME);
        // Writing goes through this innermost serializer, while reading goes through the outer one
        // fetched above.
        ns1_myEchoException_LiteralSerializer_Serializer = 
            (com.sun.xml.rpc.encoding.CombinedSerializer) ns1_myEchoException_LiteralSerializer.getInnermostSerializer();
        
    }

    //-------------------------------------------------------------
    //  Methods for serialization and deserialization.
    //-------------------------------------------------------------

    /**
     * deserializeDetail
     */
    protected Object deserializeDetail(
        com.sun.xml.rpc.encoding.SOAPDeserializationState state,
        com.sun.xml.rpc.streaming.XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context,
        com.sun.xml.rpc.soap.message.SOAPFaultInfo fault)
        throws Exception
    {
        // Deserialize only if the detail entry is supported.
        boolean needDeserialization = true;
        Object returnValue = null;

        Object value1 = null;
        Object ivalue1 = null;
        Object dotNetValue1 = null;

        // Steps from the detail start tag to its first entry.
        reader.nextElementContent();

        // If there is no further content, fall back to the default
        // detail deserialization.
        if (reader.getState() == com.sun.xml.rpc.streaming.XMLReader.END) {
            // An empty detail element goes to the default detail handling instead of being read as
            // an EchoException.
            return deserializeDetail(reader, context);
        }

        // Content other than a start tag here makes the read fail.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.START);

        QName elementName = (QName) reader.getName();

        // Declared type of the entry, or null when none is given. A null type passes the type test
        // below.
        QName type = getType(reader);

        needDeserialization = true;
        // The entry is read only if its name is EchoException and any declared type equals the
        // serializer's XML type. The SOAP array type is also accepted, but only if the serializer
        // is an array serializer. Example: an EchoException element with no declared type is read;
        // an element with any other name goes to the default handling.
        if (!elementName.equals(ns1_EchoException_QNAME) ||
            (type != null &&
            !type.equals(ns1_myEchoException_LiteralSerializer.getXmlType()) &&
            !(ns1_myEchoException_LiteralSerializer instanceof com.sun.xml.rpc.encoding.ArraySerializerBase && 
              type.equals(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_ENCODING_ARRAY)))) {
            needDeserialization = false;
        }
        if (needDeserialization) {
            returnValue = ns1_myEchoException_LiteralSerializer.deserialize(ns1_EchoException_QNAME, reader, context);
            reader.nextElementContent();
        }
        else {
            // Entries that are not recognized are left to the base class's default detail
            // deserialization.
            return deserializeDetail(reader, context);
        }
        // Only the first entry is turned into an object. Later entries are skipped so the reader
        // reaches the detail's END.
        skipRemainingDetailEntries(reader);

        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, com.sun.xml.rpc.streaming.XMLReader.END);

        // This line is reached only after a successful read, so returnValue is what comes back.
        return needDeserialization ? returnValue : state;
    }

    /**
     * serializeDetail
     */
    protected void serializeDetail(
        Object obj,
        com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context)
        throws Exception
    {

        // A null detail object is rejected before anything is written.
        if (obj == null) {
            throw new com.sun.xml.rpc.encoding.SerializationException("soap.unexpectedNull");
        }

        writer.startElement(DETAIL_QNAME); 
        boolean encodingPushed = false;
        if (encodingStyle != null) {
            // pushEncodingStyle reports whether it actually pushed. That flag is kept so the
            // context is popped only after a push.
            encodingPushed = context.pushEncodingStyle(encodingStyle, writer);
        }

        Object obj1 = obj;
        // For any object that is not an EchoException, the detail element is written with no
        // entries.
        if (obj1 instanceof com.cydavik.cc.bl.webservice.service.echo.exceptions.EchoException) {
            ns1_myEchoException_LiteralSerializer_Serializer.serialize(obj1, ns1_EchoException_QNAME, null, writer, context);
        }

        /*Else -- Do nothing for unsupported type */;

        // The detail element is closed before the encoding style is popped, the reverse of the
        // order in which they were opened.
        writer.endElement();

        if (encodingPushed) {
            context.popEncodingStyle();
        }
    }

    //-------------------------------------------------------------
    //  Fields. 
    //-------------------------------------------------------------
    private static final QName ns1_EchoException_QNAME = new QName(
        "http://com.cydavik.cc.bl.webservice.service.echo/types",
        "EchoException");
    /*----------------------------------------------------------------*/
    /* Schema Type QNames                                             */
    /*----------------------------------------------------------------*/
    private static final QName ns1_EchoException_TYPE_QNAME = new QName(
        "http://com.cydavik.cc.bl.webservice.service.echo/types",
        "EchoException");
    /**
     * Outer serializer, used when reading the detail.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myEchoException_LiteralSerializer;
    /**
     * Innermost serializer, used when writing the detail.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myEchoException_LiteralSerializer_Serializer;
    /*----------------------------------------------------------------*/
    /* Constants for array indices                                    */
    /*----------------------------------------------------------------*/
    private final static int COM_CYDAVIK_CC_BL_WEBSERVICE_SERVICE_ECHO_EXCEPTIONS_ECHOEXCEPTION_INDEX = 0;
}
