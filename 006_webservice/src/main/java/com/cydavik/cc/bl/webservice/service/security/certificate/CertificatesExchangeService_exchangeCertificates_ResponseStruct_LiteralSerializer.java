/*
 * Reads and writes the response wrapper of exchangeCertificates as literal XML with one child
 * element, result, in no namespace. initialize has to run first, because it fetches from the
 * registry the serializer for the CertificatesExchangeResponseObject type, and both directions
 * delegate to it. doDeserialize creates an empty wrapper and sets its field from the result
 * element. doSerialize writes that field under the same element name.
 */
package com.cydavik.cc.bl.webservice.service.security.certificate;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.encoding.literal.LiteralObjectSerializerBase;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;

public class CertificatesExchangeService_exchangeCertificates_ResponseStruct_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable {

    /**
     * Element name for the single child; the type name below serves only to find its serializer.
     */
    private static final javax.xml.namespace.QName RESULT_QNAME = new javax.xml.namespace.QName("", "result");
    private static final javax.xml.namespace.QName CERTIFICATES_EXCHANGE_RESPONSE_OBJECT_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.security.certificate/types", "CertificatesExchangeResponseObject");
    private CombinedSerializer certificatesExchangeResponseObjectSerializer;

    public CertificatesExchangeService_exchangeCertificates_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }

    /**
     * The base class gets true as its nullable flag; the shorter constructor fixes encodeType to
     * false.
     */
    public CertificatesExchangeService_exchangeCertificates_ResponseStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    @Override
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        // Uses an empty encoding style for the lookup; if this step is skipped, the field stays
        // null and both directions throw.
        certificatesExchangeResponseObjectSerializer = (CombinedSerializer) registry.getSerializer("", com.cydavik.cc.bl.webservice.service.security.objects.CertificatesExchangeResponseObject.class, CERTIFICATES_EXCHANGE_RESPONSE_OBJECT_TYPE_QNAME);
    }

    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.certificate.CertificatesExchangeService_exchangeCertificates_ResponseStruct instance = new com.cydavik.cc.bl.webservice.service.security.certificate.CertificatesExchangeService_exchangeCertificates_ResponseStruct();
        Object member = null;
        QName elementName;

        // Advances to the first child of the wrapper, or to its end tag when it has none.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            // A missing result element leaves the field null; any other element name leaves the
            // reader on a start tag, so the end-state check below throws.
            if (elementName.equals(RESULT_QNAME)) {
                member = (com.cydavik.cc.bl.webservice.service.security.objects.CertificatesExchangeResponseObject) certificatesExchangeResponseObjectSerializer.deserialize(RESULT_QNAME, reader,
                    context);
                instance.setResult((com.cydavik.cc.bl.webservice.service.security.objects.CertificatesExchangeResponseObject) member);
                // Steps past the result element so the reader can reach the wrapper's end tag.
                reader.nextElementContent();
                }
        }

        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return (java.lang.Object) instance;
    }

    /**
     * The wrapper has no attributes, so nothing is written here.
     */
    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.certificate.CertificatesExchangeService_exchangeCertificates_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.security.certificate.CertificatesExchangeService_exchangeCertificates_ResponseStruct) obj;
    }

    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.certificate.CertificatesExchangeService_exchangeCertificates_ResponseStruct instance = (com.cydavik.cc.bl.webservice.service.security.certificate.CertificatesExchangeService_exchangeCertificates_ResponseStruct) obj;
        // Writes the result element through the delegate serializer, which handles its content.
        certificatesExchangeResponseObjectSerializer.serialize(instance.getResult(), RESULT_QNAME, null, writer, context);

    }
}
