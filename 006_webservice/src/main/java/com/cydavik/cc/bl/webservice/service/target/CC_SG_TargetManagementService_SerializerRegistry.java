/*
 * Builds the type mapping registry for the target management web service. It starts from the
 * standard JAX-RPC registry and binds each request struct, response struct, data object and fault
 * class to its XML schema QName and a literal serializer. Every entry goes through
 * registerSerializer, which wraps one serializer instance in singleton factories, so the same
 * object both writes and reads that type. Each serializer is built with an empty encoding style
 * and encodeType false, matching the literal mapping it is registered into. getRegistry keeps no
 * state between calls and builds a fresh registry each time.
 */
package com.cydavik.cc.bl.webservice.service.target;

import com.cydavik.cc.bl.webservice.common.noc.Service;
import com.cydavik.cc.bl.webservice.common.noc.Service_LiteralSerializer;
import com.cydavik.cc.bl.webservice.common.noc.TargetDevice;
import com.cydavik.cc.bl.webservice.common.noc.TargetDevice_LiteralSerializer;
import com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException;
import com.cydavik.cc.bl.webservice.service.target.exceptions.TargetManagementException_LiteralSerializer;
import com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod;
import com.cydavik.cc.bl.webservice.service.target.objects.AccessMethod_LiteralSerializer;
import com.cydavik.cc.bl.webservice.service.target.objects.InterfaceData;
import com.cydavik.cc.bl.webservice.service.target.objects.InterfaceData_LiteralSerializer;
import com.cydavik.cc.bl.webservice.service.target.objects.TargetData;
import com.cydavik.cc.bl.webservice.service.target.objects.TargetData_LiteralSerializer;
import com.cydavik.cc.bl.webservice.service.target.objects.URLObject;
import com.cydavik.cc.bl.webservice.service.target.objects.URLObject_LiteralSerializer;
import com.sun.xml.rpc.client.BasicService;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.SerializerConstants;
import com.sun.xml.rpc.encoding.SingletonDeserializerFactory;
import com.sun.xml.rpc.encoding.SingletonSerializerFactory;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.Serializer;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;

/**
 * Holds no fields, so any instance produces an equivalent registry.
 */
public class CC_SG_TargetManagementService_SerializerRegistry
    implements SerializerConstants {
    
    /**
     * Returns a new registry on every call, so a caller that wants one shared registry has to keep
     * the result itself.
     */
    public TypeMappingRegistry getRegistry() {
        // The standard registry already supplies the built-in type mappings, and the
        // service-specific entries below are added on top of it.
        TypeMappingRegistry registry = BasicService.createStandardTypeMappingRegistry();
        TypeMapping defaultTypeMapping;
        defaultTypeMapping = registry.getTypeMapping("http://www.w3.org/2002/06/soap-encoding");
        defaultTypeMapping = registry.getTypeMapping("http://schemas.xmlsoap.org/soap/encoding/");
        // Each lookup replaces the previous one. Only the mapping for the empty encoding-style
        // URI, fetched last, receives the entries below, which matches the "" encoding style every
        // serializer here is constructed with.
        defaultTypeMapping = registry.getTypeMapping("");
        
        {
            // Each braced block scopes qName and serializer, so the names can be reused. Response
            // structs take the operation name plus "Response" as their XML type, and request
            // structs take the bare operation name, as getTargetsForUser does in the next block.
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "getAccessMethodsForTargetByDeviceAndPortNameResponse");
            // The empty encoding style marks literal use, and false tells the serializer not to
            // write xsi:type attributes.
            CombinedSerializer serializer = new TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct_LiteralSerializer(qName, "", false);
            // Binds the Java class and the QName in both directions: the same serializer writes
            // instances of the class and reads elements typed with this QName.
            registerSerializer(defaultTypeMapping, TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_ResponseStruct.class, qName, serializer);
        }
        {
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "getTargetsForUser");
            CombinedSerializer serializer = new TargetManagementService_getTargetsForUser_RequestStruct_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, TargetManagementService_getTargetsForUser_RequestStruct.class, qName, serializer);
        }
        {
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "getPortConnectionURLResponse");
            CombinedSerializer serializer = new TargetManagementService_getPortConnectionURL_ResponseStruct_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, TargetManagementService_getPortConnectionURL_ResponseStruct.class, qName, serializer);
        }
        {
            // Service and TargetDevice use the shared Common schema namespace rather than the
            // target types namespace, so their QNames must keep this URI to match incoming XML.
            QName qName = new QName("http://www.cydavik.com/CommandCenter/Common/1.0.0", "Service");
            CombinedSerializer serializer = new Service_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, Service.class, qName, serializer);
        }
        {
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "getAccessMethodsForTargetResponse");
            CombinedSerializer serializer = new TargetManagementService_getAccessMethodsForTarget_ResponseStruct_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, TargetManagementService_getAccessMethodsForTarget_ResponseStruct.class, qName, serializer);
        }
        {
            // The fault detail type. The fault SOAP serializers look up the
            // TargetManagementException serializer under this same QName in their initialize
            // method, so the two must agree.
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "TargetManagementException");
            CombinedSerializer serializer = new TargetManagementException_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, TargetManagementException.class, qName, serializer);
        }
        {
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "getAccessMethodsForTargetByCydavikPortID");
            CombinedSerializer serializer = new TargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, TargetManagementService_getAccessMethodsForTargetByCydavikPortID_RequestStruct.class, qName, serializer);
        }
        {
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "getAccessMethodsForTarget");
            CombinedSerializer serializer = new TargetManagementService_getAccessMethodsForTarget_RequestStruct_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, TargetManagementService_getAccessMethodsForTarget_RequestStruct.class, qName, serializer);
        }
        {
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "InterfaceData");
            CombinedSerializer serializer = new InterfaceData_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, InterfaceData.class, qName, serializer);
        }
        {
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "TargetData");
            CombinedSerializer serializer = new TargetData_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, TargetData.class, qName, serializer);
        }
        {
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "processDiscoveredTarget");
            CombinedSerializer serializer = new TargetManagementService_processDiscoveredTarget_RequestStruct_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, TargetManagementService_processDiscoveredTarget_RequestStruct.class, qName, serializer);
        }
        {
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "getCCSGAppletURL");
            CombinedSerializer serializer = new TargetManagementService_getCCSGAppletURL_RequestStruct_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, TargetManagementService_getCCSGAppletURL_RequestStruct.class, qName, serializer);
        }
        {
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "getTargetsForUserResponse");
            CombinedSerializer serializer = new TargetManagementService_getTargetsForUser_ResponseStruct_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, TargetManagementService_getTargetsForUser_ResponseStruct.class, qName, serializer);
        }
        {
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "getAccessMethodsForTargetByPortName");
            CombinedSerializer serializer = new TargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, TargetManagementService_getAccessMethodsForTargetByPortName_RequestStruct.class, qName, serializer);
        }
        {
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "getPortConnectionURL");
            CombinedSerializer serializer = new TargetManagementService_getPortConnectionURL_RequestStruct_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, TargetManagementService_getPortConnectionURL_RequestStruct.class, qName, serializer);
        }
        {
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "processDiscoveredTargetResponse");
            CombinedSerializer serializer = new TargetManagementService_processDiscoveredTarget_ResponseStruct_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, TargetManagementService_processDiscoveredTarget_ResponseStruct.class, qName, serializer);
        }
        {
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "getCCSGAppletURLResponse");
            CombinedSerializer serializer = new TargetManagementService_getCCSGAppletURL_ResponseStruct_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, TargetManagementService_getCCSGAppletURL_ResponseStruct.class, qName, serializer);
        }
        {
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "getAccessMethodsForTargetByCydavikPortIDResponse");
            CombinedSerializer serializer = new TargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, TargetManagementService_getAccessMethodsForTargetByCydavikPortID_ResponseStruct.class, qName, serializer);
        }
        {
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "AccessMethod");
            CombinedSerializer serializer = new AccessMethod_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, AccessMethod.class, qName, serializer);
        }
        {
            // The device-and-port-name request struct, read and written as three string child
            // elements, String_1 to String_3, by its literal serializer.
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "getAccessMethodsForTargetByDeviceAndPortName");
            CombinedSerializer serializer = new TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_RequestStruct_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, TargetManagementService_getAccessMethodsForTargetByDeviceAndPortName_RequestStruct.class, qName, serializer);
        }
        {
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "getAccessMethodsForTargetByPortNameResponse");
            CombinedSerializer serializer = new TargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, TargetManagementService_getAccessMethodsForTargetByPortName_ResponseStruct.class, qName, serializer);
        }
        {
            QName qName = new QName("http://www.cydavik.com/CommandCenter/Common/1.0.0", "TargetDevice");
            CombinedSerializer serializer = new TargetDevice_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, TargetDevice.class, qName, serializer);
        }
        {
            // URLObject, like AccessMethod, InterfaceData and TargetData, is registered in the
            // target types namespace even though its Java class sits in the objects package.
            QName qName = new QName("http://com.cydavik.cc.bl.webservice.service.target/types", "URLObject");
            CombinedSerializer serializer = new URLObject_LiteralSerializer(qName, "", false);
            registerSerializer(defaultTypeMapping, URLObject.class, qName, serializer);
        }
        // Returns the standard registry instance itself, which now holds the literal entries added
        // above.
        return registry;
    }
    
    /**
     * Registers one serializer as both serializer and deserializer for a class and XML type. ser
     * must also implement Deserializer, or the cast throws ClassCastException; every caller above
     * passes a CombinedSerializer.
     */
    private static void registerSerializer(TypeMapping tm, Class type, QName xmlType, Serializer ser) {
        // Singleton factories hand out the same instance each time, so one serializer object is
        // shared by every message handled through this mapping.
        tm.register(type, xmlType, new SingletonSerializerFactory(ser),
            new SingletonDeserializerFactory((Deserializer) ser));
    }

}
