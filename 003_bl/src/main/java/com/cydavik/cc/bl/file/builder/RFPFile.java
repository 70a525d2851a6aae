/*
 * Converts an RFPFileDefinition into an RFPFileResult whose payload is either a Firmware object or
 * a list of error messages. Title, publisher, device class, auto-restart and description are
 * copied only when non-null. Version is the one required field, and its absence turns the whole
 * result into an error list. A finally block logs the end message on every exit from the try,
 * whether by return or exception.
 */
package com.cydavik.cc.bl.file.builder;

import com.cydavik.cc.bl.file.exceptions.FileException;
import com.cydavik.cc.bl.file.objects.RFPFileResult;
import com.cydavik.cc.bl.file.rfp.RFPFileDefinition;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RFPFile implements Serializable {

	private static final long serialVersionUID = 3257565109512386104L;

	// ////////////////////////////////////////////////////////
	// Attributes
	// ////////////////////////////////////////////////////////
	protected RFPFileDefinition definition;
	protected Logger logger = LoggerFactory
			.getLogger(this.getClass().getName());

	// //////////////////////////////////////////////////////
	// Constructors
	// //////////////////////////////////////////////////////
	public RFPFile(RFPFileDefinition definition) {
		this.definition = definition;
	}

	public RFPFileDefinition getDefinition() {
		return definition;
	}

	public RFPFileResult process() throws FileException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.file.builder.RFPFile.LOG_GENERATE_FIRMWARE_BEGIN"));
		}

		// This check runs before the try, so a null definition throws without the end message
		// being logged.
		if (definition == null) {
			throw new FileException(
					CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.file.builder.RFPFile.EXCEPTION_NO_FILE_DEFINITION"));
		}

		try {
			Firmware frm = new Firmware();
			ArrayList errors = new ArrayList();
			RFPFileResult result = new RFPFileResult();

			if (definition.getTitle() != null) {
				frm.setTitle(definition.getTitle());
			}

			if (definition.getPublisher() != null) {
				frm.setPublisherName(definition.getPublisher());
			}

			if (definition.getDeviceClass() != null) {
				frm.setDeviceClass(definition.getDeviceClass());
			}

			// A missing version is the only condition recorded as an error; other missing fields
			// just stay unset on the Firmware.
			if (definition.getVersion() == null) {
				errors
						.add(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.file.builder.RFPFile.EXCEPTION_MISSING_VERSION_TAG"));
			} else {
				frm.setVersion(definition.getVersion());
			}

			if (definition.getAutoRestart() != null) {
				frm.setAutoRestart(definition.getAutoRestart());
			}

			if (definition.getDescription() != null) {
				frm.setDescription(definition.getDescription());
			}

			// The same setter receives either the error list or the Firmware, so callers tell
			// success from failure by the type of the stored result.
			if (errors.size() > 0) {
				Iterator i = errors.iterator();
				while (i.hasNext()) {
					String error = (String) i.next();
					// Each collected message is logged separately at ERROR level before the list
					// is returned.
					if (logger.isEnabledFor(Level.ERROR)) {
						logger.error(error);
					}
				}

				result.setResult(errors);
				return result;
			} else {
				result.setResult(frm);
				return result;
			}
		}

		finally {
			// Runs after either return above and also when an exception escapes the try.
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.file.builder.RFPFile.LOG_GENERATE_FIRMWARE_END"));
			}
		}
	}
}
