package com.cydavik.cc.bl.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * A shell command run through FileHelper, as the cluster and backup jobs run their scripts.
 */
public class FileHelperTest {

	/** An output larger than the pipe buffer comes back whole, and without waiting for the timeout. */
	@Test(timeout = 20000)
	public void returnsAnOutputLargerThanThePipeBuffer() throws Exception {
		// 50000 lines of "line\n" make 250000 bytes, more than a pipe holds, so the command only
		// ends if its output is read while it runs.
		String output = FileHelper.executeShellCommand(
				new String[] { "sh", "-c", "yes line | head -n 50000" }, this);
		assertNotNull(output);
		assertEquals(50000 * "line\n".length(), output.length());
	}
}
