/*
 * Resolves device type names to verifiers through a map given at construction; the map's keys are
 * the discoverable types.
 */
package com.cydavik.cc.bl.discovery.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleDeviceTypeHelper implements DeviceTypeHelper {

    private List discoverable;
    private Map deviceTypeToVerifier;

    public SimpleDeviceTypeHelper(Map deviceTypeToVerifier) {
        this.deviceTypeToVerifier = deviceTypeToVerifier;
    }

    public List getDiscoverableDeviceTypes() {
        // Built on first call and cached as an unmodifiable copy, so later map changes are not
        // seen; order follows the key set.
        if (this.discoverable == null) {
            this.discoverable = new ArrayList(this.deviceTypeToVerifier.keySet());
            discoverable = Collections.unmodifiableList(discoverable);
        }
        return discoverable;
    }

    public DeviceTypeVerifier getVerifierByType(String deviceType) {
        return (DeviceTypeVerifier)deviceTypeToVerifier.get(deviceType);
    }

    public List getVerifiers(List iterOfTypes) {

        DeviceTypeVerifier verifier;
        List list = new ArrayList();

        for (Iterator it = iterOfTypes.iterator(); it.hasNext();) {
            // An unmapped name adds null, keeping one entry per input in order: ["a","x"] with
            // only "a" mapped gives [verifierA, null].
            verifier = (DeviceTypeVerifier)deviceTypeToVerifier.get(it.next());
            list.add(verifier);
        }

        return list;
    }
}
