/*
 * Writes and reads the SOAP fault detail for getReportRecords, where the only recognized entry is
 * a LoggingManagementException element. initialize has to run before any use: it looks up the
 * exception serializer in the registry and keeps its innermost serializer as well. Output goes
 * through the innermost serializer inside a detail element. Input reads the first detail child
 * through the outer serializer, and the base class handles anything else.
 */
package com.cydavik.cc.bl.webservice.service.logging;

import com.cydavik.cc.bl.webservice.service.logging.exceptions.LoggingManagementException;
import com.sun.xml.rpc.encoding.ArraySerializerBase;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPDeserializationState;
import com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.SerializationException;
import com.sun.xml.rpc.encoding.soap.SOAPConstants;
import com.sun.xml.rpc.soap.message.SOAPFaultInfo;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;

public class LoggingManagementService_getReportRecords_Fault_SOAPSerializer
    extends SOAPFaultInfoSerializer {

    /**
     * The element name and the type name share one qualified name. The element name is compared
     * with incoming children and used when writing, and the type name drives the registry lookup.
     * The two serializers found with it are null before initialize.
     */
    private static final QName loggingManagementExceptionQName =
        new QName("http://com.cydavik.cc.bl.webservice.service.logging/types", "LoggingManagementException");
    private static final QName loggingManagementExceptionTypeQName =
        new QName("http://com.cydavik.cc.bl.webservice.service.logging/types", "LoggingManagementException");
    private CombinedSerializer loggingManagementExceptionSerializer;
    private CombinedSerializer innermostLoggingManagementExceptionSerializer;
    private static final int LOGGING_MANAGEMENT_EXCEPTION_INDEX = 0;

    public LoggingManagementService_getReportRecords_Fault_SOAPSerializer(boolean encodeType,
                                                     boolean isNullable) {
        super(encodeType, isNullable);

}
	
    public void initialize(InternalTypeMappingRegistry registry)
    throws Exception {
    super.initialize(registry);
    loggingManagementExceptionSerializer =
        (CombinedSerializer)registry.getSerializer(
        "",
        LoggingManagementException.class, loggingManagementExceptionTypeQName);
    innermostLoggingManagementExceptionSerializer = 
        (CombinedSerializer)loggingManagementExceptionSerializer.getInnermostSerializer();
}

/**
 * The first detail child is accepted when it carries the exception element name and its declared
 * type is missing, equals the serializer's type, or is the SOAP array type with an array
 * serializer in use. An accepted child is deserialized and returned. An empty detail, or a first
 * child that does not fit, is passed to the base class's two-argument deserializeDetail.
 */
protected Object deserializeDetail(SOAPDeserializationState state,
                                     XMLReader reader,
                                     SOAPDeserializationContext context,SOAPFaultInfo faultInfo)
        throws Exception {
        boolean hasChild = false ;
        boolean isLoggingManagementException = false;
        Object loggingManagementExceptionObject = null;
        Object firstfaultInfo = null;
        // The final return is reached only after the child matched, so at that point it returns
        // the deserialized exception rather than the state.
        Object firstItem = state;
        reader.nextElementContent();
        if (reader.getState() == 2) {
            return deserializeDetail(reader, context);
        }
        XMLReaderUtil.verifyReaderState(reader, 1);
        QName clientDetailName = reader.getName();
        // A missing type declaration gives null here. It is accepted, so an untyped element with
        // the right name still matches.
        QName clientDetailType = getType(reader);
        if (hasChild == false && clientDetailName.equals(loggingManagementExceptionQName) && (
                     clientDetailType == null || clientDetailType.equals(loggingManagementExceptionSerializer.getXmlType()) ||
                     (loggingManagementExceptionSerializer instanceof ArraySerializerBase &&
                      clientDetailType.equals(SOAPConstants.QNAME_ENCODING_ARRAY)))) {
            loggingManagementExceptionObject = 
                loggingManagementExceptionSerializer.deserialize(loggingManagementExceptionQName, reader, context);
            if (isLoggingManagementException == false) {
                firstfaultInfo = loggingManagementExceptionObject;
                firstItem = firstfaultInfo;
            }
            reader.nextElementContent();
            isLoggingManagementException = true;
            hasChild = true;
        }
        if (!hasChild) { // did not match any optional detail element
            return deserializeDetail(reader, context);
        }

        // Entries after the first are skipped, and the reader must then be back in the state
        // checked right after entering the detail.
        skipRemainingDetailEntries(reader);
        XMLReaderUtil.verifyReaderState(reader, 2);
        return firstItem;
    }

/**
 * Null input throws. An object that is not a LoggingManagementException leaves the written detail
 * element empty.
 */
protected void serializeDetail(Object objIn,
                                 XMLWriter writer,
                                 SOAPSerializationContext context)
        throws Exception {
        if (objIn == null) {
            throw new SerializationException("soap.unexpectedNull");
        }
        writer.startElement(DETAIL_QNAME);
        boolean nullStackPushed = false;
        if (encodingStyle != null) {
            context.pushEncodingStyle(encodingStyle, writer);
        }

        if (objIn instanceof LoggingManagementException) {
        innermostLoggingManagementExceptionSerializer.serialize(objIn,
                                    loggingManagementExceptionQName, null, writer, context);
        }
        writer.endElement();
        if (nullStackPushed)
            context.popEncodingStyle();
    }

	
}
