/*
 * Builds a JAX-RPC type mapping registry for the entity management web service, so that its
 * operation messages, its fault and the data objects they carry can be written to and read from
 * literal XML. getRegistry starts from the standard registry, takes the mapping kept under the
 * empty encoding-style key, and binds each Java class to its XML type name through
 * registerSerializer. Each binding uses one serializer instance for both directions, so every type
 * gets a matching pair of factories.
 */
package com.cydavik.cc.bl.webservice.service.entity;

import com.cydavik.cc.bl.webservice.common.noc.Entity;
import com.cydavik.cc.bl.webservice.common.noc.Entity_LiteralSerializer;
import com.cydavik.cc.bl.webservice.common.noc.Service;
import com.cydavik.cc.bl.webservice.common.noc.Service_LiteralSerializer;
import com.cydavik.cc.bl.webservice.service.entity.exceptions.EntityManagementException;
import com.cydavik.cc.bl.webservice.service.entity.exceptions.EntityManagementException_LiteralSerializer;
import com.cydavik.cc.bl.webservice.service.entity.objects.AccessMethod;
import com.cydavik.cc.bl.webservice.service.entity.objects.AccessMethod_LiteralSerializer;
import com.sun.xml.rpc.encoding.SingletonDeserializerFactory;
import com.sun.xml.rpc.encoding.SingletonSerializerFactory;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.Serializer;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;

/**
 * Implementing SerializerConstants only brings in the runtime's shared constant names. The class
 * keeps no state, so each registry it returns is independent.
 */
public class CC_SG_EntityManagementService_SerializerRegistry  implements com.sun.xml.rpc.encoding.SerializerConstants
{
	/**
	 * Builds a new registry on each call, so changes made to one returned registry do not reach
	 * another.
	 */
	public javax.xml.rpc.encoding.TypeMappingRegistry getRegistry() {
		// Starting from the standard registry keeps the runtime's built-in mappings for simple
		// types, so only the service's own types need registering below.
		TypeMappingRegistry registry = com.sun.xml.rpc.client.BasicService.createStandardTypeMappingRegistry();
		TypeMapping mapping_1 = registry.getTypeMapping("http://www.w3.org/2002/06/soap-encoding");


		TypeMapping mapping_2 = registry.getTypeMapping("http://schemas.xmlsoap.org/soap/encoding/");


		// The empty key selects the literal mapping, which is where every custom type below is
		// registered. Nothing is added to the two SOAP encoding mappings fetched above.
		TypeMapping mapping_3 = registry.getTypeMapping("");

		// Request and response structs share the service's types namespace and are named after
		// their operation, with a Response suffix for replies. For example, the reply of
		// getAllAccessMethodsForAnEntityByID maps to the
		// getAllAccessMethodsForAnEntityByIDResponse type.
		QName name26 = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "processDiscoveredEntity");
		Serializer ser26 = new EntityManagementService_processDiscoveredEntity_RequestStruct_LiteralSerializer(name26, "", false);
		registerSerializer(mapping_3, EntityManagementService_processDiscoveredEntity_RequestStruct.class, name26, ser26);

		// The fault is registered like any other type, so an EntityManagementException in a SOAP
		// fault detail can be read back into the Java exception.
		QName exceptionName1 = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "EntityManagementException");
		Serializer exReg1 = new EntityManagementException_LiteralSerializer(exceptionName1, "", false);
		registerSerializer(mapping_3, EntityManagementException.class, exceptionName1, exReg1);

		QName name25 = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "getAllAccessMethodsForAnEntityByNameResponse");
		Serializer ser25 = new EntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct_LiteralSerializer(name25, "", false);
		registerSerializer(mapping_3, EntityManagementService_getAllAccessMethodsForAnEntityByName_ResponseStruct.class, name25, ser25);

		QName name2 = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "AccessMethod");
		Serializer ser2 = new AccessMethod_LiteralSerializer(name2, "", false);
		registerSerializer(mapping_3, AccessMethod.class, name2, ser2);


		QName name24 = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "getAllAccessMethodsForAnEntityByIDResponse");
		Serializer ser24 = new EntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct_LiteralSerializer(name24, "", false);
		registerSerializer(mapping_3, EntityManagementService_getAllAccessMethodsForAnEntityByID_ResponseStruct.class, name24, ser24);

		QName name27 = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "processDiscoveredEntityResponse");
		Serializer ser27 = new EntityManagementService_processDiscoveredEntity_ResponseStruct_LiteralSerializer(name27, "", false);
		registerSerializer(mapping_3, EntityManagementService_processDiscoveredEntity_ResponseStruct.class, name27, ser27);

		// Service and Entity live in the shared common namespace rather than the service's types
		// namespace. Their QNames must match that schema exactly, or lookups for those types will
		// not find these serializers.
		QName name3 = new QName("http://www.cydavik.com/CommandCenter/Common/1.0.0", "Service");
		Serializer ser3 = new Service_LiteralSerializer(name3, "", false);
		registerSerializer(mapping_3, Service.class, name3, ser3);


		QName name23 = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "getAllAccessMethodsForAnEntityByID");
		Serializer ser23 = new EntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct_LiteralSerializer(name23, "", false);
		registerSerializer(mapping_3, EntityManagementService_getAllAccessMethodsForAnEntityByID_RequestStruct.class, name23, ser23);

		QName name22 = new QName("http://com.cydavik.cc.bl.webservice.service.entity/types", "getAllAccessMethodsForAnEntityByName");
		Serializer ser22 = new EntityManagementService_getAllAccessMethodsForAnEntityByName_RequestStruct_LiteralSerializer(name22, "", false);
		registerSerializer(mapping_3, EntityManagementService_getAllAccessMethodsForAnEntityByName_RequestStruct.class, name22, ser22);

		QName name1 = new QName("http://www.cydavik.com/CommandCenter/Common/1.0.0", "Entity");
		Serializer ser1 = new Entity_LiteralSerializer(name1, "", false);
		registerSerializer(mapping_3, Entity.class, name1, ser1);


		return registry;
	}

	/**
	 * Wraps the serializer in singleton factories so every lookup for the class or the XML type
	 * returns this same instance. The cast throws ClassCastException if a serializer passed here
	 * does not also implement Deserializer.
	 */
	private static void registerSerializer(
		TypeMapping mapping,
		Class type,
		QName xmlType,
		Serializer ser) {
		// the literal serializers also act as their own deserializers
		mapping.register(
			type,
			xmlType,
			new SingletonSerializerFactory(ser),
			new SingletonDeserializerFactory((Deserializer) ser));
	}
}
