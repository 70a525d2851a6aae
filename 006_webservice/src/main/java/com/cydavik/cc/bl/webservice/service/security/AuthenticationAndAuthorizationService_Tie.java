/*
 * Serves five SOAP operations by decoding each request body element into a request struct, calling
 * the matching method on the target `AuthenticationAndAuthorizationService`, and encoding the
 * result or a fault as the response body. A request passes through three steps in order.
 * `peekFirstBodyElement` maps the body element's QName to an opcode stored on the request.
 * `readFirstBodyElement` switches on that opcode to deserialize the element into a `SOAPBlockInfo`
 * body. `processingHook` switches on it again to pick an `invoke_` method that builds the
 * response. The opcode constants, QName fields and serializer fields are shared by all three
 * steps, and the serializer fields are filled once by `initialize` during construction.
 */
package com.cydavik.cc.bl.webservice.service.security;

import com.sun.xml.rpc.encoding.SOAPFaultInfoSerializer;

import java.lang.reflect.Method;

import javax.xml.namespace.QName;

/**
 * Server-side dispatcher built on `TieBase`. It holds no per-request state of its own: everything
 * about a call travels in the `StreamingHandlerState` argument. The only mutable instance state is
 * the serializer fields, set once at construction, and the lazily filled `methodMap` cache.
 */
public class AuthenticationAndAuthorizationService_Tie extends
        com.sun.xml.rpc.server.TieBase implements
        com.sun.xml.rpc.encoding.SerializerConstants {

    /**
     * Builds the serializer registry and hands it to the base class, then resolves this class's
     * serializers from it. Any failure while building or looking up serializers propagates as an
     * `Exception`, and no instance is created.
     */
    public AuthenticationAndAuthorizationService_Tie() throws Exception {
        // A fresh `CC_SG_AuthenticationAndAuthorizationService_SerializerRegistry` is created for
        // each instance, and its `getRegistry()` result is what the base constructor receives.
        super(
                new com.cydavik.cc.bl.webservice.service.security.CC_SG_AuthenticationAndAuthorizationService_SerializerRegistry()
                        .getRegistry());
        // Runs after `super` returns, and Java runs the instance field initializers before this
        // line. That means the five `_Fault_SOAPSerializer` fields already hold objects when
        // `initialize` casts them to `Initializable`, and the literal serializer fields are still
        // null until this call fills them.
        initialize(internalTypeMappingRegistry);
    }

    /**
     * Handles a decoded signOff request by passing its two strings to the target's `signOff` and
     * wrapping the boolean result in a signOffResponse block. Only
     * `AuthenticationAndAuthorizationException` and `SOAPFaultException` become SOAP faults here.
     * Any other exception from the target escapes through `throws Exception`.
     */
    private void invoke_signOff(
            com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {

        com.sun.xml.rpc.soap.message.SOAPBlockInfo block = null;
        // The body value was set by `deserialize_signOff` through `readFirstBodyElement`, so this
        // method depends on that step having run for the same state.
        Object obj = state.getRequest().getBody().getValue();
        AuthenticationAndAuthorizationService_signOff_RequestStruct struct = null;
        // The deserializer may hand back a `SOAPDeserializationState` wrapper rather than the
        // finished struct. In that case the struct is taken from `getInstance()`, and otherwise
        // the value is cast directly. A value of any other type fails here with a
        // `ClassCastException`.
        if (obj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState) {
            struct = (AuthenticationAndAuthorizationService_signOff_RequestStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) obj)
                    .getInstance();
        } else {
            struct = (AuthenticationAndAuthorizationService_signOff_RequestStruct) obj;
        }
        try {
            // `getString_1` and `getString_2` go to the target in that order. Whether either may
            // be null depends on the request struct's serializer and the target, not on this
            // method.
            boolean _result = ((AuthenticationAndAuthorizationService) getTarget())
                    .signOff(struct.getString_1(), struct.getString_2());
            AuthenticationAndAuthorizationService_signOff_ResponseStruct _responseStruct = new AuthenticationAndAuthorizationService_signOff_ResponseStruct();
            _responseStruct.setResult(_result);
            // The response element is named signOffResponse in the types namespace. Its serializer
            // is the one `initialize` looked up under the signOffResponse type QName.
            block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                    ns1_signOff_signOffResponse_QNAME);
            block.setValue(_responseStruct);
            block
                    .setSerializer(ns1_myAuthenticationAndAuthorizationService_signOff_ResponseStruct_LiteralSerializer);
            // Replacing the response body is the whole effect of a successful call. Nothing is
            // returned from this method.
            state.getResponse().setBody(block);
        } catch (
                com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException e) {
            // A domain exception becomes a Server fault. The fault string is the fixed exception
            // class name, the actor is null and the exception object itself is the detail. The
            // operation-specific fault serializer below is what turns that detail into XML.
            com.sun.xml.rpc.soap.message.SOAPFaultInfo fault = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(
                    com.sun.xml.rpc.encoding.soap.SOAPConstants.FAULT_CODE_SERVER,
                    "com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException",
                    null, e);
            com.sun.xml.rpc.soap.message.SOAPBlockInfo faultInfo = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                    com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
            faultInfo.setValue(fault);
            // Uses the signOff fault serializer. It must have been initialized with the registry
            // in `initialize`, or writing the fault cannot use it.
            faultInfo
                    .setSerializer(myAuthenticationAndAuthorizationService_signOff_Fault_SOAPSerializer);
            state.getResponse().setBody(faultInfo);
            // Marks the response as a failure so it is treated as a fault rather than a normal
            // reply. The body alone does not carry that flag.
            state.getResponse().setFailure(true);
        } catch (javax.xml.rpc.soap.SOAPFaultException soapFaultException) {
            // A `SOAPFaultException` thrown by the target is passed through unchanged. Its code,
            // string, actor and detail are copied into a new `SOAPFaultInfo`, not wrapped as
            // detail like the domain exception above.
            com.sun.xml.rpc.soap.message.SOAPFaultInfo fault = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(
                    soapFaultException.getFaultCode(), soapFaultException
                            .getFaultString(), soapFaultException
                            .getFaultActor(), soapFaultException.getDetail());
            com.sun.xml.rpc.soap.message.SOAPBlockInfo faultInfo = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                    com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
            faultInfo.setValue(fault);
            // The generic `SOAPFaultInfoSerializer` gets `true` as its second argument only when
            // the exception carries no detail. For example, a fault with a null detail yields `new
            // SOAPFaultInfoSerializer(false, true)`.
            faultInfo.setSerializer(new SOAPFaultInfoSerializer(false,
                    (soapFaultException.getDetail() == null)));
            state.getResponse().setBody(faultInfo);
            state.getResponse().setFailure(true);
        }

    }

    /**
     * Same pattern as `invoke_signOff`. This one takes the two ints from the getAllUserGroups
     * request struct, passes them to `getAllUserGroups` in order, and returns the `String[]`
     * result in a getAllUserGroupsResponse block. The fault branches differ only in the fault
     * serializer used for the domain exception.
     */
    private void invoke_getAllUserGroups(
            com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {

        com.sun.xml.rpc.soap.message.SOAPBlockInfo block = null;
        Object obj = state.getRequest().getBody().getValue();
        AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct struct = null;
        if (obj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState) {
            struct = (AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) obj)
                    .getInstance();
        } else {
            struct = (AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct) obj;
        }
        try {
            // The ints are forwarded unchecked. Any range rules, such as negative or oversized
            // values, are left to the target method.
            java.lang.String[] _result = ((AuthenticationAndAuthorizationService) getTarget())
                    .getAllUserGroups(struct.getInt_1(), struct.getInt_2());
            AuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct _responseStruct = new AuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct();
            // The array is stored as returned, so a null or empty array from the target is what
            // the response serializer receives.
            _responseStruct.setResult(_result);
            block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                    ns1_getAllUserGroups_getAllUserGroupsResponse_QNAME);
            block.setValue(_responseStruct);
            block
                    .setSerializer(ns1_myAuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct_LiteralSerializer);
            state.getResponse().setBody(block);
        } catch (
                com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException e) {
            com.sun.xml.rpc.soap.message.SOAPFaultInfo fault = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(
                    com.sun.xml.rpc.encoding.soap.SOAPConstants.FAULT_CODE_SERVER,
                    "com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException",
                    null, e);
            com.sun.xml.rpc.soap.message.SOAPBlockInfo faultInfo = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                    com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
            faultInfo.setValue(fault);
            faultInfo
                    .setSerializer(myAuthenticationAndAuthorizationService_getAllUserGroups_Fault_SOAPSerializer);
            state.getResponse().setBody(faultInfo);
            state.getResponse().setFailure(true);
        } catch (javax.xml.rpc.soap.SOAPFaultException soapFaultException) {
            com.sun.xml.rpc.soap.message.SOAPFaultInfo fault = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(
                    soapFaultException.getFaultCode(), soapFaultException
                            .getFaultString(), soapFaultException
                            .getFaultActor(), soapFaultException.getDetail());
            com.sun.xml.rpc.soap.message.SOAPBlockInfo faultInfo = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                    com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
            faultInfo.setValue(fault);
            faultInfo.setSerializer(new SOAPFaultInfoSerializer(false,
                    (soapFaultException.getDetail() == null)));
            state.getResponse().setBody(faultInfo);
            state.getResponse().setFailure(true);
        }

    }

    /**
     * Same pattern as `invoke_signOff`. This one forwards the two request strings to
     * `authenticate` and returns its `String[]` result in an authenticateResponse block. Domain
     * failures are written with the authenticate fault serializer.
     */
    private void invoke_authenticate(
            com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {

        com.sun.xml.rpc.soap.message.SOAPBlockInfo block = null;
        Object obj = state.getRequest().getBody().getValue();
        AuthenticationAndAuthorizationService_authenticate_RequestStruct struct = null;
        if (obj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState) {
            struct = (AuthenticationAndAuthorizationService_authenticate_RequestStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) obj)
                    .getInstance();
        } else {
            struct = (AuthenticationAndAuthorizationService_authenticate_RequestStruct) obj;
        }
        try {
            // The target's exception determines which fault branch runs. A successful return, even
            // with a null array, always produces a normal response.
            java.lang.String[] _result = ((AuthenticationAndAuthorizationService) getTarget())
                    .authenticate(struct.getString_1(), struct.getString_2());
            AuthenticationAndAuthorizationService_authenticate_ResponseStruct _responseStruct = new AuthenticationAndAuthorizationService_authenticate_ResponseStruct();
            _responseStruct.setResult(_result);
            block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                    ns1_authenticate_authenticateResponse_QNAME);
            block.setValue(_responseStruct);
            block
                    .setSerializer(ns1_myAuthenticationAndAuthorizationService_authenticate_ResponseStruct_LiteralSerializer);
            state.getResponse().setBody(block);
        } catch (
                com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException e) {
            com.sun.xml.rpc.soap.message.SOAPFaultInfo fault = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(
                    com.sun.xml.rpc.encoding.soap.SOAPConstants.FAULT_CODE_SERVER,
                    "com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException",
                    null, e);
            com.sun.xml.rpc.soap.message.SOAPBlockInfo faultInfo = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                    com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
            faultInfo.setValue(fault);
            faultInfo
                    .setSerializer(myAuthenticationAndAuthorizationService_authenticate_Fault_SOAPSerializer);
            state.getResponse().setBody(faultInfo);
            state.getResponse().setFailure(true);
        } catch (javax.xml.rpc.soap.SOAPFaultException soapFaultException) {
            com.sun.xml.rpc.soap.message.SOAPFaultInfo fault = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(
                    soapFaultException.getFaultCode(), soapFaultException
                            .getFaultString(), soapFaultException
                            .getFaultActor(), soapFaultException.getDetail());
            com.sun.xml.rpc.soap.message.SOAPBlockInfo faultInfo = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                    com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
            faultInfo.setValue(fault);
            faultInfo.setSerializer(new SOAPFaultInfoSerializer(false,
                    (soapFaultException.getDetail() == null)));
            state.getResponse().setBody(faultInfo);
            state.getResponse().setFailure(true);
        }

    }

    /**
     * Same pattern as `invoke_signOff`. This one forwards the two request strings to `signOn` and
     * returns its single `String` result in a signOnResponse block. Domain failures are written
     * with the signOn fault serializer.
     */
    private void invoke_signOn(
            com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {

        com.sun.xml.rpc.soap.message.SOAPBlockInfo block = null;
        Object obj = state.getRequest().getBody().getValue();
        AuthenticationAndAuthorizationService_signOn_RequestStruct struct = null;
        if (obj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState) {
            struct = (AuthenticationAndAuthorizationService_signOn_RequestStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) obj)
                    .getInstance();
        } else {
            struct = (AuthenticationAndAuthorizationService_signOn_RequestStruct) obj;
        }
        try {
            java.lang.String _result = ((AuthenticationAndAuthorizationService) getTarget())
                    .signOn(struct.getString_1(), struct.getString_2());
            AuthenticationAndAuthorizationService_signOn_ResponseStruct _responseStruct = new AuthenticationAndAuthorizationService_signOn_ResponseStruct();
            // A null string from the target is stored as-is. How it appears on the wire is decided
            // by the signOn response serializer.
            _responseStruct.setResult(_result);
            block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                    ns1_signOn_signOnResponse_QNAME);
            block.setValue(_responseStruct);
            block
                    .setSerializer(ns1_myAuthenticationAndAuthorizationService_signOn_ResponseStruct_LiteralSerializer);
            state.getResponse().setBody(block);
        } catch (
                com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException e) {
            com.sun.xml.rpc.soap.message.SOAPFaultInfo fault = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(
                    com.sun.xml.rpc.encoding.soap.SOAPConstants.FAULT_CODE_SERVER,
                    "com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException",
                    null, e);
            com.sun.xml.rpc.soap.message.SOAPBlockInfo faultInfo = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                    com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
            faultInfo.setValue(fault);
            faultInfo
                    .setSerializer(myAuthenticationAndAuthorizationService_signOn_Fault_SOAPSerializer);
            state.getResponse().setBody(faultInfo);
            state.getResponse().setFailure(true);
        } catch (javax.xml.rpc.soap.SOAPFaultException soapFaultException) {
            com.sun.xml.rpc.soap.message.SOAPFaultInfo fault = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(
                    soapFaultException.getFaultCode(), soapFaultException
                            .getFaultString(), soapFaultException
                            .getFaultActor(), soapFaultException.getDetail());
            com.sun.xml.rpc.soap.message.SOAPBlockInfo faultInfo = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                    com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
            faultInfo.setValue(fault);
            faultInfo.setSerializer(new SOAPFaultInfoSerializer(false,
                    (soapFaultException.getDetail() == null)));
            state.getResponse().setBody(faultInfo);
            state.getResponse().setFailure(true);
        }

    }

    /**
     * Same pattern as the other invoke methods, except that the target's `getAllUserGroupsCount`
     * takes no arguments. Its int result goes into a getAllUserGroupsCountResponse block.
     */
    private void invoke_getAllUserGroupsCount(
            com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {

        com.sun.xml.rpc.soap.message.SOAPBlockInfo block = null;
        // The request struct is still unwrapped and cast, so a body of the wrong type fails here
        // even though none of its fields are read below.
        Object obj = state.getRequest().getBody().getValue();
        AuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct struct = null;
        if (obj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState) {
            struct = (AuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) obj)
                    .getInstance();
        } else {
            struct = (AuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct) obj;
        }
        try {
            // The count is an `int`, so the response always carries a value. There is no null case
            // as there is for the array and string results.
            int _result = ((AuthenticationAndAuthorizationService) getTarget())
                    .getAllUserGroupsCount();
            AuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct _responseStruct = new AuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct();
            _responseStruct.setResult(_result);
            block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                    ns1_getAllUserGroupsCount_getAllUserGroupsCountResponse_QNAME);
            block.setValue(_responseStruct);
            block
                    .setSerializer(ns1_myAuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct_LiteralSerializer);
            state.getResponse().setBody(block);
        } catch (
                com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException e) {
            com.sun.xml.rpc.soap.message.SOAPFaultInfo fault = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(
                    com.sun.xml.rpc.encoding.soap.SOAPConstants.FAULT_CODE_SERVER,
                    "com.cydavik.cc.bl.webservice.service.security.exceptions.AuthenticationAndAuthorizationException",
                    null, e);
            com.sun.xml.rpc.soap.message.SOAPBlockInfo faultInfo = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                    com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
            faultInfo.setValue(fault);
            faultInfo
                    .setSerializer(myAuthenticationAndAuthorizationService_getAllUserGroupsCount_Fault_SOAPSerializer);
            state.getResponse().setBody(faultInfo);
            state.getResponse().setFailure(true);
        } catch (javax.xml.rpc.soap.SOAPFaultException soapFaultException) {
            com.sun.xml.rpc.soap.message.SOAPFaultInfo fault = new com.sun.xml.rpc.soap.message.SOAPFaultInfo(
                    soapFaultException.getFaultCode(), soapFaultException
                            .getFaultString(), soapFaultException
                            .getFaultActor(), soapFaultException.getDetail());
            com.sun.xml.rpc.soap.message.SOAPBlockInfo faultInfo = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                    com.sun.xml.rpc.encoding.soap.SOAPConstants.QNAME_SOAP_FAULT);
            faultInfo.setValue(fault);
            faultInfo.setSerializer(new SOAPFaultInfoSerializer(false,
                    (soapFaultException.getDetail() == null)));
            state.getResponse().setBody(faultInfo);
            state.getResponse().setFailure(true);
        }

    }

    /**
     * Sets the request's operation code from the body element name alone, without consuming the
     * element. `readFirstBodyElement` and `processingHook` both switch on this code, so it must be
     * set before either runs. Names are compared as full QNames, so the types namespace must match
     * as well as the local name.
     */
    protected void peekFirstBodyElement(com.sun.xml.rpc.streaming.XMLReader r,
            com.sun.xml.rpc.encoding.SOAPDeserializationContext context,
            com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
        if (r.getName().equals(ns1_signOff_signOff_QNAME)) {
            state.getRequest().setOperationCode(signOff_OPCODE);
        } else if (r.getName().equals(ns1_getAllUserGroups_getAllUserGroups_QNAME)) {
            state.getRequest().setOperationCode(getAllUserGroups_OPCODE);
        } else if (r.getName().equals(ns1_authenticate_authenticate_QNAME)) {
            state.getRequest().setOperationCode(authenticate_OPCODE);
        } else if (r.getName().equals(ns1_signOn_signOn_QNAME)) {
            state.getRequest().setOperationCode(signOn_OPCODE);
        } else if (r.getName().equals(ns1_getAllUserGroupsCount_getAllUserGroupsCount_QNAME)) {
            state.getRequest().setOperationCode(getAllUserGroupsCount_OPCODE);
        } else {
            // An element name outside the five operations is rejected here. The exception carries
            // the offending QName's string form.
            throw new com.sun.xml.rpc.soap.streaming.SOAPProtocolViolationException(
                    "soap.operation.unrecognized", r.getName().toString());
        }

    }

    /**
     * Deserializes the body element for the opcode already chosen by `peekFirstBodyElement`. Each
     * branch stores a `SOAPBlockInfo` as the request body, which is exactly what the matching
     * `invoke_` method later reads.
     */
    protected void readFirstBodyElement(com.sun.xml.rpc.streaming.XMLReader r,
            com.sun.xml.rpc.encoding.SOAPDeserializationContext context,
            com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
        int opcode = state.getRequest().getOperationCode();
        switch (opcode) {
        case signOff_OPCODE:
            deserialize_signOff(r, context, state);
            break;
        case getAllUserGroups_OPCODE:
            deserialize_getAllUserGroups(r, context, state);
            break;
        case authenticate_OPCODE:
            deserialize_authenticate(r, context, state);
            break;
        case signOn_OPCODE:
            deserialize_signOn(r, context, state);
            break;
        case getAllUserGroupsCount_OPCODE:
            deserialize_getAllUserGroupsCount(r, context, state);
            break;
        default:
            // Only reachable if the opcode was set by something other than `peekFirstBodyElement`,
            // because that method already rejects unknown names. The message carries the number,
            // not a QName.
            throw new com.sun.xml.rpc.soap.streaming.SOAPProtocolViolationException(
                    "soap.operation.unrecognized", java.lang.Integer
                            .toString(opcode));
        }

    }

    /**
     * Reads the signOff element with the request-struct serializer and stores the result, which
     * may be the struct or a `SOAPDeserializationState`, as the request body under the same QName.
     */
    private void deserialize_signOff(com.sun.xml.rpc.streaming.XMLReader r,
            com.sun.xml.rpc.encoding.SOAPDeserializationContext context,
            com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
        com.sun.xml.rpc.soap.message.SOAPBlockInfo block = null;
        Object value = null;
        // The element QName passed in is the name the serializer expects to be reading. The reader
        // is positioned on that element because `peekFirstBodyElement` matched its name.
        value = ns1_myAuthenticationAndAuthorizationService_signOff_RequestStruct_LiteralSerializer
                .deserialize(ns1_signOff_signOff_QNAME, r, context);
        block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                ns1_signOff_signOff_QNAME);
        block.setValue(value);
        // Replaces the request body. `invoke_signOff` reads it back through
        // `getBody().getValue()`.
        state.getRequest().setBody(block);
    }

    /**
     * Same as `deserialize_signOff`, but uses the getAllUserGroups request-struct serializer and
     * element QName.
     */
    private void deserialize_getAllUserGroups(
            com.sun.xml.rpc.streaming.XMLReader r,
            com.sun.xml.rpc.encoding.SOAPDeserializationContext context,
            com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
        com.sun.xml.rpc.soap.message.SOAPBlockInfo block = null;
        Object value = null;
        value = ns1_myAuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct_LiteralSerializer
                .deserialize(ns1_getAllUserGroups_getAllUserGroups_QNAME, r,
                        context);
        block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                ns1_getAllUserGroups_getAllUserGroups_QNAME);
        block.setValue(value);
        state.getRequest().setBody(block);
    }

    /**
     * Same as `deserialize_signOff`, but uses the authenticate request-struct serializer and
     * element QName.
     */
    private void deserialize_authenticate(
            com.sun.xml.rpc.streaming.XMLReader r,
            com.sun.xml.rpc.encoding.SOAPDeserializationContext context,
            com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
        com.sun.xml.rpc.soap.message.SOAPBlockInfo block = null;
        Object value = null;
        value = ns1_myAuthenticationAndAuthorizationService_authenticate_RequestStruct_LiteralSerializer
                .deserialize(ns1_authenticate_authenticate_QNAME, r, context);
        block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                ns1_authenticate_authenticate_QNAME);
        block.setValue(value);
        state.getRequest().setBody(block);
    }

    /**
     * Same as `deserialize_signOff`, but uses the signOn request-struct serializer and element
     * QName.
     */
    private void deserialize_signOn(com.sun.xml.rpc.streaming.XMLReader r,
            com.sun.xml.rpc.encoding.SOAPDeserializationContext context,
            com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
        com.sun.xml.rpc.soap.message.SOAPBlockInfo block = null;
        Object value = null;
        value = ns1_myAuthenticationAndAuthorizationService_signOn_RequestStruct_LiteralSerializer
                .deserialize(ns1_signOn_signOn_QNAME, r, context);
        block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                ns1_signOn_signOn_QNAME);
        block.setValue(value);
        state.getRequest().setBody(block);
    }

    /**
     * Same as `deserialize_signOff`, but uses the getAllUserGroupsCount request-struct serializer
     * and element QName. The element is still read and stored even though the invoke step uses
     * none of its contents.
     */
    private void deserialize_getAllUserGroupsCount(
            com.sun.xml.rpc.streaming.XMLReader r,
            com.sun.xml.rpc.encoding.SOAPDeserializationContext context,
            com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
        com.sun.xml.rpc.soap.message.SOAPBlockInfo block = null;
        Object value = null;
        value = ns1_myAuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct_LiteralSerializer
                .deserialize(ns1_getAllUserGroupsCount_getAllUserGroupsCount_QNAME,
                        r, context);
        block = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
                ns1_getAllUserGroupsCount_getAllUserGroupsCount_QNAME);
        block.setValue(value);
        state.getRequest().setBody(block);
    }

    /**
     * Dispatches to the `invoke_` method for the request's opcode. At this point the request body
     * must already hold the deserialized struct, and each invoke method leaves either a result
     * block or a fault block as the response body.
     */
    protected void processingHook(
            com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
        int opcode = state.getRequest().getOperationCode();
        switch (opcode) {
        case signOff_OPCODE:
            invoke_signOff(state);
            break;
        case getAllUserGroups_OPCODE:
            invoke_getAllUserGroups(state);
            break;
        case authenticate_OPCODE:
            invoke_authenticate(state);
            break;
        case signOn_OPCODE:
            invoke_signOn(state);
            break;
        case getAllUserGroupsCount_OPCODE:
            invoke_getAllUserGroupsCount(state);
            break;
        default:
            // Same unrecognized-operation error as in `readFirstBodyElement`, built from the
            // opcode read again from the request.
            throw new com.sun.xml.rpc.soap.streaming.SOAPProtocolViolationException(
                    "soap.operation.unrecognized", java.lang.Integer
                            .toString(state.getRequest().getOperationCode()));
        }

    }

    /**
     * Both encoding-style answers below are fixed values. Neither depends on the request or the
     * operation.
     */
    protected String getDefaultEnvelopeEncodingStyle() {
        return null;
    }

    public String getImplicitEnvelopeEncodingStyle() {
        return "";
    }

    /**
     * Maps a body element QName to the same opcodes that `peekFirstBodyElement` sets. A null name
     * gives -1, and names outside the five operations are left to the base class rather than
     * rejected.
     */
    public int getOpcodeForFirstBodyElementName(javax.xml.namespace.QName name) {
        if (name == null) {
            return -1;
        } else if (name.equals(ns1_signOff_signOff_QNAME)) {
            return signOff_OPCODE;
        } else if (name.equals(ns1_getAllUserGroups_getAllUserGroups_QNAME)) {
            return getAllUserGroups_OPCODE;
        } else if (name.equals(ns1_authenticate_authenticate_QNAME)) {
            return authenticate_OPCODE;
        } else if (name.equals(ns1_signOn_signOn_QNAME)) {
            return signOn_OPCODE;
        } else if (name.equals(ns1_getAllUserGroupsCount_getAllUserGroupsCount_QNAME)) {
            return getAllUserGroupsCount_OPCODE;
        } else {
            // Whatever the base class returns for other names is passed through unchanged. A value
            // below 0 or at least 5 makes `getMethodForOpcode` return null.
            return super.getOpcodeForFirstBodyElementName(name);
        }
    }

    /**
     * Resolves the reflected interface method for an opcode by name and exact parameter types. For
     * example, opcode 1 looks up `getAllUserGroups(int, int)`. A signature change on
     * `AuthenticationAndAuthorizationService` without a matching change here makes `getMethod`
     * throw `NoSuchMethodException`.
     */
    private java.lang.reflect.Method internalGetMethodForOpcode(
            int opcode)
            throws java.lang.ClassNotFoundException,
            java.lang.NoSuchMethodException {

        java.lang.reflect.Method result = null;
        switch (opcode) {
        case signOff_OPCODE:
            // signOff, authenticate and signOn all take two `String` parameters. Only the method
            // name tells these three cases apart.
            java.lang.Class[] value1_signOff = { java.lang.String.class,
                    java.lang.String.class };
            result = AuthenticationAndAuthorizationService.class.getMethod("signOff",
                    value1_signOff);
            break;
        case getAllUserGroups_OPCODE:
            java.lang.Class[] value1_getAllUserGroups = { int.class, int.class };
            result = AuthenticationAndAuthorizationService.class.getMethod("getAllUserGroups",
                    value1_getAllUserGroups);
            break;
        case authenticate_OPCODE:
            java.lang.Class[] value1_authenticate = { java.lang.String.class,
                    java.lang.String.class };
            result = AuthenticationAndAuthorizationService.class.getMethod("authenticate",
                    value1_authenticate);
            break;
        case signOn_OPCODE:
            java.lang.Class[] value1_signOn = { java.lang.String.class,
                    java.lang.String.class };
            result = AuthenticationAndAuthorizationService.class.getMethod("signOn",
                    value1_signOn);
            break;
        case getAllUserGroupsCount_OPCODE:
            // An empty parameter array matches only the no-argument `getAllUserGroupsCount()`.
            java.lang.Class[] value1_getAllUserGroupsCount = new java.lang.Class[0];
            result = AuthenticationAndAuthorizationService.class.getMethod("getAllUserGroupsCount",
                    value1_getAllUserGroupsCount);
            break;
        default:
            // Only reached for opcodes outside 0..4, which `getMethodForOpcode` already filters
            // out before calling this method.
            result = null;
        }
        return result;

    }

    /**
     * Cache indexed by opcode, so its length of 5 must cover the highest opcode, 4. Slots start
     * null and are filled on first lookup.
     */
    private java.lang.reflect.Method methodMap[] = (java.lang.reflect.Method[]) new java.lang.reflect.Method[5];

    /**
     * Returns the cached reflected method for an opcode, resolving it on first use. For example,
     * the first call with 3 finds `methodMap[3]` null, stores `signOn(String, String)` there and
     * returns it. A second call with 3 returns the stored object without reflection.
     */
    public Method getMethodForOpcode(int opcode)
            throws ClassNotFoundException, NoSuchMethodException {
        // Negative opcodes, including the -1 returned for a null QName, yield null instead of an
        // index error.
        if (opcode <= -1)
            return null;
        // Opcode 5 or above, which is `methodMap.length`, also yields null, so no array access
        // goes past the end.
        if (opcode >= methodMap.length)
            return null;

        // A null slot triggers resolution each time, so a lookup that failed with an exception is
        // retried on the next call.
        if (methodMap[opcode] == null)
            methodMap[opcode] = internalGetMethodForOpcode(opcode);

        return methodMap[opcode];
    }

    /**
     * Returns the shared static array itself, which pairs the prefix ns0 with the types namespace.
     */
    protected String[] getNamespaceDeclarations() {
        return myNamespace_declarations;
    }

    /**
     * Returns the shared empty array, so no SOAP header is declared as understood by this
     * endpoint.
     */
    public QName[] getUnderstoodHeaders() {
        return understoodHeaderNames;
    }

    /**
     * Adds no checks of its own. The result of the base class hook is returned as-is.
     */
    protected boolean preHandlingHook(
            com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
        int opcode = 0;
        return super.preHandlingHook(state);
    }

    /**
     * Only forwards to the base class after the response has been written. No per-operation work
     * happens here.
     */
    protected void postResponseWritingHook(
            com.sun.xml.rpc.server.StreamingHandlerState state) throws Exception {
        super.postResponseWritingHook(state);

    }

    /**
     * Fills the ten literal serializer fields by looking up each request and response struct class
     * under its TYPE QName in the registry. It then initializes the five fault serializers with
     * the same registry. The `invoke_` and `deserialize_` methods use these fields, so a lookup
     * that returns null or fails leaves the matching operation unusable. A thrown exception aborts
     * construction.
     */
    private void initialize(
            com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry)
            throws Exception {
        // The cast to `CombinedSerializer` fails with `ClassCastException` if the registry returns
        // another serializer type. The first argument is an empty encoding-style string passed
        // unchanged to the registry.
        ns1_myAuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
                "",
                com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct.class,
                ns1_getAllUserGroupsCountResponse_TYPE_QNAME);
        ns1_myAuthenticationAndAuthorizationService_authenticate_ResponseStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
                "",
                com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_authenticate_ResponseStruct.class,
                ns1_authenticateResponse_TYPE_QNAME);
        ns1_myAuthenticationAndAuthorizationService_signOn_ResponseStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
                "",
                com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOn_ResponseStruct.class,
                ns1_signOnResponse_TYPE_QNAME);
        ns1_myAuthenticationAndAuthorizationService_signOff_ResponseStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
                "",
                com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOff_ResponseStruct.class,
                ns1_signOffResponse_TYPE_QNAME);
        ns1_myAuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
                "",
                com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct.class,
                ns1_getAllUserGroupsResponse_TYPE_QNAME);
        ns1_myAuthenticationAndAuthorizationService_authenticate_RequestStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
                "",
                com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_authenticate_RequestStruct.class,
                ns1_authenticate_TYPE_QNAME);
        ns1_myAuthenticationAndAuthorizationService_signOn_RequestStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
                "",
                com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOn_RequestStruct.class,
                ns1_signOn_TYPE_QNAME);
        ns1_myAuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
                "",
                com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct.class,
                ns1_getAllUserGroupsCount_TYPE_QNAME);
        ns1_myAuthenticationAndAuthorizationService_signOff_RequestStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
                "",
                com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOff_RequestStruct.class,
                ns1_signOff_TYPE_QNAME);
        ns1_myAuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct_LiteralSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer(
                "",
                com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct.class,
                ns1_getAllUserGroups_TYPE_QNAME);
        ((com.sun.xml.rpc.encoding.Initializable) myAuthenticationAndAuthorizationService_signOff_Fault_SOAPSerializer)
                .initialize(registry);
        ((com.sun.xml.rpc.encoding.Initializable) myAuthenticationAndAuthorizationService_getAllUserGroups_Fault_SOAPSerializer)
                .initialize(registry);
        ((com.sun.xml.rpc.encoding.Initializable) myAuthenticationAndAuthorizationService_authenticate_Fault_SOAPSerializer)
                .initialize(registry);
        ((com.sun.xml.rpc.encoding.Initializable) myAuthenticationAndAuthorizationService_signOn_Fault_SOAPSerializer)
                .initialize(registry);
        ((com.sun.xml.rpc.encoding.Initializable) myAuthenticationAndAuthorizationService_getAllUserGroupsCount_Fault_SOAPSerializer)
                .initialize(registry);

    }

    /**
     * A QName in the service namespace. It differs from the types namespace used by every element
     * and type QName below.
     */
    private static final javax.xml.namespace.QName portName = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security",
            "AuthenticationAndAuthorizationService");

    /**
     * Opcodes 0 to 4 are dense, and they double as indexes into `methodMap`. A new operation would
     * need the next free number, a larger `methodMap` and a case in every opcode switch.
     */
    private static final int signOff_OPCODE = 0;

    private static final int getAllUserGroups_OPCODE = 1;

    private static final int authenticate_OPCODE = 2;

    private static final int signOn_OPCODE = 3;

    private static final int getAllUserGroupsCount_OPCODE = 4;

    /**
     * Each operation has its own fault serializer, built here in a field initializer. It is
     * created before the constructor body runs but needs `initialize` to complete it.
     */
    private final com.sun.xml.rpc.encoding.CombinedSerializer myAuthenticationAndAuthorizationService_signOff_Fault_SOAPSerializer = new com.sun.xml.rpc.encoding.ReferenceableSerializerImpl(
            false,
            new com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOff_Fault_SOAPSerializer(
                    true, false));

    private final com.sun.xml.rpc.encoding.CombinedSerializer myAuthenticationAndAuthorizationService_getAllUserGroups_Fault_SOAPSerializer = new com.sun.xml.rpc.encoding.ReferenceableSerializerImpl(
            false,
            new com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroups_Fault_SOAPSerializer(
                    true, false));

    private final com.sun.xml.rpc.encoding.CombinedSerializer myAuthenticationAndAuthorizationService_authenticate_Fault_SOAPSerializer = new com.sun.xml.rpc.encoding.ReferenceableSerializerImpl(
            false,
            new com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_authenticate_Fault_SOAPSerializer(
                    true, false));

    private final com.sun.xml.rpc.encoding.CombinedSerializer myAuthenticationAndAuthorizationService_signOn_Fault_SOAPSerializer = new com.sun.xml.rpc.encoding.ReferenceableSerializerImpl(
            false,
            new com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_signOn_Fault_SOAPSerializer(
                    true, false));

    private final com.sun.xml.rpc.encoding.CombinedSerializer myAuthenticationAndAuthorizationService_getAllUserGroupsCount_Fault_SOAPSerializer = new com.sun.xml.rpc.encoding.ReferenceableSerializerImpl(
            false,
            new com.cydavik.cc.bl.webservice.service.security.AuthenticationAndAuthorizationService_getAllUserGroupsCount_Fault_SOAPSerializer(
                    true, false));

    /**
     * Element QName used to recognize the signOff body element and to label the deserialized
     * request block.
     */
    private static final javax.xml.namespace.QName ns1_signOff_signOff_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "signOff");

    /**
     * Same namespace and local name as the element QName above, but this one is used only as the
     * type key for the serializer lookup in `initialize`.
     */
    private static final javax.xml.namespace.QName ns1_signOff_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "signOff");

    /**
     * Null until `initialize` runs. It is read by `deserialize_signOff` to turn the element into
     * the request struct.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myAuthenticationAndAuthorizationService_signOff_RequestStruct_LiteralSerializer;

    /**
     * Names the response element written by `invoke_signOff`. Its TYPE twin below selects the
     * response serializer.
     */
    private static final javax.xml.namespace.QName ns1_signOff_signOffResponse_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "signOffResponse");

    private static final javax.xml.namespace.QName ns1_signOffResponse_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "signOffResponse");

    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myAuthenticationAndAuthorizationService_signOff_ResponseStruct_LiteralSerializer;

    private static final javax.xml.namespace.QName ns1_getAllUserGroups_getAllUserGroups_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "getAllUserGroups");

    private static final javax.xml.namespace.QName ns1_getAllUserGroups_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "getAllUserGroups");

    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myAuthenticationAndAuthorizationService_getAllUserGroups_RequestStruct_LiteralSerializer;

    private static final javax.xml.namespace.QName ns1_getAllUserGroups_getAllUserGroupsResponse_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "getAllUserGroupsResponse");

    private static final javax.xml.namespace.QName ns1_getAllUserGroupsResponse_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "getAllUserGroupsResponse");

    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myAuthenticationAndAuthorizationService_getAllUserGroups_ResponseStruct_LiteralSerializer;

    private static final javax.xml.namespace.QName ns1_authenticate_authenticate_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "authenticate");

    private static final javax.xml.namespace.QName ns1_authenticate_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "authenticate");

    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myAuthenticationAndAuthorizationService_authenticate_RequestStruct_LiteralSerializer;

    private static final javax.xml.namespace.QName ns1_authenticate_authenticateResponse_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "authenticateResponse");

    private static final javax.xml.namespace.QName ns1_authenticateResponse_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "authenticateResponse");

    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myAuthenticationAndAuthorizationService_authenticate_ResponseStruct_LiteralSerializer;

    private static final javax.xml.namespace.QName ns1_signOn_signOn_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "signOn");

    private static final javax.xml.namespace.QName ns1_signOn_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "signOn");

    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myAuthenticationAndAuthorizationService_signOn_RequestStruct_LiteralSerializer;

    private static final javax.xml.namespace.QName ns1_signOn_signOnResponse_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "signOnResponse");

    private static final javax.xml.namespace.QName ns1_signOnResponse_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "signOnResponse");

    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myAuthenticationAndAuthorizationService_signOn_ResponseStruct_LiteralSerializer;

    private static final javax.xml.namespace.QName ns1_getAllUserGroupsCount_getAllUserGroupsCount_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "getAllUserGroupsCount");

    private static final javax.xml.namespace.QName ns1_getAllUserGroupsCount_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "getAllUserGroupsCount");

    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myAuthenticationAndAuthorizationService_getAllUserGroupsCount_RequestStruct_LiteralSerializer;

    private static final javax.xml.namespace.QName ns1_getAllUserGroupsCount_getAllUserGroupsCountResponse_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "getAllUserGroupsCountResponse");

    private static final javax.xml.namespace.QName ns1_getAllUserGroupsCountResponse_TYPE_QNAME = new javax.xml.namespace.QName(
            "http://com.cydavik.cc.bl.webservice.service.security/types", "getAllUserGroupsCountResponse");

    private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myAuthenticationAndAuthorizationService_getAllUserGroupsCount_ResponseStruct_LiteralSerializer;

    /**
     * Flat array of prefix and namespace pairs, so its length is always even. Here one pair binds
     * ns0 to the types namespace.
     */
    private static final java.lang.String[] myNamespace_declarations = { "ns0",
            "http://com.cydavik.cc.bl.webservice.service.security/types" };

    /**
     * Zero-length array rather than null, so callers of `getUnderstoodHeaders` can iterate it
     * without a null check.
     */
    private static final javax.xml.namespace.QName[] understoodHeaderNames = new javax.xml.namespace.QName[0];

}
