/*
 * Builds the type mapping registry used by the identity service. It starts from the standard
 * JAX-RPC registry and adds six literal serializers to the mapping for the empty encoding style,
 * each keyed by a Java class and an XML QName. The same serializer object is registered both to
 * write a type and to read it back. IdentityService_Tie passes the returned registry to TieBase
 * and then looks up its request and response serializers under the same empty encoding style.
 */
package com.cydavik.cc.bl.webservice.service.identity;

import com.cydavik.cc.bl.webservice.common.noc.ClusterType;
import com.cydavik.cc.bl.webservice.common.noc.ClusterType_LiteralSerializer;
import com.cydavik.cc.bl.webservice.common.noc.SG;
import com.cydavik.cc.bl.webservice.common.noc.SG_LiteralSerializer;
import com.cydavik.cc.bl.webservice.service.identity.exceptions.IdentityException;
import com.cydavik.cc.bl.webservice.service.identity.exceptions.IdentityException_LiteralSerializer;
import com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject;
import com.cydavik.cc.bl.webservice.service.identity.objects.IdentityObject_LiteralSerializer;
import com.sun.xml.rpc.client.BasicService;
import com.sun.xml.rpc.encoding.SerializerConstants;
import com.sun.xml.rpc.encoding.SingletonDeserializerFactory;
import com.sun.xml.rpc.encoding.SingletonSerializerFactory;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.Serializer;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;

public class CC_SG_IdentityService_SerializerRegistry implements SerializerConstants {

	public TypeMappingRegistry getRegistry() {

		// Each call creates a new registry, so each caller gets its own serializer instances.
		TypeMappingRegistry registry = BasicService.createStandardTypeMappingRegistry();
		// The return values of this and the next call are not kept; only the empty-encoding
		// mapping is modified below.
		registry.getTypeMapping("http://www.w3.org/2002/06/soap-encoding");
		registry.getTypeMapping("http://schemas.xmlsoap.org/soap/encoding/");
		// The empty string selects the literal mapping; the tie's getImplicitEnvelopeEncodingStyle
		// also returns "", and its initialize looks serializers up with "".
		TypeMapping mapping_2 = registry.getTypeMapping("");

		// Operation wrappers, the fault and IdentityObject use the service's types namespace;
		// ClusterType and SG use the separate Common namespace.
		QName name = new QName("http://com.cydavik.cc.bl.webservice.service.identity/types", "getIdentityResponse");
		// Every serializer here is built with an empty encoding style and encodeType false.
		Serializer serializer = new IdentityService_getIdentity_ResponseStruct_LiteralSerializer(name, "", false);
		registerSerializer(mapping_2, IdentityService_getIdentity_ResponseStruct.class, name, serializer);
		name = new QName("http://com.cydavik.cc.bl.webservice.service.identity/types", "IdentityException");
		serializer = new IdentityException_LiteralSerializer(name, "", false);
		registerSerializer(mapping_2, IdentityException.class, name, serializer);
		name = new QName("http://com.cydavik.cc.bl.webservice.service.identity/types", "IdentityObject");
		serializer = new IdentityObject_LiteralSerializer(name, "", false);
		registerSerializer(mapping_2, IdentityObject.class, name, serializer);
		name = new QName("http://com.cydavik.cc.bl.webservice.service.identity/types", "getIdentity");
		serializer = new IdentityService_getIdentity_RequestStruct_LiteralSerializer(name, "", false);
		registerSerializer(mapping_2, IdentityService_getIdentity_RequestStruct.class, name, serializer);
		name = new QName("http://www.cydavik.com/CommandCenter/Common/1.0.0", "ClusterType");
		serializer = new ClusterType_LiteralSerializer(name, "", false);
		registerSerializer(mapping_2, ClusterType.class, name, serializer);
		name = new QName("http://www.cydavik.com/CommandCenter/Common/1.0.0", "SG");
		serializer = new SG_LiteralSerializer(name, "", false);
		registerSerializer(mapping_2, SG.class, name, serializer);

		return registry;
	}

	private static void registerSerializer(TypeMapping mapping, Class javaType, QName xmlType, Serializer ser) {

		// Singleton factories hand out this one instance for every request, so the serializer is
		// shared across uses. The cast throws ClassCastException for a serializer that does not
		// also implement Deserializer.
		mapping.register(javaType, xmlType, new SingletonSerializerFactory(ser), new SingletonDeserializerFactory(
				(Deserializer) ser));
	}
}
