package com.cydavik.cc.bl.command.objects.impl.config.ssh.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 *
 *
 *This implementation of AbstractCommandResult can be used to simply return status of operations
 *
 */
public class UpdateSshServerConfigurationCommandResult extends AbstractCommandResult {

    /**
     * The fixed serialVersionUID keeps serialized results readable across builds; change it only
     * when the serialized form changes incompatibly.
     */
    private static final long serialVersionUID = 7757178580181127547L;

}
