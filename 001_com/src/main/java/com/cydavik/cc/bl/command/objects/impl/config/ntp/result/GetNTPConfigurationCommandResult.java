/*
 * Returns an NTPConfiguration from the executing code to the caller.
 */
package com.cydavik.cc.bl.command.objects.impl.config.ntp.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.NTPConfiguration;

public class GetNTPConfigurationCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1306763759601849070L;

	/**
	 * Set once in the constructor, with no setter; the object is held by reference, not copied.
	 */
	private NTPConfiguration ntpConfiguration;

	public GetNTPConfigurationCommandResult(NTPConfiguration ntpConfiguration) {
		this.ntpConfiguration = ntpConfiguration;
	}

	public NTPConfiguration getNtpConfiguration() {
		return ntpConfiguration;
	}
}
