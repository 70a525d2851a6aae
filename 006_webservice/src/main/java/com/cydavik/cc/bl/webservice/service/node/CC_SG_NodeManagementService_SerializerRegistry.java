/*
 * Builds the JAX-RPC type mapping registry for the node management web service. It starts from the
 * library's standard registry and adds serializer/deserializer pairs to the mapping looked up
 * under the empty encoding key: one pair per request struct, response struct, data object and the
 * fault exception type. All the XML type names share the single .../types namespace, with request
 * structs under the bare operation name and response structs under the same name plus Response.
 * getRegistry keeps no state between calls, and registerSerializer is the one helper that binds
 * each Java class to its QName.
 */
package com.cydavik.cc.bl.webservice.service.node;

import com.sun.xml.rpc.client.BasicService;
import com.sun.xml.rpc.encoding.SerializerConstants;
import com.sun.xml.rpc.encoding.SingletonDeserializerFactory;
import com.sun.xml.rpc.encoding.SingletonSerializerFactory;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.Serializer;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;

public class CC_SG_NodeManagementService_SerializerRegistry implements SerializerConstants  {
    /**
     * Binds one Java class and one XML type name in the given mapping to a single serializer
     * object used in both directions. The same instance is wrapped in both a serializer factory
     * and a deserializer factory, so the object passed in must also implement Deserializer;
     * otherwise the cast throws ClassCastException when the type is registered, not at first use.
     */
    private static void registerSerializer(TypeMapping m,
        Class javaType, QName xmlType, Serializer ser) {
        m.register(javaType, xmlType,
            new SingletonSerializerFactory(ser),
            new SingletonDeserializerFactory((Deserializer) ser));
    }
    
    
    /**
     * Creates and fills a new registry on each call, so callers never share serializer instances;
     * nothing is cached on the class.
     */
    public TypeMappingRegistry getRegistry() {
        // Starting from the standard registry keeps its built-in mappings, and the custom types
        // below are only added on top of them.
        TypeMappingRegistry registry = BasicService.createStandardTypeMappingRegistry();
        
        TypeMapping tm = null;
        registry.getTypeMapping("http://www.w3.org/2002/06/soap-encoding");
        registry.getTypeMapping("http://schemas.xmlsoap.org/soap/encoding/");
        // Every custom type below is added only to this mapping, the one stored under the empty
        // encoding key.
        tm = registry.getTypeMapping("");

        // Each registration repeats the same three steps: point xmlType at the element name, build
        // the serializer with that QName, then register the class under the same QName. The name
        // given to the serializer and the name used in the registration must stay identical, so
        // that a lookup by class and a lookup by XML type land on the same object.
        QName xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getAccessMethodsForNodeResponse");
        
        // Response struct for getAccessMethodsForNode; its element name carries the Response
        // suffix, which keeps it apart from the request registered next.
        Serializer ser = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getAccessMethodsForNode_ResponseStruct_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getAccessMethodsForNode_ResponseStruct.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getAccessMethodsForNode");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getAccessMethodsForNode_RequestStruct_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getAccessMethodsForNode_RequestStruct.class, xmlType, ser);
        // Data objects from the objects package are registered under their own type names rather
        // than an operation name.
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "NodeData");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.objects.NodeData_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.objects.NodeData.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getCCSGAppletURLResponse");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getCCSGAppletURL_ResponseStruct_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getCCSGAppletURL_ResponseStruct.class, xmlType, ser);
        // The fault exception type is registered here too. The fault serializer for
        // getAccessMethodsForNodeByInterfaceID asks its registry for a serializer for this class
        // and this same QName under the empty encoding key, so the two names must match.
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "NodeManagementException");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.exceptions.NodeManagementException.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getNodePowerResponse");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getNodePower_ResponseStruct_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getNodePower_ResponseStruct.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "InterfaceAvailabilityAndStatus");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.objects.InterfaceAvailabilityAndStatus_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.objects.InterfaceAvailabilityAndStatus.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "InterfaceData");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.objects.InterfaceData_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.objects.InterfaceData.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getCCSGAppletURL");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getCCSGAppletURL_RequestStruct_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getCCSGAppletURL_RequestStruct.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getCCSGHTMLClientURL");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getCCSGHTMLClientURL_RequestStruct_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getCCSGHTMLClientURL_RequestStruct.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "URLObject");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.objects.URLObject_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.objects.URLObject.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "AccessMethod");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.objects.AccessMethod_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.objects.AccessMethod.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "PowerInterfaceStatus");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.objects.PowerInterfaceStatus_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.objects.PowerInterfaceStatus.class, xmlType, ser);
        // Request half of getAccessMethodsForNodeByInterfaceID; its response counterpart is
        // registered further down under the same name plus the Response suffix.
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getAccessMethodsForNodeByInterfaceID");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getAccessMethodsForNodeByInterfaceID_RequestStruct.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "NodePowerStatus");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.objects.NodePowerStatus_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.objects.NodePowerStatus.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getNodesForUser");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getNodesForUser_RequestStruct_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getNodesForUser_RequestStruct.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getInterfaceURL");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getInterfaceURL_RequestStruct_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getInterfaceURL_RequestStruct.class, xmlType, ser);
        // The request and response halves of an operation are not registered next to each other,
        // as with setNodePower here and further down. When an operation is added, both halves need
        // an entry, or one direction of the call has no serializer in this registry.
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "setNodePowerResponse");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_setNodePower_ResponseStruct_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.NodeManagementService_setNodePower_ResponseStruct.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getAccessMethodsForNodeByInterfaceIDResponse");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getAccessMethodsForNodeByInterfaceID_ResponseStruct.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getInterfaceURLResponse");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getInterfaceURL_ResponseStruct_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getInterfaceURL_ResponseStruct.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "renameNode");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_renameNode_RequestStruct_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.NodeManagementService_renameNode_RequestStruct.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "renameNodeResponse");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_renameNode_ResponseStruct_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.NodeManagementService_renameNode_ResponseStruct.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "setNodePower");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_setNodePower_RequestStruct_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.NodeManagementService_setNodePower_RequestStruct.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getNodesForUserResponse");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getNodesForUser_ResponseStruct_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getNodesForUser_ResponseStruct.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getNodePower");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getNodePower_RequestStruct_LiteralSerializer(xmlType, "", false);
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getNodePower_RequestStruct.class, xmlType, ser);
        xmlType = new QName("http://com.cydavik.cc.bl.webservice.service.node/types", "getCCSGHTMLClientURLResponse");
        
        ser = new com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getCCSGHTMLClientURL_ResponseStruct_LiteralSerializer(xmlType, "", false);
        // To add a new type, repeat the three-step pattern before the return, using a serializer
        // class whose constructor takes the same QName, String and boolean arguments.
        registerSerializer(tm, com.cydavik.cc.bl.webservice.service.node.NodeManagementService_getCCSGHTMLClientURL_ResponseStruct.class, xmlType, ser);
        
        // Returns the registry object created at the start, now holding the standard mappings plus
        // every pair added above.
        return registry;
    }
}
