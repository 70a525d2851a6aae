/*
 * Builds the type registry for HeartBeatService_Impl. It starts from the standard registry and
 * adds literal serializers for four types to the mapping under the empty encoding key, each keyed
 * by Java class and XML type name. The stub's _initialize later looks up the request and response
 * serializers with that same class, type name and empty key.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.hb_client;

import com.cydavik.cc.bl.webservice.common.noc.ClusterType_LiteralSerializer;
import com.cydavik.cc.bl.webservice.common.noc.HeartBeatRequest_LiteralSerializer;
import com.cydavik.cc.bl.webservice.common.noc.HeartBeatResponse_LiteralSerializer;
import com.cydavik.cc.bl.webservice.common.noc.SG_LiteralSerializer;
import com.sun.xml.rpc.client.BasicService;
import com.sun.xml.rpc.encoding.SerializerConstants;
import com.sun.xml.rpc.encoding.SingletonDeserializerFactory;
import com.sun.xml.rpc.encoding.SingletonSerializerFactory;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.Serializer;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;

public class HeartBeatService_SerializerRegistry
		implements
			SerializerConstants {

	public TypeMappingRegistry getRegistry() {
		TypeMappingRegistry registry = BasicService.createStandardTypeMappingRegistry();

		TypeMapping typeMapping = registry
				.getTypeMapping("http://www.w3.org/2002/06/soap-encoding");

		typeMapping = registry
				.getTypeMapping("http://schemas.xmlsoap.org/soap/encoding/");

		// Only the mapping under the empty key receives these registrations, and the stub looks it
		// up with the same key.
		typeMapping = registry.getTypeMapping("");
		QName qname;
		Serializer s;

		qname = new QName(
				"http://www.cydavik.com/CommandCenter/Common/1.0.0",
				"HeartBeatResponse");
		// All four serializers are built from their XML type name with the same empty string and
		// false arguments.
		s = new HeartBeatResponse_LiteralSerializer(qname, "", false);
		registerSerializer(typeMapping,
				com.cydavik.cc.bl.webservice.common.noc.HeartBeatResponse.class,
				qname, s);

		qname = new QName(
				"http://www.cydavik.com/CommandCenter/Common/1.0.0",
				"HeartBeatRequest");
		s = new HeartBeatRequest_LiteralSerializer(qname, "", false);
		registerSerializer(typeMapping,
				com.cydavik.cc.bl.webservice.common.noc.HeartBeatRequest.class,
				qname, s);

		qname = new QName(
				"http://www.cydavik.com/CommandCenter/Common/1.0.0",
				"ClusterType");
		s = new ClusterType_LiteralSerializer(qname, "", false);
		registerSerializer(typeMapping,
				com.cydavik.cc.bl.webservice.common.noc.ClusterType.class,
				qname, s);

		qname = new QName(
				"http://www.cydavik.com/CommandCenter/Common/1.0.0", "SG");
		s = new SG_LiteralSerializer(qname, "", false);
		registerSerializer(typeMapping,
				com.cydavik.cc.bl.webservice.common.noc.SG.class, qname, s);

		return registry;
	}

	private static void registerSerializer(TypeMapping tm, Class javaType,
			QName xmlType, Serializer ser) {
		// One object serves as both serializer and deserializer, handed out by singleton
		// factories. The cast through Object is needed because Serializer and Deserializer are
		// separate interfaces, and it throws ClassCastException if ser does not implement
		// Deserializer.
		tm.register(javaType, xmlType,
				(SingletonSerializerFactory) new SingletonSerializerFactory(
						(Serializer) ser),
				(SingletonDeserializerFactory) new SingletonDeserializerFactory(
						(Deserializer) (Object) ser));
	}

}
