/*
 * Builds the type mapping registry for the DataExchange client. It starts from the standard
 * registry, takes the mapping for the empty encoding style and registers one literal serializer
 * for each of nine Java types. These are the request, response and fault types in the definitions
 * namespace, the result list in its own namespace and four shared types in the common namespace.
 * Each call builds a new registry with new serializer instances.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.de_client;

import com.cydavik.cc.bl.webservice.common.noc.AddressRange;
import com.cydavik.cc.bl.webservice.common.noc.AddressRange_LiteralSerializer;
import com.cydavik.cc.bl.webservice.common.noc.InetAddressSetDefinition;
import com.cydavik.cc.bl.webservice.common.noc.InetAddressSetDefinition_LiteralSerializer;
import com.cydavik.cc.bl.webservice.common.noc.Service;
import com.cydavik.cc.bl.webservice.common.noc.Service_LiteralSerializer;
import com.cydavik.cc.bl.webservice.common.noc.TargetDevice;
import com.cydavik.cc.bl.webservice.common.noc.TargetDevice_LiteralSerializer;
import com.sun.xml.rpc.client.BasicService;
import com.sun.xml.rpc.encoding.SerializerConstants;
import com.sun.xml.rpc.encoding.SingletonDeserializerFactory;
import com.sun.xml.rpc.encoding.SingletonSerializerFactory;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.Serializer;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;

/**
 * Builds the type mapping registry that DataExchange_Stub and its serializers look their literal
 * serializers up in.
 */
public class DataExchangeService_SerializerRegistry implements SerializerConstants {

	private static final String DEFINITIONS = "http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange/Definitions";
	private static final String COMMON = "http://www.cydavik.com/CommandCenter/Common/1.0.0";

	public TypeMappingRegistry getRegistry() {
		TypeMappingRegistry registry = BasicService.createStandardTypeMappingRegistry();
		// The empty encoding style matches the "" given to each serializer constructor and the ""
		// used in registry.getSerializer lookups, such as the string lookup in
		// DataExchangeException_LiteralSerializer.
		TypeMapping typeMapping = registry.getTypeMapping("");
		QName qname;

		// The same qname is used as the registration key and is also passed to the serializer's
		// constructor, so the two always agree for each type.
		qname = new QName(DEFINITIONS, "registerTargetIPAddressRangeForApplianceRequestParameterType");
		registerSerializer(typeMapping, RegisterTargetIPAddressRangeForApplianceRequestParameterType.class, qname,
				new RegisterTargetIPAddressRangeForApplianceRequestParameterType_LiteralSerializer(qname, "", false));

		qname = new QName(DEFINITIONS, "getManagedIPAddressesInRangeRequestParameterType");
		registerSerializer(typeMapping, GetManagedIPAddressesInRangeRequestParameterType.class, qname,
				new GetManagedIPAddressesInRangeRequestParameterType_LiteralSerializer(qname, "", false));

		qname = new QName(DEFINITIONS, "getManagedIPAddressesInRangeResponseReturnElement");
		registerSerializer(typeMapping, GetManagedIPAddressesInRangeResponseReturnElement.class, qname,
				new GetManagedIPAddressesInRangeResponseReturnElement_LiteralSerializer(qname, "", false));

		qname = new QName(DEFINITIONS, "DataExchangeException");
		registerSerializer(typeMapping, DataExchangeException.class, qname,
				new DataExchangeException_LiteralSerializer(qname, "", false));

		// The result list uses its own namespace instead of DEFINITIONS, so a lookup must use this
		// exact QName.
		qname = new QName("http://www.cydavik.com/CommandCenter/NOC/6.0.0/DataExchange/TargetDeviceListResults",
				"TargetDeviceListResults");
		registerSerializer(typeMapping, TargetDeviceListResults.class, qname,
				new TargetDeviceListResults_LiteralSerializer(qname, "", false));

		// Local names in COMMON mix hyphenated and capitalized forms; a QName lookup must match
		// the spelling used here exactly.
		qname = new QName(COMMON, "inet-address-set-definition");
		registerSerializer(typeMapping, InetAddressSetDefinition.class, qname,
				new InetAddressSetDefinition_LiteralSerializer(qname, "", false));

		qname = new QName(COMMON, "address-range");
		registerSerializer(typeMapping, AddressRange.class, qname,
				new AddressRange_LiteralSerializer(qname, "", false));

		qname = new QName(COMMON, "TargetDevice");
		registerSerializer(typeMapping, TargetDevice.class, qname,
				new TargetDevice_LiteralSerializer(qname, "", false));

		qname = new QName(COMMON, "Service");
		registerSerializer(typeMapping, Service.class, qname,
				new Service_LiteralSerializer(qname, "", false));

		// Returns the whole registry and not just the one mapping, so the standard mappings from
		// createStandardTypeMappingRegistry stay available.
		return registry;
	}

	/**
	 * The serializer is cast to Deserializer, so every object passed here must implement both
	 * interfaces or registration throws ClassCastException. The single instance then serves both
	 * writing and reading.
	 */
	private static void registerSerializer(TypeMapping tm, Class javaType,
			QName xmlType, Serializer ser) {
		tm.register(javaType, xmlType, new SingletonSerializerFactory(ser),
				new SingletonDeserializerFactory((Deserializer) ser));
	}
}
