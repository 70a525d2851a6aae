/*
 * Reads the serial number and platform from the status-info file through StatusInfoFileParser. It
 * calls parse before the getters, copies both values into a StatusInfoFileProperties and returns
 * that in a GetStatusInfoCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.config;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.result.GetStatusInfoCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.StatusInfoFileProperties;

/**
 * Retrieve status-info file information.
 *
 */
public class GetStatusInfoCommandExecutor extends AbstractCommandExecutor {

    private static final String STATUS_INFO_FILE = "/tmp/status-info";

    /*
     * (non-Javadoc)
     * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
     */
    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        // The result is created first with no properties, so there is always something to return;
        // the properties are set only after parsing and both reads finish.
        GetStatusInfoCommandResult result = new GetStatusInfoCommandResult(null);

        // Any exception from constructing the parser, parsing or reading the values is swallowed,
        // and the command returns the empty result instead of failing.
        try {
            StatusInfoFileParser statusInfoFileParser = new StatusInfoFileParser(STATUS_INFO_FILE);
            statusInfoFileParser.parse();

            String ccSerialNumber = statusInfoFileParser.getCcSerialNumber();
            String platform = statusInfoFileParser.getPlatform();

            StatusInfoFileProperties statusInfoFileProperties = new StatusInfoFileProperties();
            statusInfoFileProperties.setCcSerialNumber(ccSerialNumber);
            statusInfoFileProperties.setPlatform(platform);

            result.setStatusInfoFileProperties(statusInfoFileProperties);

        }catch (Exception ex) {
            // ignore and return a result without status info properties
        }

        return result;
    }

}
