/*
 * Serves a seven-operation user management SOAP port on the JAX-RPC streaming runtime: it maps a
 * request's first body element to an operation code, reads the body into that operation's request
 * struct, calls the matching method on the target UserManagementService and writes back a response
 * struct or a fault. peekFirstBodyElement has to run before readFirstBodyElement and
 * processingHook, because both switch on the operation code it stores in the request state. The
 * request body block that a deserialize_ method stores is what the matching invoke_ method reads.
 * Fault serializers are built by field initializers, and the request and response serializers are
 * looked up in initialize, so none is ready before the constructor ends. The opcode constants, the
 * literals in getOpcodeForFirstBodyElementName, the size of methodMap and the bounds in
 * getMethodForOpcode all assume the dense range 0 to 6.
 */
package com.cydavik.cc.bl.webservice.service.user;

/**
 * Extends TieBase, which supplies getTarget and the hook methods overridden below, so this class
 * only fills in the per-operation parts.
 */
public class UserManagementService_Tie extends com.sun.xml.rpc.server.TieBase implements com.sun.xml.rpc.encoding.SerializerConstants {

    /**
     * Builds the type mapping registry from the service's serializer registry class and gives it
     * to the base; the throws clause covers failures both in that call and in initialize.
     */
    public UserManagementService_Tie() throws Exception {

        // The super call must come first, and Java runs the field initializers that create the
        // seven fault serializers right after it returns, so those serializers already exist when
        // initialize casts and initializes them.
        super(new com.cydavik.cc.bl.webservice.service.user.CC_SG_UserManagementService_SerializerRegistry().getRegistry());
        // Passes the inherited registry field; once this returns every request and response
        // serializer field is set, and any dispatch before then would find those fields still
        // null.
        initialize(internalTypeMappingRegistry);
    }

    /**
     * Calls addUserToGroup on the target with the request struct that deserialize_addUserToGroup
     * stored as the request body. It then sets either a response body holding the boolean result,
     * or a fault body with the response's failure flag set.
     */
    private void invoke_addUserToGroup(com.sun.xml.rpc.server.StreamingHandlerState ss) throws Exception {

        com.sun.xml.rpc.soap.message.SOAPBlockInfo _block;
        java.lang.Object _temp = null;
        com.sun.xml.rpc.soap.message.SOAPFaultInfo _sfi;

        // These locals hold the request struct's three fields in call order: two strings, then a
        // string array.
        java.lang.String string_1;
        java.lang.String string_2;
        java.lang.String[] arrayOfString_3;
        
        // The body block was stored by deserialize_addUserToGroup; its value is either the struct
        // itself or a SOAPDeserializationState whose getInstance gives the struct.
        java.lang.Object _value = ss.getRequest().getBody().getValue();
        com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_RequestStruct _myBean;
        // The state wrapper is unwrapped rather than cast directly, since casting a
        // SOAPDeserializationState to the struct type would throw ClassCastException, which
        // nothing here catches.
        if (_value instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
            _myBean = (com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_RequestStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _value).getInstance();
        else
            _myBean = (com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_RequestStruct) _value;

        // Values are passed on without checks: a null string or a null or empty array reaches the
        // service as it is.
        string_1 = _myBean.getString_1();
        string_2 = _myBean.getString_2();
        arrayOfString_3 = _myBean.getArrayOfString_3();

        // Only UserManagementException and SOAPFaultException become faults here; any other
        // exception from the call leaves through the throws clause without a response body having
        // been set by this method.
        try {
         
            // getTarget must return an object implementing UserManagementService, or the cast
            // throws before the service method runs.
            boolean _r = ((com.cydavik.cc.bl.webservice.service.user.UserManagementService) getTarget()).addUserToGroup(string_1,string_2,arrayOfString_3);
         
            // The response struct carries only the boolean: a true return, for example, becomes a
            // struct whose result is true, written under the addUserToGroupResponse element.
            com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_ResponseStruct _responseStruct = new com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_ResponseStruct();
            _responseStruct.setResult(_r);
            // The block is named by the response element QName, not by the TYPE QName used to look
            // up the serializer in initialize, although both have the same namespace and local
            // name.
            _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_addUserToGroup_addUserToGroupResponse_QNAME);
            
            _block.setValue(_responseStruct);
            // Uses the literal serializer looked up in initialize; it would still be null if
            // initialize had not run.
            _block.setSerializer(ns1_myUserManagementService_addUserToGroup_ResponseStruct_LiteralSerializer);
            ss.getResponse().setBody(_block);
        } catch (com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException e) {
            // A service exception becomes a Server fault whose fault string is the exception's
            // fully qualified class name and whose actor is null; the exception object itself is
            // handed over as the detail for the operation's fault serializer to write.
            _sfi = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.FAULT_CODE_SERVER, "com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException", null, e);
            _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
            _block.setValue(_sfi);
            // Each operation has its own fault serializer field, built by a field initializer and
            // given the registry in initialize.
            _block.setSerializer(myUserManagementService_addUserToGroup_Fault_SOAPSerializer);
            ss.getResponse().setBody(_block);
            // Marks the response as a failure in addition to giving it a fault body; every fault
            // branch in this class takes both steps.
            ss.getResponse().setFailure(true);
        } catch (javax.xml.rpc.soap.SOAPFaultException e) {
            // A SOAPFaultException thrown by the service is passed through: its code, string,
            // actor and detail are copied into the fault info.
            _sfi = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(e.getFaultCode(), e.getFaultString(), e.getFaultActor(), e.getDetail());
            _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
            _block.setValue(_sfi);
            // A fresh generic fault serializer is made for each fault instead of a stored one; its
            // second flag is true only when the exception carries no detail, for example a fault
            // thrown with a null detail element.
            _block.setSerializer(new com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer(false, e.getDetail() == null));
            ss.getResponse().setBody(_block);
            ss.getResponse().setFailure(true);
        }
    }

    /**
     * Follows the same steps as invoke_addUserToGroup, except that the request struct holds a
     * string and a CCSGUser, and the boolean result goes into the addUser response struct.
     */
    private void invoke_addUser(com.sun.xml.rpc.server.StreamingHandlerState ss) throws Exception {

        com.sun.xml.rpc.soap.message.SOAPBlockInfo _block;
        java.lang.Object _temp = null;
        com.sun.xml.rpc.soap.message.SOAPFaultInfo _sfi;

        java.lang.String string_1;
        com.cydavik.cc.bl.webservice.service.user.objects.CCSGUser ccsGUser_2;
        
        // Reads the block stored by deserialize_addUser; the same unwrap-or-cast rule applies, so
        // a body of another type throws ClassCastException before the service is called.
        java.lang.Object _value = ss.getRequest().getBody().getValue();
        com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUser_RequestStruct _myBean;
        if (_value instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
            _myBean = (com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUser_RequestStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _value).getInstance();
        else
            _myBean = (com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUser_RequestStruct) _value;

        string_1 = _myBean.getString_1();
        // No null check is made on the user object before the call; the service receives whatever
        // the getter returns.
        ccsGUser_2 = _myBean.getCCSGUser_2();

        try {
         
            // Two arguments, string first; the addUser parameter list in
            // internalGetMethodForOpcode gives the same order, and the two have to stay in step.
            boolean _r = ((com.cydavik.cc.bl.webservice.service.user.UserManagementService) getTarget()).addUser(string_1, ccsGUser_2);
            com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUser_ResponseStruct _responseStruct = new com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUser_ResponseStruct();
            _responseStruct.setResult(_r);
            _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_addUser_addUserResponse_QNAME);
            
            _block.setValue(_responseStruct);
            _block.setSerializer(ns1_myUserManagementService_addUser_ResponseStruct_LiteralSerializer);
            ss.getResponse().setBody(_block);
        } catch (com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException e) {
            // The same Server fault mapping as the other operations, but written by the addUser
            // fault serializer.
            _sfi = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.FAULT_CODE_SERVER, "com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException", null, e);
            _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
            _block.setValue(_sfi);
            _block.setSerializer(myUserManagementService_addUser_Fault_SOAPSerializer);
            ss.getResponse().setBody(_block);
            ss.getResponse().setFailure(true);
        } catch (javax.xml.rpc.soap.SOAPFaultException e) {
            // A relayed fault: its code, string, actor and detail come unchanged from the thrown
            // exception.
            _sfi = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(e.getFaultCode(), e.getFaultString(), e.getFaultActor(), e.getDetail());
            _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
            _block.setValue(_sfi);
            _block.setSerializer(new com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer(false, e.getDetail() == null));
            ss.getResponse().setBody(_block);
            ss.getResponse().setFailure(true);
        }
         
    }

    /**
     * Fetches one user through the target and returns it in the getUser response struct; unlike
     * the add, edit and delete operations, the result is an object rather than a boolean.
     */
    private void invoke_getUser(com.sun.xml.rpc.server.StreamingHandlerState ss) throws Exception {

        com.sun.xml.rpc.soap.message.SOAPBlockInfo _block;
        java.lang.Object _temp = null;
        com.sun.xml.rpc.soap.message.SOAPFaultInfo _sfi;

        java.lang.String string_1;
        java.lang.String string_2;
        
        java.lang.Object _value = ss.getRequest().getBody().getValue();
        com.cydavik.cc.bl.webservice.service.user.UserManagementService_getUser_RequestStruct _myBean;
        if (_value instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
            _myBean = (com.cydavik.cc.bl.webservice.service.user.UserManagementService_getUser_RequestStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _value).getInstance();
        else
            _myBean = (com.cydavik.cc.bl.webservice.service.user.UserManagementService_getUser_RequestStruct) _value;

        // Both strings are passed to getUser in this order, which matches the getUser parameter
        // list in internalGetMethodForOpcode.
        string_1 = _myBean.getString_1();
        string_2 = _myBean.getString_2();

        try {
         
            // A null return is stored in the struct unchanged, and how it is written out is left
            // to the response serializer.
            com.cydavik.cc.bl.webservice.service.user.objects.CCSGUser _r = ((com.cydavik.cc.bl.webservice.service.user.UserManagementService) getTarget()).getUser(string_1, string_2);
            com.cydavik.cc.bl.webservice.service.user.UserManagementService_getUser_ResponseStruct _responseStruct = new com.cydavik.cc.bl.webservice.service.user.UserManagementService_getUser_ResponseStruct();
            _responseStruct.setResult(_r);
            // Named by the getUserResponse element QName so that the response body matches the
            // getUser response element.
            _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_getUser_getUserResponse_QNAME);
            
            _block.setValue(_responseStruct);
            _block.setSerializer(ns1_myUserManagementService_getUser_ResponseStruct_LiteralSerializer);
            ss.getResponse().setBody(_block);
            
        } catch (com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException e) {
            // A service exception maps to a Server fault with the exception's class name as fault
            // string, written by the getUser fault serializer.
            _sfi = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.FAULT_CODE_SERVER, "com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException", null, e);
            _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
            _block.setValue(_sfi);
            _block.setSerializer(myUserManagementService_getUser_Fault_SOAPSerializer);
            ss.getResponse().setBody(_block);
            ss.getResponse().setFailure(true);
        } catch (javax.xml.rpc.soap.SOAPFaultException e) {
            _sfi = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(e.getFaultCode(), e.getFaultString(), e.getFaultActor(), e.getDetail());
            _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
            _block.setValue(_sfi);
            _block.setSerializer(new com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer(false, e.getDetail() == null));
            ss.getResponse().setBody(_block);
            ss.getResponse().setFailure(true);
        }
    }

    /**
     * Lists users for a single string argument and returns the resulting array in the getAllUsers
     * response struct.
     */
    private void invoke_getAllUsers(com.sun.xml.rpc.server.StreamingHandlerState ss) throws Exception {

        com.sun.xml.rpc.soap.message.SOAPBlockInfo _block;
        java.lang.Object _temp = null;
        com.sun.xml.rpc.soap.message.SOAPFaultInfo _sfi;

        java.lang.String string_1;
        
        java.lang.Object _value = ss.getRequest().getBody().getValue();
        com.cydavik.cc.bl.webservice.service.user.UserManagementService_getAllUsers_RequestStruct _myBean;
        if (_value instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
            _myBean = (com.cydavik.cc.bl.webservice.service.user.UserManagementService_getAllUsers_RequestStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _value).getInstance();
        else
            _myBean = (com.cydavik.cc.bl.webservice.service.user.UserManagementService_getAllUsers_RequestStruct) _value;

        // The only request field, passed straight to getAllUsers.
        string_1 = _myBean.getString_1();

        try {
         
            // The array goes into the response struct as returned, so an empty array and a null
            // array both reach the serializer without change here.
            com.cydavik.cc.bl.webservice.service.user.objects.CCSGUser[] _r = ((com.cydavik.cc.bl.webservice.service.user.UserManagementService) getTarget()).getAllUsers(string_1);
            com.cydavik.cc.bl.webservice.service.user.UserManagementService_getAllUsers_ResponseStruct _responseStruct = new com.cydavik.cc.bl.webservice.service.user.UserManagementService_getAllUsers_ResponseStruct();
            _responseStruct.setResult(_r);
            // The getAllUsersResponse element names the response block that the getAllUsers
            // response serializer writes.
            _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_getAllUsers_getAllUsersResponse_QNAME);
            
            _block.setValue(_responseStruct);
            _block.setSerializer(ns1_myUserManagementService_getAllUsers_ResponseStruct_LiteralSerializer);
            ss.getResponse().setBody(_block);
            } catch (com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException e) {
                // Fault handling matches the other operations; only the fault serializer field
                // differs.
                _sfi = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.FAULT_CODE_SERVER, "com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException", null, e);
                _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
                _block.setValue(_sfi);
                _block.setSerializer(myUserManagementService_getAllUsers_Fault_SOAPSerializer);
                ss.getResponse().setBody(_block);
                ss.getResponse().setFailure(true);
            } catch (javax.xml.rpc.soap.SOAPFaultException e) {
                _sfi = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(e.getFaultCode(), e.getFaultString(), e.getFaultActor(), e.getDetail());
                _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
                _block.setValue(_sfi);
                _block.setSerializer(new com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer(false, e.getDetail() == null));
                ss.getResponse().setBody(_block);
                ss.getResponse().setFailure(true);
            }
         
    }

    /**
     * Does the removal counterpart of invoke_addUserToGroup: the same inputs, two strings and a
     * string array, and a boolean result wrapped in the deleteUserFromGroup response struct.
     */
    private void invoke_deleteUserFromGroup(com.sun.xml.rpc.server.StreamingHandlerState ss) throws Exception {

        com.sun.xml.rpc.soap.message.SOAPBlockInfo _block;
        java.lang.Object _temp = null;
        com.sun.xml.rpc.soap.message.SOAPFaultInfo _sfi;

        java.lang.String string_1;
        java.lang.String string_2;
        java.lang.String[] arrayOfString_3;
        
        java.lang.Object _value = ss.getRequest().getBody().getValue();
        com.cydavik.cc.bl.webservice.service.user.UserManagementService_deleteUserFromGroup_RequestStruct _myBean;
        if (_value instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
            _myBean = (com.cydavik.cc.bl.webservice.service.user.UserManagementService_deleteUserFromGroup_RequestStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _value).getInstance();
        else
            _myBean = (com.cydavik.cc.bl.webservice.service.user.UserManagementService_deleteUserFromGroup_RequestStruct) _value;

        string_1 = _myBean.getString_1();
        string_2 = _myBean.getString_2();
        // The array is passed as it is, so an empty array still reaches the service.
        arrayOfString_3 = _myBean.getArrayOfString_3();

        try {
         
            // The argument order matches the deleteUserFromGroup parameter list in
            // internalGetMethodForOpcode.
            boolean _r = ((com.cydavik.cc.bl.webservice.service.user.UserManagementService) getTarget()).deleteUserFromGroup(string_1,string_2,arrayOfString_3);
            com.cydavik.cc.bl.webservice.service.user.UserManagementService_deleteUserFromGroup_ResponseStruct _responseStruct = new com.cydavik.cc.bl.webservice.service.user.UserManagementService_deleteUserFromGroup_ResponseStruct();
            _responseStruct.setResult(_r);
            _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_deleteUserFromGroup_deleteUserFromGroupResponse_QNAME);
            
            _block.setValue(_responseStruct);
            _block.setSerializer(ns1_myUserManagementService_deleteUserFromGroup_ResponseStruct_LiteralSerializer);
            ss.getResponse().setBody(_block);

            } catch (com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException e) {
                _sfi = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.FAULT_CODE_SERVER, "com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException", null, e);
                _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
                _block.setValue(_sfi);
                // Uses the deleteUserFromGroup fault serializer, which initialize set up with the
                // registry.
                _block.setSerializer(myUserManagementService_deleteUserFromGroup_Fault_SOAPSerializer);
                ss.getResponse().setBody(_block);
                ss.getResponse().setFailure(true);
            } catch (javax.xml.rpc.soap.SOAPFaultException e) {
                _sfi = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(e.getFaultCode(), e.getFaultString(), e.getFaultActor(), e.getDetail());
                _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
                _block.setValue(_sfi);
                _block.setSerializer(new com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer(false, e.getDetail() == null));
                ss.getResponse().setBody(_block);
                ss.getResponse().setFailure(true);
            }
         
    } // invoke_deleteUserFromGroup

    /**
     * Deletes through the target with two strings and returns the boolean result in the deleteUser
     * response struct.
     */
    private void invoke_deleteUser(com.sun.xml.rpc.server.StreamingHandlerState ss) throws Exception {

        com.sun.xml.rpc.soap.message.SOAPBlockInfo _block;
        java.lang.Object _temp = null;
        com.sun.xml.rpc.soap.message.SOAPFaultInfo _sfi;

        java.lang.String string_1;
        java.lang.String string_2;
        
        java.lang.Object _value = ss.getRequest().getBody().getValue();
        com.cydavik.cc.bl.webservice.service.user.UserManagementService_deleteUser_RequestStruct _myBean;
        if (_value instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
            _myBean = (com.cydavik.cc.bl.webservice.service.user.UserManagementService_deleteUser_RequestStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _value).getInstance();
        else
            _myBean = (com.cydavik.cc.bl.webservice.service.user.UserManagementService_deleteUser_RequestStruct) _value;

        // Both strings go to deleteUser in the order the request struct exposes them.
        string_1 = _myBean.getString_1();
        string_2 = _myBean.getString_2();

        try {
         
            // Same argument types as getUser but a boolean result, so the two response structs and
            // serializers cannot be swapped.
            boolean _r = ((com.cydavik.cc.bl.webservice.service.user.UserManagementService) getTarget()).deleteUser(string_1,string_2);
            com.cydavik.cc.bl.webservice.service.user.UserManagementService_deleteUser_ResponseStruct _responseStruct = new com.cydavik.cc.bl.webservice.service.user.UserManagementService_deleteUser_ResponseStruct();
            _responseStruct.setResult(_r);
            _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_deleteUser_deleteUserResponse_QNAME);
            
            _block.setValue(_responseStruct);
            _block.setSerializer(ns1_myUserManagementService_deleteUser_ResponseStruct_LiteralSerializer);
            ss.getResponse().setBody(_block);
        } catch (com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException e) {
            _sfi = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.FAULT_CODE_SERVER, "com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException", null, e);
            _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
            _block.setValue(_sfi);
            // Uses the deleteUser fault serializer for service exceptions.
            _block.setSerializer(myUserManagementService_deleteUser_Fault_SOAPSerializer);
            ss.getResponse().setBody(_block);
            ss.getResponse().setFailure(true);
        } catch (javax.xml.rpc.soap.SOAPFaultException e) {
            _sfi = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(e.getFaultCode(), e.getFaultString(), e.getFaultActor(), e.getDetail());
            _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
            _block.setValue(_sfi);
            _block.setSerializer(new com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer(false, e.getDetail() == null));
            ss.getResponse().setBody(_block);
            ss.getResponse().setFailure(true);
        }
         
    }
  
    /**
     * Has the same shape as invoke_addUser, a string and a CCSGUser in and a boolean out, but goes
     * to editUser and uses its own request, response and fault serializers.
     */
    private void invoke_editUser(com.sun.xml.rpc.server.StreamingHandlerState ss) throws Exception {

        com.sun.xml.rpc.soap.message.SOAPBlockInfo _block;
        java.lang.Object _temp = null;
        com.sun.xml.rpc.soap.message.SOAPFaultInfo _sfi;

        java.lang.String string_1;
        com.cydavik.cc.bl.webservice.service.user.objects.CCSGUser ccsGUser_2;
        
        java.lang.Object _value = ss.getRequest().getBody().getValue();
        com.cydavik.cc.bl.webservice.service.user.UserManagementService_editUser_RequestStruct _myBean;
        if (_value instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
            _myBean = (com.cydavik.cc.bl.webservice.service.user.UserManagementService_editUser_RequestStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _value).getInstance();
        else
            _myBean = (com.cydavik.cc.bl.webservice.service.user.UserManagementService_editUser_RequestStruct) _value;

        // Unwrapping and field reads follow the same pattern as in invoke_addUser, applied to the
        // editUser request struct.
        string_1 = _myBean.getString_1();
        ccsGUser_2 = _myBean.getCCSGUser_2();

        try {
         
            // Calling addUser here instead would still compile, since both take the same types, so
            // the method name is the only thing that tells the two operations apart.
            boolean _r = ((com.cydavik.cc.bl.webservice.service.user.UserManagementService) getTarget()).editUser(string_1, ccsGUser_2);
            com.cydavik.cc.bl.webservice.service.user.UserManagementService_editUser_ResponseStruct _responseStruct = new com.cydavik.cc.bl.webservice.service.user.UserManagementService_editUser_ResponseStruct();
            _responseStruct.setResult(_r);
            _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_editUser_editUserResponse_QNAME);
            
            _block.setValue(_responseStruct);
            _block.setSerializer(ns1_myUserManagementService_editUser_ResponseStruct_LiteralSerializer);
            ss.getResponse().setBody(_block);

            
      } catch (com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException e) {
          _sfi = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.FAULT_CODE_SERVER, "com.cydavik.cc.bl.webservice.service.user.exceptions.UserManagementException", null, e);
          _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
          _block.setValue(_sfi);
          // Uses the editUser fault serializer for service exceptions.
          _block.setSerializer(myUserManagementService_editUser_Fault_SOAPSerializer);
          ss.getResponse().setBody(_block);
          ss.getResponse().setFailure(true);
      } catch (javax.xml.rpc.soap.SOAPFaultException e) {
          _sfi = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(e.getFaultCode(), e.getFaultString(), e.getFaultActor(), e.getDetail());
          _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
          _block.setValue(_sfi);
          _block.setSerializer(new com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer(false, e.getDetail() == null));
          ss.getResponse().setBody(_block);
          ss.getResponse().setFailure(true);
      }
         
    } // invoke_editUser


    /**
     * Picks the operation from the QName of the first body element, before its content is read,
     * and stores the code in the request state for readFirstBodyElement and processingHook. An
     * element that matches none of the seven names throws SOAPProtocolViolationException naming
     * that element, so no deserialize_ or invoke_ method runs for it.
     */
    protected void peekFirstBodyElement(com.sun.xml.rpc.streaming.XMLReader bodyReader, com.sun.xml.rpc.encoding.SOAPDeserializationContext deserializationContext_, com.sun.xml.rpc.server.StreamingHandlerState ss) throws Exception {

        // QName equality compares namespace and local part, so an element called addUserToGroup in
        // any other namespace does not match.
        if (bodyReader.getName().equals(ns1_addUserToGroup_addUserToGroup_QNAME)) {
            ss.getRequest().setOperationCode(addUserToGroup_OPCODE);
        }
        else {
            if (bodyReader.getName().equals(ns1_addUser_addUser_QNAME)) {
                ss.getRequest().setOperationCode(addUser_OPCODE);
            }
            else {
                if (bodyReader.getName().equals(ns1_getUser_getUser_QNAME)) {
                    ss.getRequest().setOperationCode(getUser_OPCODE);
                }
                else {
                    if (bodyReader.getName().equals(ns1_getAllUsers_getAllUsers_QNAME)) {
                        ss.getRequest().setOperationCode(getAllUsers_OPCODE);
                    }
                    else {
                        if (bodyReader.getName().equals(ns1_deleteUserFromGroup_deleteUserFromGroup_QNAME)) {
                            ss.getRequest().setOperationCode(deleteUserFromGroup_OPCODE);
                        }
                       else{
                            // Once the five earlier names have failed, deleteUser and editUser are
                            // tested last, before the error.
                            if(bodyReader.getName().equals(ns1_deleteUser_deleteUser_QNAME)){
                                ss.getRequest().setOperationCode(deleteUser_OPCODE);
                            }
                            else if(bodyReader.getName().equals(ns1_editUser_editUser_QNAME)){
                                ss.getRequest().setOperationCode(editUser_OPCODE);
                            }
                            else{
                                // Unlike getOpcodeForFirstBodyElementName, which hands unknown
                                // names to the base class, this path fails with the element's
                                // QName as the message argument.
                                throw new com.sun.xml.rpc.soap.streaming.SOAPProtocolViolationException("soap.operation.unrecognized", bodyReader.getName().toString());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the first body element with the request serializer of the operation chosen by
     * peekFirstBodyElement; each case stores the result as the request body for the matching
     * invoke_ method.
     */
    protected void readFirstBodyElement(com.sun.xml.rpc.streaming.XMLReader bodyReader, com.sun.xml.rpc.encoding.SOAPDeserializationContext deserializationContext_, com.sun.xml.rpc.server.StreamingHandlerState ss) throws Exception {

        // Any code outside 0 to 6 reaches the default case, which throws with the number as its
        // message argument.
        int opcode = ss.getRequest().getOperationCode();
        switch (opcode) {
            case addUserToGroup_OPCODE: {
                deserialize_addUserToGroup(bodyReader, deserializationContext_, ss);
                break;
            }
            case addUser_OPCODE: {
                deserialize_addUser(bodyReader, deserializationContext_, ss);
                break;
            }
            case getUser_OPCODE: {
                deserialize_getUser(bodyReader, deserializationContext_, ss);
                break;
            }
            case getAllUsers_OPCODE: {
                deserialize_getAllUsers(bodyReader, deserializationContext_, ss);
                break;
            }
            case deleteUserFromGroup_OPCODE: {
                deserialize_deleteUserFromGroup(bodyReader, deserializationContext_, ss);
                break;
            }
            case deleteUser_OPCODE: {
                deserialize_deleteUser(bodyReader, deserializationContext_, ss);
                break;
            }
            case editUser_OPCODE:{
                deserialize_editUser(bodyReader, deserializationContext_, ss);
                break;
            }
            default: {
                throw new com.sun.xml.rpc.soap.streaming.SOAPProtocolViolationException("soap.operation.unrecognized", Integer.toString(opcode));
            }
        }
    }

    /**
     * Deserializes the addUserToGroup element into its request struct and saves it as the request
     * body block, named by the same element QName.
     */
    private void deserialize_addUserToGroup(com.sun.xml.rpc.streaming.XMLReader bodyReader, com.sun.xml.rpc.encoding.SOAPDeserializationContext deserializationContext_, com.sun.xml.rpc.server.StreamingHandlerState ss) throws Exception {

        java.lang.Object _value = null;
        com.sun.xml.rpc.soap.message.SOAPBlockInfo _block;

        // Reads from the current reader position with the request serializer set in initialize;
        // the value may be a SOAPDeserializationState instead of the struct, which is why
        // invoke_addUserToGroup tests for that type.
        _value = ns1_myUserManagementService_addUserToGroup_RequestStruct_LiteralSerializer .deserialize(ns1_addUserToGroup_addUserToGroup_QNAME, bodyReader, deserializationContext_);    
        // ok, now store the deserialized value in SOAPBlockInfo
        _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_addUserToGroup_addUserToGroup_QNAME);
        _block.setValue(_value);
        
        
        // Replaces the request body; invoke_addUserToGroup reads it back from there when
        // processingHook runs.
        ss.getRequest().setBody(_block);
    }

    /**
     * Takes the same steps for addUser: reads the addUser element into its request struct and
     * stores it as the request body.
     */
    private void deserialize_addUser(com.sun.xml.rpc.streaming.XMLReader bodyReader, com.sun.xml.rpc.encoding.SOAPDeserializationContext deserializationContext_, com.sun.xml.rpc.server.StreamingHandlerState ss) throws Exception {

        java.lang.Object _value = null;
        com.sun.xml.rpc.soap.message.SOAPBlockInfo _block;

        // The serializer was found in initialize under the addUser TYPE QName and request struct
        // class; it is null until initialize has run.
        _value = ns1_myUserManagementService_addUser_RequestStruct_LiteralSerializer .deserialize(ns1_addUser_addUser_QNAME, bodyReader, deserializationContext_);    
        // ok, now store the deserialized value in SOAPBlockInfo
        _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_addUser_addUser_QNAME);
        _block.setValue(_value);
        
        
        ss.getRequest().setBody(_block);
    }

    /**
     * Reads the getUser element with its request serializer and stores the struct as the request
     * body for invoke_getUser.
     */
    private void deserialize_getUser(com.sun.xml.rpc.streaming.XMLReader bodyReader, com.sun.xml.rpc.encoding.SOAPDeserializationContext deserializationContext_, com.sun.xml.rpc.server.StreamingHandlerState ss) throws Exception {

        java.lang.Object _value = null;
        com.sun.xml.rpc.soap.message.SOAPBlockInfo _block;

        _value = ns1_myUserManagementService_getUser_RequestStruct_LiteralSerializer .deserialize(ns1_getUser_getUser_QNAME, bodyReader, deserializationContext_);    
        // ok, now store the deserialized value in SOAPBlockInfo
        _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_getUser_getUser_QNAME);
        _block.setValue(_value);
        
        
        ss.getRequest().setBody(_block);
    }

    /**
     * Reads the getAllUsers element, whose struct has a single string field, and stores it as the
     * request body for invoke_getAllUsers.
     */
    private void deserialize_getAllUsers(com.sun.xml.rpc.streaming.XMLReader bodyReader, com.sun.xml.rpc.encoding.SOAPDeserializationContext deserializationContext_, com.sun.xml.rpc.server.StreamingHandlerState ss) throws Exception {

        java.lang.Object _value = null;
        com.sun.xml.rpc.soap.message.SOAPBlockInfo _block;

        _value = ns1_myUserManagementService_getAllUsers_RequestStruct_LiteralSerializer .deserialize(ns1_getAllUsers_getAllUsers_QNAME, bodyReader, deserializationContext_);    
        // ok, now store the deserialized value in SOAPBlockInfo
        _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_getAllUsers_getAllUsers_QNAME);
        _block.setValue(_value);
        
        
        ss.getRequest().setBody(_block);
    }

    /**
     * Reads the deleteUserFromGroup element, including its string array, and stores the struct for
     * invoke_deleteUserFromGroup.
     */
    private void deserialize_deleteUserFromGroup(com.sun.xml.rpc.streaming.XMLReader bodyReader, com.sun.xml.rpc.encoding.SOAPDeserializationContext deserializationContext_, com.sun.xml.rpc.server.StreamingHandlerState ss) throws Exception {

        java.lang.Object _value = null;
        com.sun.xml.rpc.soap.message.SOAPBlockInfo _block;

        _value = ns1_myUserManagementService_deleteUserFromGroup_RequestStruct_LiteralSerializer .deserialize(ns1_deleteUserFromGroup_deleteUserFromGroup_QNAME, bodyReader, deserializationContext_);    
        // ok, now store the deserialized value in SOAPBlockInfo
        _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_deleteUserFromGroup_deleteUserFromGroup_QNAME);
        _block.setValue(_value);
        
        
        ss.getRequest().setBody(_block);
    }
  
    /**
     * Reads the deleteUser element with its request serializer and stores the struct as the
     * request body for invoke_deleteUser.
     */
    private void deserialize_deleteUser(com.sun.xml.rpc.streaming.XMLReader bodyReader, com.sun.xml.rpc.encoding.SOAPDeserializationContext deserializationContext_, com.sun.xml.rpc.server.StreamingHandlerState ss) throws Exception {

        java.lang.Object _value = null;
        com.sun.xml.rpc.soap.message.SOAPBlockInfo _block;

        _value = ns1_myUserManagementService_deleteUser_RequestStruct_LiteralSerializer .deserialize(ns1_deleteUser_deleteUser_QNAME, bodyReader, deserializationContext_);    
        // ok, now store the deserialized value in SOAPBlockInfo
        _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_deleteUser_deleteUser_QNAME);
        _block.setValue(_value);
        
        
        ss.getRequest().setBody(_block);
    }
    
    /**
     * Reads the editUser element; it has the same field types as the addUser request, but a
     * distinct struct class and serializer, so only the element name decides which one is used.
     */
    private void deserialize_editUser(com.sun.xml.rpc.streaming.XMLReader bodyReader, com.sun.xml.rpc.encoding.SOAPDeserializationContext deserializationContext_, com.sun.xml.rpc.server.StreamingHandlerState ss) throws Exception {

        java.lang.Object _value = null;
        com.sun.xml.rpc.soap.message.SOAPBlockInfo _block;

        _value = ns1_myUserManagementService_editUser_RequestStruct_LiteralSerializer .deserialize(ns1_editUser_editUser_QNAME, bodyReader, deserializationContext_);    
        // ok, now store the deserialized value in SOAPBlockInfo
        _block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(ns1_editUser_editUser_QNAME);
        _block.setValue(_value);
        
        
        ss.getRequest().setBody(_block);
    }

    /**
     * Runs the service call for the operation chosen in peekFirstBodyElement by switching on the
     * stored code; each invoke_ method relies on readFirstBodyElement having placed that
     * operation's request struct in the body.
     */
    protected void processingHook(com.sun.xml.rpc.server.StreamingHandlerState ss) throws Exception {

        int opcode = ss.getRequest().getOperationCode();
        switch (opcode) {
            case addUserToGroup_OPCODE: {
                invoke_addUserToGroup(ss);
                break;
            }
            case addUser_OPCODE: {
                invoke_addUser(ss);
                break;
            }
            case getUser_OPCODE: {
                invoke_getUser(ss);
                break;
            }
            case getAllUsers_OPCODE: {
                invoke_getAllUsers(ss);
                break;
            }
            case deleteUserFromGroup_OPCODE: {
                invoke_deleteUserFromGroup(ss);
                break;
            }
            case deleteUser_OPCODE:{
                invoke_deleteUser(ss);
                break;
            }
            case editUser_OPCODE:{
                invoke_editUser(ss);
                break;
            }
            default: {
                // An unknown code throws, with the number read again from the request state as the
                // message argument.
                throw new com.sun.xml.rpc.soap.streaming.SOAPProtocolViolationException("soap.operation.unrecognized", Integer.toString(ss.getRequest().getOperationCode()));
            }
        }
    }

    /**
     * Returns null, so this class supplies no default envelope encoding style of its own.
     */
    protected java.lang.String getDefaultEnvelopeEncodingStyle() {
        return null;
    }

    public java.lang.String getImplicitEnvelopeEncodingStyle() {
        return "";
    }

    /**
     * Maps a first body element QName to its opcode without touching the request state. A null
     * name gives -1, and a name that matches none of the seven goes to the base class's version.
     * The literals must equal the opcode constants: getAllUsers, for example, returns 3, the value
     * of getAllUsers_OPCODE.
     */
    public int getOpcodeForFirstBodyElementName(javax.xml.namespace.QName name) {
        if (name == null)
            return -1;
        else {
            if (name.equals(ns1_addUserToGroup_addUserToGroup_QNAME)) {
                return 0;
            }
            if (name.equals(ns1_addUser_addUser_QNAME)) {
                return 1;
            }
            if (name.equals(ns1_getUser_getUser_QNAME)) {
                return 2;
            }
            if (name.equals(ns1_getAllUsers_getAllUsers_QNAME)) {
                return 3;
            }
            if (name.equals(ns1_deleteUserFromGroup_deleteUserFromGroup_QNAME)) {
                return 4;
            }
            if (name.equals(ns1_deleteUser_deleteUser_QNAME)) {
                return 5;
            }
            if(name.equals(ns1_editUser_editUser_QNAME)){
                return 6;
            }
            // Unmatched names go to the base instead of throwing as they do in
            // peekFirstBodyElement.
            return super.getOpcodeForFirstBodyElementName(name);
        }
    }

    /**
     * Finds, by reflection, the UserManagementService method for an opcode; each parameter array
     * must list the interface method's parameter types in order, or getMethod throws
     * NoSuchMethodException.
     */
    private java.lang.reflect.Method internalGetMethodForOpcode(int opcode) throws ClassNotFoundException, NoSuchMethodException {

        switch (opcode) {
            case addUserToGroup_OPCODE: {
                // String[] is named by its JVM binary name and loaded with Class.forName, which is
                // why ClassNotFoundException is declared; String[].class refers to the same class.
                java.lang.Class _params[] = {

            java.lang.String.class, java.lang.String.class, java.lang.Class.forName("[Ljava.lang.String;"),

                };
                return com.cydavik.cc.bl.webservice.service.user.UserManagementService.class.getMethod("addUserToGroup", _params);
            }
            case addUser_OPCODE: {
                java.lang.Class _params[] = {

            java.lang.String.class, com.cydavik.cc.bl.webservice.service.user.objects.CCSGUser.class,

                };
                // addUser and editUser share this parameter list, so only the method name string
                // tells their lookups apart.
                return com.cydavik.cc.bl.webservice.service.user.UserManagementService.class.getMethod("addUser", _params);
            }
            case getUser_OPCODE: {
                java.lang.Class _params[] = {

            java.lang.String.class, java.lang.String.class,

                };
                return com.cydavik.cc.bl.webservice.service.user.UserManagementService.class.getMethod("getUser", _params);
            }
            case getAllUsers_OPCODE: {
                java.lang.Class _params[] = {

            java.lang.String.class,

                };
                // getAllUsers takes a single String, matching the one field of its request struct.
                return com.cydavik.cc.bl.webservice.service.user.UserManagementService.class.getMethod("getAllUsers", _params);
            }
            case deleteUserFromGroup_OPCODE: {
                java.lang.Class _params[] = {

            java.lang.String.class, java.lang.String.class, java.lang.Class.forName("[Ljava.lang.String;"),

                };
                return com.cydavik.cc.bl.webservice.service.user.UserManagementService.class.getMethod("deleteUserFromGroup", _params);
            }
            case deleteUser_OPCODE:{
                java.lang.Class _params[] = {
            java.lang.String.class, java.lang.String.class,

                };
                return com.cydavik.cc.bl.webservice.service.user.UserManagementService.class.getMethod("deleteUser", _params);
            }
            case editUser_OPCODE:{
                java.lang.Class _params[] = {
            java.lang.String.class, com.cydavik.cc.bl.webservice.service.user.objects.CCSGUser.class,

                };
                return com.cydavik.cc.bl.webservice.service.user.UserManagementService.class.getMethod("editUser", _params);
            }
            // Cannot be reached through getMethodForOpcode, which screens out codes outside 0 to 6
            // first; a direct call with such a code gets null.
            default: {
                return null;
            }
        }
    }

    /**
     * Per-instance cache of reflected methods indexed by opcode; its length of 7 has to grow with
     * any new operation, together with the upper bound in getMethodForOpcode.
     */
    private java.lang.reflect.Method[] methodMap = new java.lang.reflect.Method[7];

    /**
     * Returns the cached Method for an opcode and fills the slot on first use; out-of-range codes,
     * such as the -1 that getOpcodeForFirstBodyElementName gives for a null name, return null
     * without a lookup.
     */
    public java.lang.reflect.Method getMethodForOpcode(int opcode) throws ClassNotFoundException, NoSuchMethodException {

        if (opcode <= -1)
            return null;
        if (opcode >= 7)
            return null;

        // A slot stays null until a lookup succeeds; if the lookup throws, the exception
        // propagates and the slot stays null, so a later call tries again.
        if (methodMap[opcode] == null)
            methodMap[opcode] = internalGetMethodForOpcode(opcode);

        return methodMap[opcode];
    }

    /**
     * Returns the shared static array itself: a flat list of prefix and namespace pairs, here the
     * single prefix ns0, so a caller that changed it would change it for every instance.
     */
    protected java.lang.String[] getNamespaceDeclarations() {
        return myNamespace_declarations;
    }

    /**
     * The array is empty, so this class names no header as understood.
     */
    public javax.xml.namespace.QName[] getUnderstoodHeaders() {
        return understoodHeaderNames;
    }

    
    /**
     * Only delegates to the base, whose result is returned unchanged.
     */
    protected boolean preHandlingHook(com.sun.xml.rpc.server.StreamingHandlerState _state) throws Exception {

        int _lastException = 0;
        return super.preHandlingHook(_state);
    }


    protected void postResponseWritingHook(com.sun.xml.rpc.server.StreamingHandlerState _state) throws Exception {

        super.postResponseWritingHook(_state);
    }

    /**
     * Fills the fourteen request and response serializer fields from the registry, each looked up
     * by struct class and TYPE QName, then initializes the seven fault serializers with the same
     * registry. A result that is not a CombinedSerializer, or a fault serializer that is not
     * Initializable, throws ClassCastException and so fails construction.
     */
    private void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws Exception {
        // The order of these lookups does not matter, since none of them reads a field set earlier
        // in this method.
        ns1_myUserManagementService_addUser_RequestStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer( "" , com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUser_RequestStruct.class, ns1_addUser_TYPE_QNAME);

        ns1_myUserManagementService_getUser_ResponseStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer( "" , com.cydavik.cc.bl.webservice.service.user.UserManagementService_getUser_ResponseStruct.class, ns1_getUserResponse_TYPE_QNAME);

        ns1_myUserManagementService_getAllUsers_RequestStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer( "" , com.cydavik.cc.bl.webservice.service.user.UserManagementService_getAllUsers_RequestStruct.class, ns1_getAllUsers_TYPE_QNAME);

        ns1_myUserManagementService_getAllUsers_ResponseStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer( "" , com.cydavik.cc.bl.webservice.service.user.UserManagementService_getAllUsers_ResponseStruct.class, ns1_getAllUsersResponse_TYPE_QNAME);

        ns1_myUserManagementService_editUser_RequestStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer( "" , com.cydavik.cc.bl.webservice.service.user.UserManagementService_editUser_RequestStruct.class, ns1_editUser_TYPE_QNAME);

        ns1_myUserManagementService_deleteUser_ResponseStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer( "" , com.cydavik.cc.bl.webservice.service.user.UserManagementService_deleteUser_ResponseStruct.class, ns1_deleteUserResponse_TYPE_QNAME);

        ns1_myUserManagementService_getUser_RequestStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer( "" , com.cydavik.cc.bl.webservice.service.user.UserManagementService_getUser_RequestStruct.class, ns1_getUser_TYPE_QNAME);

        ns1_myUserManagementService_addUser_ResponseStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer( "" , com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUser_ResponseStruct.class, ns1_addUserResponse_TYPE_QNAME);

        ns1_myUserManagementService_deleteUser_RequestStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer( "" , com.cydavik.cc.bl.webservice.service.user.UserManagementService_deleteUser_RequestStruct.class, ns1_deleteUser_TYPE_QNAME);

        ns1_myUserManagementService_deleteUserFromGroup_ResponseStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer( "" , com.cydavik.cc.bl.webservice.service.user.UserManagementService_deleteUserFromGroup_ResponseStruct.class, ns1_deleteUserFromGroupResponse_TYPE_QNAME);

        ns1_myUserManagementService_deleteUserFromGroup_RequestStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer( "" , com.cydavik.cc.bl.webservice.service.user.UserManagementService_deleteUserFromGroup_RequestStruct.class, ns1_deleteUserFromGroup_TYPE_QNAME);

        ns1_myUserManagementService_addUserToGroup_ResponseStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer( "" , com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_ResponseStruct.class, ns1_addUserToGroupResponse_TYPE_QNAME);

        ns1_myUserManagementService_editUser_ResponseStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer( "" , com.cydavik.cc.bl.webservice.service.user.UserManagementService_editUser_ResponseStruct.class, ns1_editUserResponse_TYPE_QNAME);

        // This is the last of the fourteen lookups; the fault serializers are initialized only
        // after all of them.
        ns1_myUserManagementService_addUserToGroup_RequestStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer( "" , com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_RequestStruct.class, ns1_addUserToGroup_TYPE_QNAME);

        ((com.sun.xml.rpc.encoding.Initializable) myUserManagementService_addUserToGroup_Fault_SOAPSerializer).initialize(registry);

        ((com.sun.xml.rpc.encoding.Initializable) myUserManagementService_addUser_Fault_SOAPSerializer).initialize(registry);

        ((com.sun.xml.rpc.encoding.Initializable) myUserManagementService_getUser_Fault_SOAPSerializer).initialize(registry);

        ((com.sun.xml.rpc.encoding.Initializable) myUserManagementService_getAllUsers_Fault_SOAPSerializer).initialize(registry);

        ((com.sun.xml.rpc.encoding.Initializable) myUserManagementService_deleteUserFromGroup_Fault_SOAPSerializer).initialize(registry);

        ((com.sun.xml.rpc.encoding.Initializable) myUserManagementService_deleteUser_Fault_SOAPSerializer).initialize(registry);
        
        ((com.sun.xml.rpc.encoding.Initializable) myUserManagementService_editUser_Fault_SOAPSerializer).initialize(registry);
    }

    /**
     * Pairs the service's base namespace, which lacks the types suffix used by the element QNames
     * below, with the local name UserManagementService.
     */
    private static final javax.xml.namespace.QName portName = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user", "UserManagementService");

    // operation codes
    private static final int addUserToGroup_OPCODE = 0;
    /**
     * The codes are dense from 0 because they index methodMap directly and match the literals
     * returned by getOpcodeForFirstBodyElementName.
     */
    private static final int addUser_OPCODE = 1;
    private static final int getUser_OPCODE = 2;
    private static final int getAllUsers_OPCODE = 3;
    private static final int deleteUserFromGroup_OPCODE = 4;
    private static final int deleteUser_OPCODE = 5;
    /**
     * The highest code, 6, sets the methodMap size of 7 and the bound checked in
     * getMethodForOpcode.
     */
    private static final int editUser_OPCODE = 6;

    // - elementSerializers for exceptions -
    private final com.sun.xml.rpc.encoding.CombinedSerializer myUserManagementService_addUserToGroup_Fault_SOAPSerializer = new com.sun.xml.rpc.encoding.ReferenceableSerializerImpl(false, new com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUserToGroup_Fault_SOAPSerializer(true, false));

    /**
     * Each fault serializer wraps an operation-specific serializer in ReferenceableSerializerImpl;
     * being final fields with initializers, they exist before the constructor body calls
     * initialize.
     */
    private final com.sun.xml.rpc.encoding.CombinedSerializer myUserManagementService_addUser_Fault_SOAPSerializer = new com.sun.xml.rpc.encoding.ReferenceableSerializerImpl(false, new com.cydavik.cc.bl.webservice.service.user.UserManagementService_addUser_Fault_SOAPSerializer(true, false));

    private final com.sun.xml.rpc.encoding.CombinedSerializer myUserManagementService_getUser_Fault_SOAPSerializer = new com.sun.xml.rpc.encoding.ReferenceableSerializerImpl(false, new com.cydavik.cc.bl.webservice.service.user.UserManagementService_getUser_Fault_SOAPSerializer(true, false));

    private final com.sun.xml.rpc.encoding.CombinedSerializer myUserManagementService_getAllUsers_Fault_SOAPSerializer = new com.sun.xml.rpc.encoding.ReferenceableSerializerImpl(false, new com.cydavik.cc.bl.webservice.service.user.UserManagementService_getAllUsers_Fault_SOAPSerializer(true, false));

    private final com.sun.xml.rpc.encoding.CombinedSerializer myUserManagementService_deleteUserFromGroup_Fault_SOAPSerializer = new com.sun.xml.rpc.encoding.ReferenceableSerializerImpl(false, new com.cydavik.cc.bl.webservice.service.user.UserManagementService_deleteUserFromGroup_Fault_SOAPSerializer(true, false));

    private final com.sun.xml.rpc.encoding.CombinedSerializer myUserManagementService_deleteUser_Fault_SOAPSerializer = new com.sun.xml.rpc.encoding.ReferenceableSerializerImpl(false, new com.cydavik.cc.bl.webservice.service.user.UserManagementService_deleteUser_Fault_SOAPSerializer(true, false));
    
    /**
     * The editUser fault serializer is the seventh, one for each operation in the switch
     * statements.
     */
    private final com.sun.xml.rpc.encoding.CombinedSerializer myUserManagementService_editUser_Fault_SOAPSerializer = new com.sun.xml.rpc.encoding.ReferenceableSerializerImpl(false, new com.cydavik.cc.bl.webservice.service.user.UserManagementService_editUser_Fault_SOAPSerializer(true, false));

    /**
     * Element name of the addUserToGroup request, used to choose the opcode, to read the body and
     * to name the request block.
     */
    private static final javax.xml.namespace.QName ns1_addUserToGroup_addUserToGroup_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "addUserToGroup");

    /**
     * Has the same namespace and local name as the element QName, but serves only as the type key
     * in the serializer lookup in initialize.
     */
    private static final javax.xml.namespace.QName ns1_addUserToGroup_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "addUserToGroup");

    // - elementSerializers for operations -
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myUserManagementService_addUserToGroup_RequestStruct_LiteralSerializer;

    /**
     * Names the addUserToGroup response body block; the TYPE QName below keys the response
     * serializer.
     */
    private static final javax.xml.namespace.QName ns1_addUserToGroup_addUserToGroupResponse_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "addUserToGroupResponse");

    private static final javax.xml.namespace.QName ns1_addUserToGroupResponse_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "addUserToGroupResponse");

    // - elementSerializers for output body blocks -
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myUserManagementService_addUserToGroup_ResponseStruct_LiteralSerializer;

    /**
     * Element name matched for addUser requests and used to name their request block.
     */
    private static final javax.xml.namespace.QName ns1_addUser_addUser_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "addUser");

    private static final javax.xml.namespace.QName ns1_addUser_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "addUser");

    // - elementSerializers for operations -
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myUserManagementService_addUser_RequestStruct_LiteralSerializer;

    /**
     * Names the addUser response block built in invoke_addUser.
     */
    private static final javax.xml.namespace.QName ns1_addUser_addUserResponse_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "addUserResponse");

    private static final javax.xml.namespace.QName ns1_addUserResponse_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "addUserResponse");

    // - elementSerializers for output body blocks -
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myUserManagementService_addUser_ResponseStruct_LiteralSerializer;

    /**
     * Element name matched for getUser requests and used when reading and storing their body.
     */
    private static final javax.xml.namespace.QName ns1_getUser_getUser_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "getUser");

    private static final javax.xml.namespace.QName ns1_getUser_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "getUser");

    // - elementSerializers for operations -
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myUserManagementService_getUser_RequestStruct_LiteralSerializer;

    /**
     * Names the getUser response block that holds the returned user.
     */
    private static final javax.xml.namespace.QName ns1_getUser_getUserResponse_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "getUserResponse");

    private static final javax.xml.namespace.QName ns1_getUserResponse_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "getUserResponse");

    // - elementSerializers for output body blocks -
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myUserManagementService_getUser_ResponseStruct_LiteralSerializer;

    /**
     * Element name matched for getAllUsers requests.
     */
    private static final javax.xml.namespace.QName ns1_getAllUsers_getAllUsers_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "getAllUsers");

    private static final javax.xml.namespace.QName ns1_getAllUsers_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "getAllUsers");

    // - elementSerializers for operations -
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myUserManagementService_getAllUsers_RequestStruct_LiteralSerializer;

    /**
     * Names the getAllUsers response block that holds the returned array.
     */
    private static final javax.xml.namespace.QName ns1_getAllUsers_getAllUsersResponse_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "getAllUsersResponse");

    private static final javax.xml.namespace.QName ns1_getAllUsersResponse_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "getAllUsersResponse");

    // - elementSerializers for output body blocks -
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myUserManagementService_getAllUsers_ResponseStruct_LiteralSerializer;

    /**
     * Element name matched for deleteUserFromGroup requests.
     */
    private static final javax.xml.namespace.QName ns1_deleteUserFromGroup_deleteUserFromGroup_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "deleteUserFromGroup");

    private static final javax.xml.namespace.QName ns1_deleteUserFromGroup_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "deleteUserFromGroup");

    // - elementSerializers for operations -
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myUserManagementService_deleteUserFromGroup_RequestStruct_LiteralSerializer;

    /**
     * Names the deleteUserFromGroup response block.
     */
    private static final javax.xml.namespace.QName ns1_deleteUserFromGroup_deleteUserFromGroupResponse_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "deleteUserFromGroupResponse");

    private static final javax.xml.namespace.QName ns1_deleteUserFromGroupResponse_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "deleteUserFromGroupResponse");

    // - elementSerializers for output body blocks -
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myUserManagementService_deleteUserFromGroup_ResponseStruct_LiteralSerializer;

    /**
     * Element name matched for deleteUser requests.
     */
    private static final javax.xml.namespace.QName ns1_deleteUser_deleteUser_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "deleteUser");

    private static final javax.xml.namespace.QName ns1_deleteUser_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "deleteUser");

    // - elementSerializers for operations -
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myUserManagementService_deleteUser_RequestStruct_LiteralSerializer;

    /**
     * Names the deleteUser response block.
     */
    private static final javax.xml.namespace.QName ns1_deleteUser_deleteUserResponse_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "deleteUserResponse");

    private static final javax.xml.namespace.QName ns1_deleteUserResponse_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "deleteUserResponse");

    // - elementSerializers for output body blocks -
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myUserManagementService_deleteUser_ResponseStruct_LiteralSerializer;
    
    /**
     * Element name matched for editUser requests; it is the last name tested in
     * peekFirstBodyElement.
     */
    private static final javax.xml.namespace.QName ns1_editUser_editUser_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "editUser");

    private static final javax.xml.namespace.QName ns1_editUser_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "editUser");

    // - elementSerializers for operations -
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myUserManagementService_editUser_RequestStruct_LiteralSerializer;

    /**
     * Names the editUser response block.
     */
    private static final javax.xml.namespace.QName ns1_editUser_editUserResponse_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "editUserResponse");

    private static final javax.xml.namespace.QName ns1_editUserResponse_TYPE_QNAME = new javax.xml.namespace.QName("http://com.cydavik.cc.bl.webservice.service.user/types", "editUserResponse");

    // - elementSerializers for output body blocks -
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myUserManagementService_editUser_ResponseStruct_LiteralSerializer;

    /**
     * Binds ns0 to the same types namespace that every element and type QName in this class uses.
     */
    private static final java.lang.String[] myNamespace_declarations = { "ns0", "http://com.cydavik.cc.bl.webservice.service.user/types" };

    // - understoodHeaderNames -
    private static final javax.xml.namespace.QName[] understoodHeaderNames = new javax.xml.namespace.QName[0];
}
