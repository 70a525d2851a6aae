/*
 * Builds the type mapping registry that the SingleSignOn client uses to convert its messages.
 * Starting from the standard JAX-RPC registry, it registers literal serializers for the sign-on
 * request, failure, response, credential-result and credential types in the mapping fetched under
 * the empty encoding-style key. Each registration goes through registerSerializer, so a single
 * serializer object serves both directions. SingleSignOn_Service_Impl passes the result to its
 * base class.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.sso_client;

import com.cydavik.cc.bl.webservice.common.noc.Credentials;
import com.cydavik.cc.bl.webservice.common.noc.Credentials_LiteralSerializer;

public class SingleSignOn_Service_SerializerRegistry implements com.sun.xml.rpc.encoding.SerializerConstants {

    public javax.xml.rpc.encoding.TypeMappingRegistry getRegistry() {
        //create a TypeMappingRegistry.
        javax.xml.rpc.encoding.TypeMappingRegistry registry = com.sun.xml.rpc.client.BasicService.createStandardTypeMappingRegistry();

        // register the type mapping with the TypeMappingRegistry
        javax.xml.rpc.encoding.TypeMapping m0 = null;

        // standard type mappings for soap encoding styles
        m0 = registry.getTypeMapping("http://www.w3.org/2002/06/soap-encoding");

        m0 = registry.getTypeMapping("http://schemas.xmlsoap.org/soap/encoding/");

        //standard mapping
        m0 = registry.getTypeMapping("");


        // Each literal serializer is created with an empty encoding style, matching the empty-key
        // mapping it is registered in.
        javax.xml.namespace.QName ns1_D8 = new javax.xml.namespace.QName( "http://www.cydavik.com/CommandCenter/NOC/6.0.0/SingleSignOn/Definitions", "signOnRequestElement" );
        SignOnRequestElement_LiteralSerializer ns1_D8_Obj = new SignOnRequestElement_LiteralSerializer(ns1_D8, "", false );
        registerSerializer( m0, SignOnRequestElement.class, ns1_D8, ns1_D8_Obj );
            
        // The fault serializer's initialize looks up this entry by the same class and QName, so
        // changing either one here breaks decoding of the signOn fault.
        javax.xml.namespace.QName ns1_D10 = new javax.xml.namespace.QName( "http://www.cydavik.com/CommandCenter/NOC/6.0.0/SingleSignOn/Definitions", "signOnFailedException" );
        SignOnFailedException_LiteralSerializer ns1_D10_Obj = new SignOnFailedException_LiteralSerializer( ns1_D10, "", false );
        registerSerializer( m0, SignOnFailedException.class, ns1_D10, ns1_D10_Obj );
           
        javax.xml.namespace.QName ns1_D12 = new javax.xml.namespace.QName( "http://www.cydavik.com/CommandCenter/NOC/6.0.0/SingleSignOn/Definitions", "signOnResponseElement" );
        SignOnResponseElement_LiteralSerializer ns1_D12_Obj = new SignOnResponseElement_LiteralSerializer(ns1_D12, "", false );
        registerSerializer( m0, SignOnResponseElement.class, ns1_D12, ns1_D12_Obj );
        
        // This type is keyed in its own namespace, separate from the Definitions namespace used
        // above.
        javax.xml.namespace.QName ns1_D13 = new javax.xml.namespace.QName( "http://www.cydavik.com/CommandCenter/NOC/6.0.0/SingleSignOn/SignonCredentialResults", "SignOnCredentialResults" );
        SignOnCredentialResults_LiteralSerializer ns1_D13_Obj = new SignOnCredentialResults_LiteralSerializer(ns1_D13, "", false );
        registerSerializer( m0, SignOnCredentialResults.class, ns1_D13, ns1_D13_Obj );
        
        // Credentials comes from the common noc package and is keyed by a QName in the common
        // namespace.
        javax.xml.namespace.QName ns1_D15 = new javax.xml.namespace.QName( "http://www.cydavik.com/CommandCenter/Common/1.0.0", "Credentials" );
        Credentials_LiteralSerializer ns1_D15_Obj = new Credentials_LiteralSerializer(ns1_D15, "", false );
        registerSerializer( m0, Credentials.class, ns1_D15, ns1_D15_Obj );

        return registry;
    }

    /**
     * Wraps one serializer in singleton factories for both directions, so the object must also
     * implement Deserializer or the cast throws ClassCastException.
     */
    private static void registerSerializer(javax.xml.rpc.encoding.TypeMapping typeMapping, java.lang.Class cls, javax.xml.namespace.QName name,
        javax.xml.rpc.encoding.Serializer ser) {
        typeMapping.register(cls, name, new com.sun.xml.rpc.encoding.SingletonSerializerFactory(ser),
            new com.sun.xml.rpc.encoding.SingletonDeserializerFactory((javax.xml.rpc.encoding.Deserializer) ser));
    }
    
}
