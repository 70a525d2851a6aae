/*
 * Empty abstract base that output request classes extend; it adds no state, only its own
 * serialization id.
 */
package com.cydavik.cc.bl.command.io.objects.impl;

import com.cydavik.cc.bl.command.io.objects.UserOutputRequest;

/**
 * Base for output requests.
 */
public abstract class AbstractUserOutputRequest implements UserOutputRequest {

    private static final long   serialVersionUID = -6152460935387061237L;

    public AbstractUserOutputRequest() {
    }
}
