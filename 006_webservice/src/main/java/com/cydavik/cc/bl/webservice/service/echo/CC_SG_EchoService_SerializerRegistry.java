/*
 * Builds the type-mapping registry for the echo service by starting from the standard registry and
 * adding literal serializers for the echo request, the echo response and the EchoException fault
 * detail. Each one goes into the mapping for the empty encoding style, keyed by its Java class and
 * by an element QName that also serves as its XML type. The Tie hands this registry to its base
 * class and later looks up the request and response serializers by the same class and QName pairs.
 */
package com.cydavik.cc.bl.webservice.service.echo;

import com.cydavik.cc.bl.webservice.service.echo.exceptions.EchoException;
import com.cydavik.cc.bl.webservice.service.echo.exceptions.EchoException_LiteralSerializer;
import com.sun.xml.rpc.client.BasicService;
import com.sun.xml.rpc.encoding.SerializerConstants;
import com.sun.xml.rpc.encoding.SingletonDeserializerFactory;
import com.sun.xml.rpc.encoding.SingletonSerializerFactory;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.Serializer;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;

public class CC_SG_EchoService_SerializerRegistry
    implements SerializerConstants {

    public TypeMappingRegistry getRegistry() {
        TypeMappingRegistry registry = BasicService.createStandardTypeMappingRegistry();
        registry.getTypeMapping("http://www.w3.org/2002/06/soap-encoding");
        registry.getTypeMapping("http://schemas.xmlsoap.org/soap/encoding/");

        // typemapping for ""
        TypeMapping mapping_3 = registry.getTypeMapping("");
        QName elementName_2;
        Serializer ser_2;
        // Register mapping between class com.cydavik.cc.bl.webservice.service.echo.EchoService_echo_RequestStruct and type {http://com.cydavik.cc.bl.webservice.service.echo/types}echo
        elementName_2 = new QName("http://com.cydavik.cc.bl.webservice.service.echo/types","echo");
        // Each serializer is built with the same QName it is registered under, and the false
        // argument is passed to it as encodeType.
        ser_2 = new EchoService_echo_RequestStruct_LiteralSerializer(
            elementName_2,"",false);
        // registerSerializer uses elementName_2 and ser_2 at once, so reassigning them for the
        // next type leaves the earlier entry as it was.
        registerSerializer(mapping_3,
                           EchoService_echo_RequestStruct.class,
                           elementName_2,
                           ser_2);
        // Register mapping between class com.cydavik.cc.bl.webservice.service.echo.exceptions.EchoException and type {http://com.cydavik.cc.bl.webservice.service.echo/types}EchoException
        elementName_2 = new QName("http://com.cydavik.cc.bl.webservice.service.echo/types","EchoException");
        ser_2 = new EchoException_LiteralSerializer(
            elementName_2,"",false);
        registerSerializer(mapping_3,
                           EchoException.class,
                           elementName_2,
                           ser_2);
        // Register mapping between class com.cydavik.cc.bl.webservice.service.echo.EchoService_echo_ResponseStruct and type {http://com.cydavik.cc.bl.webservice.service.echo/types}echoResponse
        elementName_2 = new QName("http://com.cydavik.cc.bl.webservice.service.echo/types","echoResponse");
        ser_2 = new EchoService_echo_ResponseStruct_LiteralSerializer(
            elementName_2,"",false);
        registerSerializer(mapping_3,
                           EchoService_echo_ResponseStruct.class,
                           elementName_2,
                           ser_2);

        return registry;
    }

    /**
     * Wraps one serializer instance in singleton factories for both directions, so the same object
     * both writes and reads the type. Because of the cast, every serializer passed here must also
     * implement Deserializer, or registration fails with ClassCastException.
     */
    private static void registerSerializer(TypeMapping tm,
                                           Class javaType, QName xmlType,
                                           Serializer serializer) {
        tm.register(javaType, xmlType,
                    new SingletonSerializerFactory(serializer),
                    new SingletonDeserializerFactory((Deserializer)serializer));
    }
}
