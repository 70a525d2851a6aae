package com.cydavik.cc.bl.command.objects.impl.log;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.logger.DBAppenderConfiguration;

/**
 * The SetDBConfigurationCommand sets the db.xml logging configuration.
 *
 */
public class SetDBConfigurationCommand extends AbstractCommand {

    private DBAppenderConfiguration configuration;

    private static final long serialVersionUID = -2522777935398696778L;

    /**
     * Constructor
     *
     * @param configuration
     *            the configuration
     */
    public SetDBConfigurationCommand(DBAppenderConfiguration configuration) {
        super();

        // Stored as given; null is accepted and reaches whoever runs the command.
        this.configuration = configuration;
    }

    /**
     * Returns the configuration
     *
     * @return the DBAppenderConfiguration
     */
    public DBAppenderConfiguration getDBConfiguration() {
        // Returns the same instance passed to the constructor.
        return this.configuration;
    }
}
