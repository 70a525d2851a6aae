/*
 * Reads the server certificate and private key files, whose paths come from the
 * SecurityConfiguration.properties resource beside this class, and returns both byte arrays in one
 * result. Any failure along the way, from loading the properties to reading either file, is logged
 * at debug and returned as an error result carrying the exception, so these failures do not leave
 * executeImpl as exceptions. The audit trail entry is written only after both files have been
 * read.
 */
package com.cydavik.cc.bl.command.executor.impl.config.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.security.result.ExportCertificateCommandResult;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

import org.apache.log4j.Level;

/**
 * Exports the certificate and private key.
 * 
 */
public class ExportCertificateCommandExecutor extends AbstractCommandExecutor {
	/**
	 * Buffer size for getFile; each read copies at most this many bytes, so a 40000-byte file
	 * arrives as 16384, 16384 and 7232 bytes when every read fills the buffer.
	 */
	private static final int PAGE_SIZE = 16384;

	/**
	 * Keys looked up in the properties bundle; their values are file system paths opened with
	 * FileInputStream.
	 */
	private static final String CERTIFICATE_FILE = "http.security.certificate.server.file";
	private static final String PRIVATE_KEY_FILE = "http.security.private.key.server.file";

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		try {

			// A missing resource makes the bundle constructor throw, and the catch below turns
			// that into an error result like any file failure.
			PropertyResourceBundle propRB = new PropertyResourceBundle(
					ExportCertificateCommandExecutor.class.getResourceAsStream(
					"SecurityConfiguration.properties"));

			byte[] certificate = getFile(new FileInputStream(propRB
					.getString(CERTIFICATE_FILE)));

			byte[] privateKey = getFile(new FileInputStream(propRB
					.getString(PRIVATE_KEY_FILE)));

            auditTrailLogger.info(MessageCode.CERTIFICATE_EXPORTED, null);

			return new ExportCertificateCommandResult(certificate, privateKey);
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.DEBUG)) {
				logger
						.debug(
								CommandCenterCoreMessages
										.getString("com.cydavik.cc.bl.command.executor.impl.config.security.ExportCertificateCommandExecutor.LOG_EXECUTE_IMPL_READING_FILE_EXCEPTION"),
								e);
			}

			return new ErrorCommandResult(e);

		}

	}

	/**
	 * Copies the stream to its end into memory and closes it when the reads finish normally.
	 */
	private byte[] getFile(InputStream is) throws IOException {
		if (logger.isEnabledFor(Level.DEBUG)) {
			logger
					.debug(CommandCenterCoreMessages
							.getString("com.cydavik.cc.bl.command.executor.impl.config.security.ExportCertificateCommandExecutor.LOG_GET_FILE_BEGIN"));
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] bytePage = new byte[PAGE_SIZE];

		int szRead = -1;

		while ((szRead = is.read(bytePage)) != -1) {
			baos.write(bytePage, 0, szRead);
		}

		is.close();

		return baos.toByteArray();

	}
}
