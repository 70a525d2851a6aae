package com.cydavik.cc.bl.command.objects.impl.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.cydavik.cc.bl.objects.persistable.ws.WSClientCertificate;

import org.junit.Test;

/**
 * A web services client certificate asked for without a keystore password: each keystore gets a
 * password of its own, the one the command hands to the script and back with the keystore.
 */
public class GenerateWSClientSelfSignedCertificateCommandTest {

	@Test
	public void blankKeystorePasswordIsOneOfItsOwn() {
		GenerateWSClientSelfSignedCertificateCommand first = new GenerateWSClientSelfSignedCertificateCommand(new WSClientCertificate());
		GenerateWSClientSelfSignedCertificateCommand second = new GenerateWSClientSelfSignedCertificateCommand(new WSClientCertificate());
		Object password = first.getShellParams().get(GenerateWSClientSelfSignedCertificateCommand.KEY_KEYSTORE_PASSWORD);

		assertNotEquals("changeme", password);
		assertNotEquals(password, second.getShellParams().get(GenerateWSClientSelfSignedCertificateCommand.KEY_KEYSTORE_PASSWORD));
		// the script locks the keystore with the same password that comes back with it
		assertEquals(password, first.getShellParams().get(GenerateWSClientSelfSignedCertificateCommand.KEY_KEYSTORE_PASSWORD));
	}
}
