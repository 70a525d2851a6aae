package com.cydavik.cc.bl.clustering.webservices;

import static org.junit.Assert.fail;

import com.cydavik.cc.bl.clustering.message.impl.ReloadWSKeystoresMessage;

import java.io.File;
import java.io.IOException;

import org.junit.Assume;
import org.junit.Test;

/**
 * The web-service key stores a backup node writes when its primary replicates them, at the
 * appliance's paths (the setup step makes their folder).
 */
public class WSKeyUtilsTest {

	/** A store that cannot be written (here a folder stands at its path) fails the reload. */
	@Test
	public void storeNotWrittenFailsTheReload() throws Exception {
		File conf = new File("/sg/jboss/server/cc/conf");
		File trustStore = new File(conf, "wstruststore");
		File keyStore = new File(conf, "wskeystore");
		Assume.assumeTrue("no folder for the stores, or stores of their own", conf.isDirectory() && !trustStore.exists() && !keyStore.exists());
		File inside = new File(trustStore, "inside");
		try {
			trustStore.mkdir();
			inside.createNewFile();
			ReloadWSKeystoresMessage message = new ReloadWSKeystoresMessage();
			message.setTrustStore(new byte[] { 1, 2, 3 });
			message.setKeyStore(new byte[] { 4, 5, 6 });
			new WSKeyUtils().reloadWSKeyStores(message);
			fail("the reload succeeded without writing the trust store");
		} catch (IOException expected) {
		} finally {
			inside.delete();
			trustStore.delete();
			keyStore.delete();
		}
	}
}
