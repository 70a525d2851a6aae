package com.cydavik.cc.bl.command.executor.impl.ws;

import org.junit.Test;

/**
 * The certificate script as the executor runs it: a script that writes more than a pipe holds
 * still ends, and its end is seen.
 */
public class GenerateWSClientSelfSignedCertificateCommandExecutorTest {

	@Test(timeout = 20000)
	public void chattyScriptEnds() throws Exception {
		new GenerateWSClientSelfSignedCertificateCommandExecutor()
				.executeScript(new String[] { "sh", "-c", "head -c 1000000 /dev/zero; head -c 1000000 /dev/zero >&2" });
	}
}
