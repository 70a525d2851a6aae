package com.cydavik.cc.bl.command.objects.impl.log.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.logger.DBAppenderConfiguration;

/**
 * This implementation of AbstractCommandResult can be used to simply return read db.xml logging configuration
 *
 */
public class GetDBConfigurationCommandResult extends AbstractCommandResult {

    private DBAppenderConfiguration configuration;

    private static final long serialVersionUID = -2925721905161246503L;

    /**
     * Constructor
     *
     * @param configuration
     *            the configuration values
     */
    public GetDBConfigurationCommandResult(
            DBAppenderConfiguration configuration) {
        super();
        // Kept by reference; callers of getDBConfiguration get the same object.
        this.configuration = configuration;
    }

    /**
     * Returns the configuration
     *
     * @return db.xml logger configuration
     */
    public DBAppenderConfiguration getDBConfiguration() {
        return this.configuration;
    }
}
