package com.cydavik.cc.bl.appliance.managers.plugins.dominionkx2;

import com.sun.net.ssl.HostnameVerifier;

class DummyHostNameVerifier implements HostnameVerifier {

    public boolean verify(String hostname, String certHostName) {
        return true;
    }
}
