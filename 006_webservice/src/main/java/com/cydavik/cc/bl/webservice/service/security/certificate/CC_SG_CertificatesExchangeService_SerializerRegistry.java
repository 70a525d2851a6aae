/*
 * Builds the type-mapping registry for the certificate exchange service. It follows the same steps
 * as the security registry, using the certificate types namespace and five registrations: the two
 * value objects, the exchangeCertificates request and response structs, and the exchange
 * exception. CertificatesExchangeService_Tie calls getRegistry in its constructor. Its initialize
 * method then looks up the request and response struct serializers by class and by the QNames
 * registered here, so those names must stay in step.
 */
package com.cydavik.cc.bl.webservice.service.security.certificate;

import com.cydavik.cc.bl.webservice.service.security.exceptions.CertificatesExchangeException;
import com.cydavik.cc.bl.webservice.service.security.exceptions.CertificatesExchangeException_LiteralSerializer;
import com.cydavik.cc.bl.webservice.service.security.objects.CertificatesExchangeObject;
import com.cydavik.cc.bl.webservice.service.security.objects.CertificatesExchangeObject_LiteralSerializer;
import com.cydavik.cc.bl.webservice.service.security.objects.CertificatesExchangeResponseObject;
import com.cydavik.cc.bl.webservice.service.security.objects.CertificatesExchangeResponseObject_LiteralSerializer;
import com.sun.xml.rpc.client.BasicService;
import com.sun.xml.rpc.encoding.SerializerConstants;
import com.sun.xml.rpc.encoding.SingletonDeserializerFactory;
import com.sun.xml.rpc.encoding.SingletonSerializerFactory;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.Serializer;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;

public class CC_SG_CertificatesExchangeService_SerializerRegistry
    implements SerializerConstants {

    /** Returns a configured registry */
    public TypeMappingRegistry getRegistry() {

        // A new registry is built on every call, layered over the runtime's standard mappings.
        TypeMappingRegistry registry =
            BasicService.createStandardTypeMappingRegistry();

        registry.getTypeMapping(
            "http://www.w3.org/2002/06/soap-encoding");

        registry.getTypeMapping(
            "http://schemas.xmlsoap.org/soap/encoding/");

        // Only the mapping keyed by the empty encoding-style string receives registrations.
        // CertificatesExchangeService_Tie.initialize asks for serializers under that same key.
        TypeMapping tm = registry.getTypeMapping("");

        QName qname = new QName(
            "http://com.cydavik.cc.bl.webservice.service.security.certificate/types",
            "CertificatesExchangeObject");
        CertificatesExchangeObject_LiteralSerializer
            s = new CertificatesExchangeObject_LiteralSerializer
                        (qname, "", false);
        registerSerializer(tm, CertificatesExchangeObject.class, qname, s);

        // This QName (exchangeCertificates) and the response one below
        // (exchangeCertificatesResponse) are the type names the Tie passes to
        // registry.getSerializer. Renaming either here without changing the Tie would make those
        // lookups miss.
        qname = new QName(
            "http://com.cydavik.cc.bl.webservice.service.security.certificate/types",
            "exchangeCertificates");
        CertificatesExchangeService_exchangeCertificates_RequestStruct_LiteralSerializer
            s1 = new CertificatesExchangeService_exchangeCertificates_RequestStruct_LiteralSerializer
                        (qname, "", false);
        registerSerializer(tm, CertificatesExchangeService_exchangeCertificates_RequestStruct.class, qname, s1);

        qname = new QName(
            "http://com.cydavik.cc.bl.webservice.service.security.certificate/types",
            "exchangeCertificatesResponse");
        CertificatesExchangeService_exchangeCertificates_ResponseStruct_LiteralSerializer
            s2 = new CertificatesExchangeService_exchangeCertificates_ResponseStruct_LiteralSerializer
                        (qname, "", false);
        registerSerializer(tm, CertificatesExchangeService_exchangeCertificates_ResponseStruct.class, qname, s2);

        // The response value object, returned by the target's exchangeCertificates, is registered
        // separately from the response struct that wraps it.
        qname = new QName(
            "http://com.cydavik.cc.bl.webservice.service.security.certificate/types",
            "CertificatesExchangeResponseObject");
        CertificatesExchangeResponseObject_LiteralSerializer
            s3 = new CertificatesExchangeResponseObject_LiteralSerializer
                        (qname, "", false);
        registerSerializer(tm, CertificatesExchangeResponseObject.class, qname, s3);

        // The exception gets its own type name so it can be written like the other registered
        // classes.
        qname = new QName(
            "http://com.cydavik.cc.bl.webservice.service.security.certificate/types",
            "CertificatesExchangeException");
        CertificatesExchangeException_LiteralSerializer
            s4 = new CertificatesExchangeException_LiteralSerializer
                        (qname, "", false);
        registerSerializer(tm, CertificatesExchangeException.class, qname, s4);

        return registry;
    }

    /**
     * The same instance serves for both serializing and deserializing, so each serializer passed
     * in must also implement Deserializer, or the cast fails with ClassCastException during
     * getRegistry.
     */
    private static void registerSerializer(TypeMapping tm, Class javaType,
        QName xmlType, Serializer ser) {
        tm.register(
            javaType,
            xmlType,
            new SingletonSerializerFactory(ser),
            new SingletonDeserializerFactory((Deserializer)ser)
        );
    }
}
