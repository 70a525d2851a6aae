/*
 * Converts the detail of a SOAP fault to and from a CertificatesExchangeException for the
 * exchangeCertificates operation. initialize must run first, since it sets up the base class and
 * then fetches the serializer that both directions use. When reading, deserializeDetail passes the
 * first detail entry to that serializer if the entry's name and declared type match, and hands the
 * entry to the base class otherwise. When writing, serializeDetail wraps the exception in a detail
 * element.
 */
package com.cydavik.cc.bl.webservice.service.security.certificate;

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

public class CertificatesExchangeService_exchangeCertificates_Fault_SOAPSerializer extends SOAPFaultInfoSerializer {
	
    /**
     * Element name expected for the detail entry; it has the same namespace and local part as the
     * type name below.
     */
    private static final javax.xml.namespace.QName CERTIFICATES_EXCHANGE_EXCEPTION_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.security.certificate/types", "CertificatesExchangeException");
    private static final javax.xml.namespace.QName CERTIFICATES_EXCHANGE_EXCEPTION_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.security.certificate/types", "CertificatesExchangeException");
	
    /**
     * Both fields stay null until initialize runs; the outer serializer does the reading and the
     * type checks, and the innermost one does the writing.
     */
    private CombinedSerializer certificatesExchangeExceptionSerializer;
	private CombinedSerializer certificatesExchangeExceptionInnermostSerializer;
	
    private static final int CERTIFICATES_EXCHANGE_EXCEPTION_INDEX = 0;
	
    public CertificatesExchangeService_exchangeCertificates_Fault_SOAPSerializer(boolean encodeType, boolean isNullable) {
        super(encodeType, isNullable);
    }
    
    @Override
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        super.initialize(registry);
        certificatesExchangeExceptionSerializer = (CombinedSerializer) registry.getSerializer("", com.cydavik.cc.bl.webservice.service.security.exceptions.CertificatesExchangeException.class, CERTIFICATES_EXCHANGE_EXCEPTION_TYPE_QNAME);
        certificatesExchangeExceptionInnermostSerializer = certificatesExchangeExceptionSerializer.getInnermostSerializer();
    }
    
    protected Object deserializeDetail(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context, SOAPFaultInfo faultInfo) throws Exception {
        Object obj = null;
        Object attr = null;
        Object exception0 = null;
        Object exception1 = null;
        Object exception2 = null;
        // Steps from the detail element to its first child; if the detail is empty, the reader is
        // already at its end tag and the base class handles it.
        reader.nextElementContent();
        int detail_length = 1;
        if (reader.getState() == XMLReader.END) {
            return deserializeDetail(reader, context);
        }
        XMLReaderUtil.verifyReaderState(reader, XMLReader.START);
        QName detail_name = reader.getName();
        QName detail_type = getType(reader);
        // An entry is accepted when its name matches and its declared type is absent, equals the
        // serializer's XML type, or is SOAP-ENC:Array for an array serializer; any other entry
        // goes to the base class.
        if (detail_name.equals(CERTIFICATES_EXCHANGE_EXCEPTION_QNAME) &&
                ((detail_type == null) || 
                 (detail_type.equals(certificatesExchangeExceptionSerializer.getXmlType())) ||
                 (certificatesExchangeExceptionSerializer instanceof ArraySerializerBase) && 
                 detail_type.equals(SOAPConstants.QNAME_ENCODING_ARRAY))) {
            java.lang.Object d = (javax.xml.soap.Detail) certificatesExchangeExceptionSerializer.deserialize(CERTIFICATES_EXCHANGE_EXCEPTION_QNAME, reader, context);
            // Moves past the entry and discards any further detail entries, so the reader must
            // then sit at the end of the detail element.
            reader.nextElementContent();
            skipRemainingDetailEntries(reader);
            obj = (javax.xml.soap.Detail) d;
            XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
            return (detail_length == 1 ? obj : state);
        }
        else {
            return deserializeDetail(reader, context);
        }
    }
    
    protected void serializeDetail(Object detail, 
        XMLWriter writer, 
        SOAPSerializationContext context) throws Exception { 

        // A null detail is rejected with the message key soap.unexpectedNull before anything is
        // written.
        if (detail == null) {
            throw new SerializationException("soap.unexpectedNull");
        }
        writer.startElement(DETAIL_QNAME);
        // The flag records whether a style was pushed, so the pop after endElement matches it;
        // with no encodingStyle nothing is pushed or popped.
        boolean pushed = false;
        if (encodingStyle != null) {
            context.pushEncodingStyle(encodingStyle, writer);
            pushed = true;
        }
        
        // A detail of any other type leaves the detail element empty.
        if (detail instanceof com.cydavik.cc.bl.webservice.service.security.exceptions.CertificatesExchangeException) {
            certificatesExchangeExceptionInnermostSerializer.serialize(detail, CERTIFICATES_EXCHANGE_EXCEPTION_QNAME, null, writer, context);
        }

        writer.endElement();
        if (pushed)
            context.popEncodingStyle();    
    }
}
