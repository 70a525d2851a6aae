/*
 * Chooses between two delegate serializers for CCWebServiceException faults: one for
 * LoggingManagementException taken from the type mapping registry, and a
 * CCWebServiceException_LiteralSerializer built here. initialize must run first, because both
 * delegate fields stay null until then and every other method uses them. When reading, the
 * element's xml type picks the delegate; when writing, the object's runtime class does.
 */
package com.cydavik.cc.bl.webservice.common.exceptions;

import com.cydavik.cc.bl.webservice.service.logging.exceptions.LoggingManagementException;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InterfaceSerializerBase;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.SerializerCallback;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;

public class CCWebServiceException_InterfaceSOAPSerializer extends InterfaceSerializerBase implements Initializable {
    /**
     * Set by initialize to the unwrapped registry serializer; doDeserialize compares incoming
     * types against its xml type.
     */
    private CombinedSerializer loggingManagementExceptionSerializer;
    private static final QName LOGGING_MANAGEMENT_EXCEPTION_TYPE_QNAME = new QName("http://com.cydavik.cc.bl.webservice.service.logging/types","LoggingManagementException");

    private CombinedSerializer ccWebServiceExceptionSerializer;

    public CCWebServiceException_InterfaceSOAPSerializer(QName name, String encodingStyle, boolean encodeType) {
        super(name, encodeType, true, encodingStyle);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        loggingManagementExceptionSerializer = (CombinedSerializer) registry.getSerializer("",
                com.cydavik.cc.bl.webservice.service.logging.exceptions.LoggingManagementException.class, LOGGING_MANAGEMENT_EXCEPTION_TYPE_QNAME);
        // Unwrapping to the innermost serializer makes getXmlType and deserialize below act on the
        // core serializer rather than on any wrapper the registry returned.
        loggingManagementExceptionSerializer = (CombinedSerializer) loggingManagementExceptionSerializer.getInnermostSerializer();

        QName name = new QName("http://com.cydavik.cc.bl.webservice.service.logging/types","CCWebServiceException");
        // Created directly rather than looked up, with an empty encoding style and type encoding
        // off, then initialized with the same registry so it has its string serializer before use.
        ccWebServiceExceptionSerializer = (CombinedSerializer) new CCWebServiceException_LiteralSerializer(name,"", false).getInnermostSerializer();
        if (ccWebServiceExceptionSerializer instanceof Initializable) {
            ((Initializable) ccWebServiceExceptionSerializer).initialize(registry);
        }
    }

    public Object doDeserialize(QName name, XMLReader reader,
            SOAPDeserializationContext context) throws Exception {
        // A null type means the element carries no type information, and it is read as a plain
        // CCWebServiceException.
        QName type = getType(reader);
        if (type != null
                && type.equals(loggingManagementExceptionSerializer
                        .getXmlType())) {
            return loggingManagementExceptionSerializer.deserialize(name,
                    reader, context);
        } else if (type == null
                || type.equals(ccWebServiceExceptionSerializer.getXmlType())) {
            Object obj = ccWebServiceExceptionSerializer.deserialize(name,
                    reader, context);
            // Skips any further start elements at the reader's position, so the caller resumes at
            // a non-start state even if the fault held extra children.
            while (reader.getState() == XMLReader.START) {
                reader.skipElement();
                reader.nextElementContent();
            }
            return obj;
        }
        // Only a non-null type that matches neither delegate reaches here, so type.toString cannot
        // meet null.
        throw new DeserializationException("soap.unexpectedElementType",
                new Object[] { "", type.toString() });
    }

    public void doSerializeInstance(Object obj, QName name,
            SerializerCallback callback, XMLWriter writer,
            SOAPSerializationContext context) throws Exception {
        CCWebServiceException myExceptionInterface = (CCWebServiceException) obj;
        // The cast above requires a CCWebServiceException; one that is also a
        // LoggingManagementException goes to the logging serializer, any other to the literal one.
        if (obj instanceof LoggingManagementException) {
            loggingManagementExceptionSerializer.serialize(obj, name, callback,
                    writer, context);
        } else {
            ccWebServiceExceptionSerializer.serialize(obj, name, callback,
                    writer, context);
        }
    }

}
