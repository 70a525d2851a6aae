/*
 * Reads and writes the request wrapper of exchangeCertificates as literal XML holding one child
 * element, CertificatesExchangeObject_1, in no namespace. initialize must be called before either
 * direction, because it fetches from the registry the serializer for the child's
 * CertificatesExchangeObject type. doDeserialize builds an empty wrapper and fills its single
 * field from that element. doSerialize writes the field back under the same name, so the two
 * directions stay symmetric.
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

public class CertificatesExchangeService_exchangeCertificates_RequestStruct_LiteralSerializer extends LiteralObjectSerializerBase implements Initializable {

    /**
     * Child element name in the empty namespace; the second constant is the type name, used only
     * for the registry lookup.
     */
    private static final javax.xml.namespace.QName CERTIFICATES_EXCHANGE_OBJECT_1_QNAME = new javax.xml.namespace.QName("", "CertificatesExchangeObject_1");
    private static final javax.xml.namespace.QName CERTIFICATES_EXCHANGE_OBJECT_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.security.certificate/types", "CertificatesExchangeObject");
    private CombinedSerializer certificatesExchangeObjectSerializer;


    public CertificatesExchangeService_exchangeCertificates_RequestStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle) {
        this(type, encodingStyle, false);
    }
    
    /**
     * Passes true to the base class as its nullable flag; the two-argument constructor calls this
     * one with encodeType false.
     */
    public CertificatesExchangeService_exchangeCertificates_RequestStruct_LiteralSerializer(javax.xml.namespace.QName type, String encodingStyle, boolean encodeType) {
        super(type, true, encodingStyle, encodeType);
    }

    @Override
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        // Looked up with an empty encoding style; until this runs the field is null, and any read
        // or write would throw a NullPointerException.
        certificatesExchangeObjectSerializer = (CombinedSerializer) registry.getSerializer("", com.cydavik.cc.bl.webservice.service.security.objects.CertificatesExchangeObject.class, CERTIFICATES_EXCHANGE_OBJECT_TYPE_QNAME);
    }

    public Object doDeserialize(XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.certificate.CertificatesExchangeService_exchangeCertificates_RequestStruct instance = new com.cydavik.cc.bl.webservice.service.security.certificate.CertificatesExchangeService_exchangeCertificates_RequestStruct();
        Object member = null;
        QName elementName;

        // Moves from the wrapper's start tag to its first child or, for an empty wrapper, to its
        // end tag.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            // A missing child leaves the field null. A child with a different name also leaves it
            // null, and the end-state check below then fails because the reader still sits on that
            // child's start tag.
            if (elementName.equals(CERTIFICATES_EXCHANGE_OBJECT_1_QNAME)) {
                member = (com.cydavik.cc.bl.webservice.service.security.objects.CertificatesExchangeObject) certificatesExchangeObjectSerializer.deserialize(CERTIFICATES_EXCHANGE_OBJECT_1_QNAME, reader,
                    context);
                instance.setCertificatesExchangeObject_1((com.cydavik.cc.bl.webservice.service.security.objects.CertificatesExchangeObject) member);
                // Steps past the child element so the reader can reach the wrapper's end tag.
                reader.nextElementContent();
                }
        }

        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return (java.lang.Object) instance;
    }

    /**
     * No attributes are written for the wrapper; only the cast is performed.
     */
    public void doSerializeAttributes(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.certificate.CertificatesExchangeService_exchangeCertificates_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.security.certificate.CertificatesExchangeService_exchangeCertificates_RequestStruct) obj;
    }

    public void doSerialize(Object obj, XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        com.cydavik.cc.bl.webservice.service.security.certificate.CertificatesExchangeService_exchangeCertificates_RequestStruct instance = (com.cydavik.cc.bl.webservice.service.security.certificate.CertificatesExchangeService_exchangeCertificates_RequestStruct) obj;
        // Delegates the whole child element, including its content, to the serializer found in
        // initialize.
        certificatesExchangeObjectSerializer.serialize(instance.getCertificatesExchangeObject_1(), CERTIFICATES_EXCHANGE_OBJECT_1_QNAME, null, writer, context);

    }
}
