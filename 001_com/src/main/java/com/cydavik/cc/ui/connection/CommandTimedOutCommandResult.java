/*
 * A command result type that adds no data beyond what AbstractCommandResult provides.
 */
package com.cydavik.cc.ui.connection;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class CommandTimedOutCommandResult extends AbstractCommandResult {

    private static final long serialVersionUID = -8251186013404317872L;

}
