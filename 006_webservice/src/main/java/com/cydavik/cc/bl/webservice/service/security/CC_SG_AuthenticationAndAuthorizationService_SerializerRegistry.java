/*
 * Builds the type-mapping registry used to read and write the SOAP messages of an authentication
 * and authorization service. getRegistry starts from the runtime's standard registry. It then
 * registers a serializer for the request and response structs of five operations (signOn, signOff,
 * authenticate, getAllUserGroups, getAllUserGroupsCount) and for the service exception. Each is
 * bound to an XML type name in the security types namespace. The private helper registerSerializer
 * makes one object act as both serializer and deserializer for its type. Each call to getRegistry
 * builds and returns a new registry, and the class keeps no state in fields.
 */
package com.cydavik.cc.bl.webservice.service.security;

import com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException;
import com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException_LiteralSerializer;
import com.sun.xml.rpc.client.BasicService;
import com.sun.xml.rpc.encoding.SerializerConstants;
import com.sun.xml.rpc.encoding.SingletonDeserializerFactory;
import com.sun.xml.rpc.encoding.SingletonSerializerFactory;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.Serializer;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;

public class CC_SG_AuthenticationAndAuthorizationService_SerializerRegistry
    implements SerializerConstants {

    /** Returns a configured registry */
    public TypeMappingRegistry getRegistry() {
        // The standard registry comes pre-filled by the runtime, and the registrations below are
        // added on top of it. Because a new one is created per call, two calls return two
        // independent registries.
        TypeMappingRegistry registry =
            BasicService.createStandardTypeMappingRegistry();

        // These two lookups for the SOAP encoding styles do not keep their results, and no types
        // are added to either mapping.
        registry.getTypeMapping(
            "http://www.w3.org/2002/06/soap-encoding");

        registry.getTypeMapping(
            "http://schemas.xmlsoap.org/soap/encoding/");

        // All eleven registrations in this method go into this one mapping, the one keyed by an
        // empty encoding-style string.
        TypeMapping tm = registry.getTypeMapping("");

        // Each block below follows the same pattern. It builds a QName in the security types
        // namespace, creates the serializer with that same QName, and registers the Java class
        // under it, so the class and XML name always agree. Request structs use the bare operation
        // name (signOn), and response structs append Response (signOnResponse). Reassigning qname
        // for the next block does not disturb earlier entries, because each registration already
        // holds its own QName object.
        QName qname = new QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types",
            "signOffResponse");
        AuthenticationAndAuthorizationService_signOff_ResponseStruct_LiteralSerializer
            s = new AuthenticationAndAuthorizationService_signOff_ResponseStruct_LiteralSerializer
                        (qname, "", false);
        registerSerializer(tm, AuthenticationAndAuthorizationService_signOff_ResponseStruct.class, qname, s);

        qname = new QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types",
            "signOn");
        AuthenticationAndAuthorizationService_signOn_RequestStruct_LiteralSerializer
            s1 = new AuthenticationAndAuthorizationService_signOn_RequestStruct_LiteralSerializer
                        (qname, "", false);
        registerSerializer(tm, AuthenticationAndAuthorizationService_signOn_RequestStruct.class, qname, s1);

        qname = new QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types",
            "getAllUserGroups");
        AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct_LiteralSerializer
            s2 = new AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct_LiteralSerializer
                        (qname, "", false);
        registerSerializer(tm, AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct.class, qname, s2);

        qname = new QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types",
            "getAllUserGroupsResponse");
        AuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct_LiteralSerializer
            s3 = new AuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct_LiteralSerializer
                        (qname, "", false);
        registerSerializer(tm, AuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct.class, qname, s3);

        qname = new QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types",
            "authenticate");
        AuthenticationAndAuthorizationService_authenticate_RequestStruct_LiteralSerializer
            s4 = new AuthenticationAndAuthorizationService_authenticate_RequestStruct_LiteralSerializer
                        (qname, "", false);
        registerSerializer(tm, AuthenticationAndAuthorizationService_authenticate_RequestStruct.class, qname, s4);

        qname = new QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types",
            "getAllUserGroupsCount");
        AuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct_LiteralSerializer
            s5 = new AuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct_LiteralSerializer
                        (qname, "", false);
        registerSerializer(tm, AuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct.class, qname, s5);

        // The exception class is registered exactly like the structs, using its simple class name
        // as the local part of the XML type name.
        qname = new QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types",
            "AuthenticationAndAuthorizationException");
        AuthenticationAndAuthorizationException_LiteralSerializer
            s6 = new AuthenticationAndAuthorizationException_LiteralSerializer
                        (qname, "", false);
        registerSerializer(tm, AuthenticationAndAuthorizationException.class, qname, s6);

        qname = new QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types",
            "getAllUserGroupsCountResponse");
        AuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct_LiteralSerializer
            s7 = new AuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct_LiteralSerializer
                        (qname, "", false);
        registerSerializer(tm, AuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct.class, qname, s7);

        qname = new QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types",
            "authenticateResponse");
        AuthenticationAndAuthorizationService_authenticate_ResponseStruct_LiteralSerializer
            s8 = new AuthenticationAndAuthorizationService_authenticate_ResponseStruct_LiteralSerializer
                        (qname, "", false);
        registerSerializer(tm, AuthenticationAndAuthorizationService_authenticate_ResponseStruct.class, qname, s8);

        qname = new QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types",
            "signOff");
        AuthenticationAndAuthorizationService_signOff_RequestStruct_LiteralSerializer
            s9 = new AuthenticationAndAuthorizationService_signOff_RequestStruct_LiteralSerializer
                        (qname, "", false);
        registerSerializer(tm, AuthenticationAndAuthorizationService_signOff_RequestStruct.class, qname, s9);

        qname = new QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types",
            "signOnResponse");
        AuthenticationAndAuthorizationService_signOn_ResponseStruct_LiteralSerializer
            s10 = new AuthenticationAndAuthorizationService_signOn_ResponseStruct_LiteralSerializer
                        (qname, "", false);
        registerSerializer(tm, AuthenticationAndAuthorizationService_signOn_ResponseStruct.class, qname, s10);

        // The returned registry is the same object created at the top, now carrying the
        // registrations added to its empty-style mapping.
        return registry;
    }

    /**
     * The one serializer instance is handed to both a serializer factory and a deserializer
     * factory. That cast requires every object passed in to implement Deserializer as well. One
     * that does not throws ClassCastException here, inside getRegistry, before any registry is
     * returned.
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
