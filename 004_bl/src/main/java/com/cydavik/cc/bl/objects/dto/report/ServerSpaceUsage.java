package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * Disk space use of the server, as returned by CheckServerSpaceUsageCommand.
 */
public class ServerSpaceUsage extends DTOObject {

	/**
	 * This class declares no fields of its own.
	 */
	private static final long serialVersionUID = 1020736881935213770L;
}
