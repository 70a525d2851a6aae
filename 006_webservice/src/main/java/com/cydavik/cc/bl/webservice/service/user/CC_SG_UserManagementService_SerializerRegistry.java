/*
 * Builds the JAX-RPC type mapping registry for the user management service. It binds each
 * operation's request and response struct, the UserManagementException fault type and the CCSGUser
 * object to a literal serializer, keyed by a QName in the service's types namespace. getRegistry
 * starts from the standard registry and takes the mapping for the empty encoding style. For each
 * type it builds a QName, then a serializer carrying that QName, then hands both to
 * registerSerializer. That method registers the one serializer instance as both the serializer and
 * the deserializer for the class.
 */
package com.cydavik.cc.bl.webservice.service.user;

import com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException;
import com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException_LiteralSerializer;
import com.cydavik.cc.bl.webservice.service.user.objects.CCSGUser;
import com.cydavik.cc.bl.webservice.service.user.objects.CCSGUser_LiteralSerializer;
import com.sun.xml.rpc.encoding.SerializerConstants;

/**
 * Serializer Registry. Responsible for registering all serializers.
 */
public class CC_SG_UserManagementService_SerializerRegistry
    implements SerializerConstants
{
    /**
     * Returns a type mapping registry with all serializers registered.
     */
    public javax.xml.rpc.encoding.TypeMappingRegistry getRegistry(){
        // Starting from the standard registry keeps the built-in schema type mappings available
        // alongside the service-specific types added below.
        javax.xml.rpc.encoding.TypeMappingRegistry registry = com.sun.xml.rpc.client
                .BasicService.createStandardTypeMappingRegistry();
        registry.getTypeMapping("http://www.w3.org/2002/06/soap-encoding");
        registry.getTypeMapping("http://schemas.xmlsoap.org/soap/encoding/");
        // The empty-string encoding style selects the literal mapping. Every registration below
        // goes into this one mapping, which matches the "" encoding style each serializer is
        // constructed with.
        javax.xml.rpc.encoding.TypeMapping mapping_2 = registry
                .getTypeMapping("");
        // All QNames share the service's types namespace. A request struct takes the bare
        // operation name (for example "addUserToGroup"), and its response takes the name with
        // "Response" appended (for example "addUserToGroupResponse").
        javax.xml.namespace.QName qname = new javax.xml.namespace.QName(
                "http://com.cydavik.cc.bl.webservice.service.user/types",
                "getUserResponse");
        // The serializer is built with the same QName as its XML type, the empty encoding style
        // and encodeType false.
        javax.xml.rpc.encoding.Serializer serializer = new UserManagementService_getUser_ResponseStruct_LiteralSerializer(
                qname, "", false);
        registerSerializer(mapping_2,
                UserManagementService_getUser_ResponseStruct.class, qname,
                serializer);
        // The qname and serializer variables are reused for each type. Within each group the order
        // is fixed: the QName is built first, then the serializer that carries it, then the
        // registration that pairs them with the class.
        qname = new javax.xml.namespace.QName(
                "http://com.cydavik.cc.bl.webservice.service.user/types",
                "addUserResponse");
        serializer = new UserManagementService_addUser_ResponseStruct_LiteralSerializer(
                qname, "", false);
        registerSerializer(mapping_2,
                UserManagementService_addUser_ResponseStruct.class, qname,
                serializer);
        qname = new javax.xml.namespace.QName(
                "http://com.cydavik.cc.bl.webservice.service.user/types",
                "addUserToGroup");
        serializer = new UserManagementService_addUserToGroup_RequestStruct_LiteralSerializer(
                qname, "", false);
        registerSerializer(mapping_2,
                UserManagementService_addUserToGroup_RequestStruct.class,
                qname, serializer);
        qname = new javax.xml.namespace.QName(
                "http://com.cydavik.cc.bl.webservice.service.user/types",
                "addUser");
        serializer = new UserManagementService_addUser_RequestStruct_LiteralSerializer(
                qname, "", false);
        registerSerializer(mapping_2,
                UserManagementService_addUser_RequestStruct.class, qname,
                serializer);
        qname = new javax.xml.namespace.QName(
                "http://com.cydavik.cc.bl.webservice.service.user/types",
                "getAllUsersResponse");
        serializer = new UserManagementService_getAllUsers_ResponseStruct_LiteralSerializer(
                qname, "", false);
        registerSerializer(mapping_2,
                UserManagementService_getAllUsers_ResponseStruct.class, qname,
                serializer);
        qname = new javax.xml.namespace.QName(
                "http://com.cydavik.cc.bl.webservice.service.user/types",
                "deleteUserFromGroupResponse");
        serializer = new UserManagementService_deleteUserFromGroup_ResponseStruct_LiteralSerializer(
                qname, "", false);
        registerSerializer(mapping_2,
                UserManagementService_deleteUserFromGroup_ResponseStruct.class,
                qname, serializer);
        qname = new javax.xml.namespace.QName(
                "http://com.cydavik.cc.bl.webservice.service.user/types",
                "getUser");
        serializer = new UserManagementService_getUser_RequestStruct_LiteralSerializer(
                qname, "", false);
        registerSerializer(mapping_2,
                UserManagementService_getUser_RequestStruct.class, qname,
                serializer);
        // The fault detail type is registered like the structs. The fault serializers later look
        // it up by this same class and QName in their initialize methods.
        qname = new javax.xml.namespace.QName(
                "http://com.cydavik.cc.bl.webservice.service.user/types",
                "UserManagementException");
        serializer = new UserManagementException_LiteralSerializer(qname, "",
                false);
        registerSerializer(mapping_2, UserManagementException.class, qname,
                serializer);
        qname = new javax.xml.namespace.QName(
                "http://com.cydavik.cc.bl.webservice.service.user/types",
                "editUserResponse");
        serializer = new UserManagementService_editUser_ResponseStruct_LiteralSerializer(
                qname, "", false);
        registerSerializer(mapping_2,
                UserManagementService_editUser_ResponseStruct.class, qname,
                serializer);
        qname = new javax.xml.namespace.QName(
                "http://com.cydavik.cc.bl.webservice.service.user/types",
                "editUser");
        serializer = new UserManagementService_editUser_RequestStruct_LiteralSerializer(
                qname, "", false);
        registerSerializer(mapping_2,
                UserManagementService_editUser_RequestStruct.class, qname,
                serializer);
        qname = new javax.xml.namespace.QName(
                "http://com.cydavik.cc.bl.webservice.service.user/types",
                "deleteUserFromGroup");
        serializer = new UserManagementService_deleteUserFromGroup_RequestStruct_LiteralSerializer(
                qname, "", false);
        registerSerializer(mapping_2,
                UserManagementService_deleteUserFromGroup_RequestStruct.class,
                qname, serializer);
        qname = new javax.xml.namespace.QName(
                "http://com.cydavik.cc.bl.webservice.service.user/types",
                "deleteUserResponse");
        serializer = new UserManagementService_deleteUser_ResponseStruct_LiteralSerializer(
                qname, "", false);
        registerSerializer(mapping_2,
                UserManagementService_deleteUser_ResponseStruct.class, qname,
                serializer);
        qname = new javax.xml.namespace.QName(
                "http://com.cydavik.cc.bl.webservice.service.user/types",
                "getAllUsers");
        serializer = new UserManagementService_getAllUsers_RequestStruct_LiteralSerializer(
                qname, "", false);
        registerSerializer(mapping_2,
                UserManagementService_getAllUsers_RequestStruct.class, qname,
                serializer);
        // CCSGUser uses the short constructor form, but it receives the same QName, empty encoding
        // style and false encodeType as the others.
        qname = new javax.xml.namespace.QName(
                "http://com.cydavik.cc.bl.webservice.service.user/types",
                "CCSGUser");
        serializer = new CCSGUser_LiteralSerializer(qname, "", false);
        registerSerializer(mapping_2, CCSGUser.class, qname, serializer);
        qname = new javax.xml.namespace.QName(
                "http://com.cydavik.cc.bl.webservice.service.user/types",
                "addUserToGroupResponse");
        serializer = new UserManagementService_addUserToGroup_ResponseStruct_LiteralSerializer(
                qname, "", false);
        registerSerializer(mapping_2,
                UserManagementService_addUserToGroup_ResponseStruct.class,
                qname, serializer);
        qname = new javax.xml.namespace.QName(
                "http://com.cydavik.cc.bl.webservice.service.user/types",
                "deleteUser");
        serializer = new UserManagementService_deleteUser_RequestStruct_LiteralSerializer(
                qname, "", false);
        registerSerializer(mapping_2,
                UserManagementService_deleteUser_RequestStruct.class, qname,
                serializer);
        // The returned registry holds the standard mappings plus sixteen literal registrations,
        // one for each QName built above.
        return registry;
    }

    /**
     * The serializer is cast to Deserializer, so every object passed in must implement both
     * interfaces or the cast throws ClassCastException. The singleton factories hand out this same
     * instance on every lookup, so one serializer object serves all callers of the mapping.
     */
    private static void registerSerializer(
            javax.xml.rpc.encoding.TypeMapping mapping,
            Class clazz,
            javax.xml.namespace.QName xmlType,
            javax.xml.rpc.encoding.Serializer serializer){
        mapping.register(clazz, xmlType,
                new com.sun.xml.rpc.encoding.SingletonSerializerFactory(
                        serializer),
                new com.sun.xml.rpc.encoding.SingletonDeserializerFactory(
                        (javax.xml.rpc.encoding.Deserializer) serializer));
    }
}
