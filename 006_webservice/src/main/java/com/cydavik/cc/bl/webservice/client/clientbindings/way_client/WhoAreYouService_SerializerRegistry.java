/*
 * Builds the type-mapping registry the service uses. Starting from the standard registry, it
 * registers four literal serializers under the empty-string mapping, one each for the response
 * object, request, response and exception types. Each serializer instance is wrapped in singleton
 * factories as both serializer and deserializer, so one object handles its type in both
 * directions.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.way_client;

import com.sun.xml.rpc.client.BasicService;
import com.sun.xml.rpc.encoding.SerializerConstants;
import com.sun.xml.rpc.encoding.SingletonDeserializerFactory;
import com.sun.xml.rpc.encoding.SingletonSerializerFactory;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.Serializer;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;

public class WhoAreYouService_SerializerRegistry
	implements SerializerConstants {

	public TypeMappingRegistry getRegistry() {

		TypeMappingRegistry registry = BasicService
				.createStandardTypeMappingRegistry();
		registry.getTypeMapping("http://www.w3.org/2002/06/soap-encoding");
		registry.getTypeMapping("http://schemas.xmlsoap.org/soap/encoding/");
		// The key is the empty string, which is the same encoding style passed to every serializer
		// constructed below.
		TypeMapping type_mapping_1 = registry
				.getTypeMapping("");

		QName qname;
		Serializer serializer;

		// The response-object pair registered here is the one WhoAreYouResponse_LiteralSerializer
		// looks up in its initialize.
		qname = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou", "WhoAreYouResponseObject");
		serializer = new WhoAreYouResponseObject_LiteralSerializer(qname, "", false);
		registerSerializer(type_mapping_1, WhoAreYouResponseObject.class, qname, serializer);

                qname = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou", "whoAreYouRequest");
		serializer = new WhoAreYouRequest_LiteralSerializer(qname, "", false);
		registerSerializer(type_mapping_1, WhoAreYouRequest.class, qname, serializer);
                
		qname = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou",
				"whoAreYouResponse");
		serializer = new WhoAreYouResponse_LiteralSerializer(qname, "", false);
		registerSerializer(type_mapping_1, WhoAreYouResponse.class, qname, serializer);

                qname = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/WhoAreYou",
				"whoAreYouException");
		serializer = new WhoAreYouException_LiteralSerializer(qname, "", false);
		registerSerializer(type_mapping_1, WhoAreYouException.class, qname, serializer);
                
		return registry;
	}

	/*
	 * Utility method used to register serializers.
	 */
	private static void registerSerializer(TypeMapping tm, Class javaType,
			QName xmlType, Serializer ser) {

		// The cast requires each registered serializer to also implement Deserializer; one that
		// did not would fail here with a ClassCastException.
		tm.register(javaType, xmlType, new SingletonSerializerFactory(ser),
				new SingletonDeserializerFactory((Deserializer) ser));

	}

}
