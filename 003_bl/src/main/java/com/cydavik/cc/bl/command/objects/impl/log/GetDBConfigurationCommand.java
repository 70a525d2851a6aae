/*
 * Parameterless request for the database logger configuration; it carries no data, so the command
 * type alone identifies it.
 */
package com.cydavik.cc.bl.command.objects.impl.log;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * The GetDBConfigurationCommand returns db.xml logger configuration.
 *
 */
public class GetDBConfigurationCommand extends AbstractCommand {

    private static final long serialVersionUID = 989247632088081744L;

    /**
     * Constructor
     */
    public GetDBConfigurationCommand() {
        super();
    }
}
