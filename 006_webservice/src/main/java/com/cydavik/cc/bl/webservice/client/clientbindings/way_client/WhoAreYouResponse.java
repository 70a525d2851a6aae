/*
 * A bean that wraps one response object; the no-argument constructor and the setter let the
 * deserializer create it empty and fill it in afterwards.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.way_client;

public class WhoAreYouResponse {
    protected WhoAreYouResponseObject responseObject;

    public WhoAreYouResponse() {
    }

    public WhoAreYouResponse(WhoAreYouResponseObject responseObject) {
        this.responseObject = responseObject;
    }

    public WhoAreYouResponseObject getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(WhoAreYouResponseObject responseObject ) {
        this.responseObject = responseObject;
    }
}
