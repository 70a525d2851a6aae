/*
 * Client-side service object for the SingleSignOn service, which hands out stubs for its single
 * port. The constructor gives BasicService the service name, the one port name and the type
 * mappings built by SingleSignOn_Service_SerializerRegistry. Both getPort overloads, when they
 * match, call getSingleSignOn, which builds a new stub with a handler chain and the base class's
 * internal type registry on every call.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.sso_client;

public class SingleSignOn_Service_Impl extends com.sun.xml.rpc.client.BasicService implements SingleSignOn_Service {

    private static final javax.xml.namespace.QName serviceName = new javax.xml.namespace.QName( "http://www.cydavik.com/CommandCenter/NOC/6.0.0/SingleSignOn", "SingleSignOn" );
    private static final javax.xml.namespace.QName ns1_SingleSignOn_QNAME = new javax.xml.namespace.QName( "http://www.cydavik.com/CommandCenter/NOC/6.0.0/SingleSignOn", "SingleSignOn" );

    private static final java.lang.Class singleSignOn_PortType_PortClass = SingleSignOn_PortType.class;
        

    public SingleSignOn_Service_Impl(){
        super(serviceName, new javax.xml.namespace.QName[] {
            ns1_SingleSignOn_QNAME
        }, new SingleSignOn_Service_SerializerRegistry().getRegistry());
    }

    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, java.lang.Class serviceDefInterface) throws javax.xml.rpc.ServiceException {

        try{
            // Only this exact pair of port name and SingleSignOn_PortType is served here; every
            // other pair goes to the base class.
            if ((portName.equals(ns1_SingleSignOn_QNAME))&&(serviceDefInterface.equals(singleSignOn_PortType_PortClass)))
                return  getSingleSignOn();
        }catch (java.lang.Exception t_){
            // Any exception, including a JAXRPCException from getSingleSignOn, is wrapped so that
            // callers see only a ServiceException.
            throw new com.sun.xml.rpc.client.ServiceExceptionImpl( new com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter(t_));
        }
        // port name not found, attempt to find stub from the baseclass
        return super.getPort(portName, serviceDefInterface);
    }

    /**
     * Returns the port for the given service definition interface.
     */
    public java.rmi.Remote getPort(Class serviceDefInterface) throws javax.xml.rpc.ServiceException{

        try{
            if (serviceDefInterface.equals(singleSignOn_PortType_PortClass)){
                return  getSingleSignOn();
            }
        }catch (java.lang.Exception t_){
            throw new com.sun.xml.rpc.client.ServiceExceptionImpl( new com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter( t_));
        }
        // Service definition interface not found, attempt to find from base class
        return super.getPort(serviceDefInterface);
    }

    /**
     * the getXXXPort() methods
     */
    public SingleSignOn_PortType getSingleSignOn(){

        // An empty role array gives the handler chain no roles.
        java.lang.String [] roles_ = new java.lang.String[0];
        // The handlers registered for the SingleSignOn port name form the new stub's chain.
        com.sun.xml.rpc.client.HandlerChainImpl handlerChain = new com.sun.xml.rpc.client.HandlerChainImpl(
            getHandlerRegistry().getHandlerChain(ns1_SingleSignOn_QNAME));
        handlerChain.setRoles( roles_ );

        SingleSignOn_PortType_Stub stub = new SingleSignOn_PortType_Stub(handlerChain);

        try{
            // The stub resolves its serializers from the same internal registry the service was
            // built with; a JAXRPCException passes through unchanged, and any other exception is
            // wrapped in one.
            stub._initialize( super.internalTypeRegistry );
            return( (SingleSignOn_PortType) stub);
        }catch( javax.xml.rpc.JAXRPCException jaxrpcex_){
            throw jaxrpcex_; 
        }catch( java.lang.Exception ex_){
            throw new javax.xml.rpc.JAXRPCException( ex_.getMessage(), ex_);
        }
    }

}
