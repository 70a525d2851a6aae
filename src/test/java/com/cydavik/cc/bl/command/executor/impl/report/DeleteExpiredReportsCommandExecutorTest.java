package com.cydavik.cc.bl.command.executor.impl.report;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The temp files picked for deleting expired reports: only the report's own base name with one
 * extension, not those of a report whose name begins with it.
 */
public class DeleteExpiredReportsCommandExecutorTest {

	@Test
	public void onlyTheReportsOwnFilesArePicked() throws Exception {
		Constructor<?> c = Class.forName(DeleteExpiredReportsCommandExecutor.class.getName() + "$CCFileFilter")
				.getDeclaredConstructor(String.class);
		c.setAccessible(true);
		FilenameFilter filter = (FilenameFilter) c.newInstance("r1");
		List<String> names = Arrays.asList("r1.xml", "r1.html", "r10.xml", "r1.5.csv", "other.csv");
		String[] picked = names.stream().filter(n -> filter.accept(new File("."), n)).toArray(String[]::new);
		assertEquals(Arrays.asList("r1.xml", "r1.html"), Arrays.asList(picked));
	}
}
