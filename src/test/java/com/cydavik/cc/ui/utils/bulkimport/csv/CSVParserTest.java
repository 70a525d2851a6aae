package com.cydavik.cc.ui.utils.bulkimport.csv;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.FakeCommandCenter;
import com.cydavik.cc.ui.utils.bulkimport.csv.elements.ElementDefinitionRepository;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The user import as ImportUsersPane runs it: the users definition and a CSV file. */
public class CSVParserTest {

	/** A line holding only the command is reported as a line error; the import goes on. */
	@Test
	public void lineWithOnlyTheCommandIsALineError() throws Exception {
		CCContext ctx = FakeCommandCenter.clientContext();
		ElementDefinitionRepository repository = new ElementDefinitionRepository(ctx);
		repository.init(getClass().getClassLoader().getResourceAsStream(
				"com/cydavik/cc/bl/util/bulkimport/csv/users.xml"));
		File csv = File.createTempFile("users", ".csv");
		csv.deleteOnExit();
		// The line holds only the ADD command and no fields.
		Files.write(csv.toPath(), "ADD\n".getBytes("UTF-8"));

		// The comma is the separator and the double quote is the quote character.
		CSVParser parser = new CSVParser(ctx, ',', '"', true, true);
		parser.init(repository, csv);
		parser.parse();

		// One error is reported, nothing is parsed, and parse() does not throw.
		assertEquals(1, parser.getErrors().size());
		assertEquals(0, parser.getResult().size());
	}
}
