/*
 * Writes and reads the SOAP fault detail for deleteReport, whose one known entry is a
 * LoggingManagementException element. initialize must run first, because it fetches the exception
 * serializer from the registry and also keeps that serializer's innermost serializer.
 * serializeDetail writes the exception inside a detail element through the innermost serializer.
 * deserializeDetail reads the first detail child through the outer serializer and leaves any other
 * content to the base class.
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

public class LoggingManagementService_deleteReport_Fault_SOAPSerializer
    extends SOAPFaultInfoSerializer {

    /**
     * The element name and the type name are the same qualified name. The first is matched against
     * incoming children and used as the written element, and the second keys the registry lookup.
     * Both serializers it finds stay null until initialize runs.
     */
    private static final QName loggingManagementExceptionQName =
        new QName("http://com.cydavik.cc.bl.webservice.service.logging/types", "LoggingManagementException");
    private static final QName loggingManagementExceptionTypeQName =
        new QName("http://com.cydavik.cc.bl.webservice.service.logging/types", "LoggingManagementException");
    private CombinedSerializer loggingManagementExceptionSerializer;
    private CombinedSerializer innermostLoggingManagementExceptionSerializer;
    private static final int LOGGING_MANAGEMENT_EXCEPTION_INDEX = 0;

    public LoggingManagementService_deleteReport_Fault_SOAPSerializer(boolean encodeType,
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
 * A child matches when its name equals the exception element name and its declared type meets one
 * of three cases: it is absent, it equals the serializer's type, or it is the SOAP array type
 * while the serializer is an array serializer. A matching child is deserialized and returned. When
 * there is no child, or the first child does not match, the base class's two-argument
 * deserializeDetail handles the detail.
 */
protected Object deserializeDetail(SOAPDeserializationState state,
                                     XMLReader reader,
                                     SOAPDeserializationContext context,SOAPFaultInfo faultInfo)
        throws Exception {
        boolean hasChild = false ;
        boolean isLoggingManagementException = false;
        Object loggingManagementExceptionObject = null;
        Object firstfaultInfo = null;
        // Every path that reaches the final return has matched the child, so the deserialized
        // exception, not the state, is what is returned there.
        Object firstItem = state;
        reader.nextElementContent();
        if (reader.getState() == 2) {
            return deserializeDetail(reader, context);
        }
        XMLReaderUtil.verifyReaderState(reader, 1);
        QName clientDetailName = reader.getName();
        // getType is null when the element declares no type, and that case is accepted, so a
        // correctly named untyped element still matches by name alone.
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

        // Only the first detail entry is read. Any later entries are skipped, and the reader must
        // then be in the same state tested right after entering the detail.
        skipRemainingDetailEntries(reader);
        XMLReaderUtil.verifyReaderState(reader, 2);
        return firstItem;
    }

/**
 * A null fault object is rejected. Any object that is not a LoggingManagementException produces an
 * empty detail element.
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
