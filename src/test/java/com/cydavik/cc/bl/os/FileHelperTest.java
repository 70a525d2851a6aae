package com.cydavik.cc.bl.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

/**
 * A shell command run through FileHelper, as the cluster and backup jobs run their scripts.
 */
public class FileHelperTest {

	/** An output larger than the pipe buffer comes back whole, and without waiting for the timeout. */
	@Test(timeout = 20000)
	public void returnsAnOutputLargerThanThePipeBuffer() throws Exception {
		String output = FileHelper.executeShellCommand(
				new String[] { "sh", "-c", "yes line | head -n 50000" }, this);
		assertNotNull(output);
		assertEquals(50000 * "line\n".length(), output.length());
	}

	/** A file that cannot be opened for writing (its folder is missing) fails the save instead of passing for saved. */
	@Test(expected = IOException.class)
	public void saveIntoAMissingFolderThrows() throws Exception {
		File missing = new File(System.getProperty("java.io.tmpdir"), "no-such-folder-" + System.nanoTime());
		FileHelper.saveByteArrayIntoFile(new byte[] { 1, 2, 3 }, new File(missing, "pkey").getPath());
	}
}
