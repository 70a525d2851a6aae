package com.cydavik.cc.bl.command.objects.impl.firmware;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * The FindFirmwareByNameCommand looks up firmware by its name.
 *
 *
 */
public class FindFirmwareByNameCommand extends AbstractCommand {

    /**
     * Despite its name, this field holds the firmware name that getName and setName read and
     * write.
     */
    protected String deviceClass;

    private static final long serialVersionUID = -1489828712790689993L;

    /**
     *
     * This Constructor will accept the name to search for as deviceClass
     *
     * @param deviceClass
     */
    public FindFirmwareByNameCommand(String deviceClass) {
        this.deviceClass = deviceClass;
    }

    /**
     * Returns deviceClass, which is the name to search for.
     */
    public String getName() {
        return deviceClass;
    }

    public void setName(String deviceClass) {
        this.deviceClass = deviceClass;
    }
}
