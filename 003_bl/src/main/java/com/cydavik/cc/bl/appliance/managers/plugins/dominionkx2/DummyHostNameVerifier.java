/*
 * A host name verifier whose verify method returns true for every host name and SSL session.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.dominionkx2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class DummyHostNameVerifier implements HostnameVerifier {

    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
