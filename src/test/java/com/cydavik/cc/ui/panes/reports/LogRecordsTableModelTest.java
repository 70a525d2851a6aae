package com.cydavik.cc.ui.panes.reports;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.FindLogRecordsByPatternCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.FindLogRecordsByPatternCommandResult;
import com.cydavik.cc.bl.objects.persistable.log.LogRecord;
import com.cydavik.cc.bl.objects.persistable.log.pk.LogRecordPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.connection.FakeCommandCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Paging of the audit trail report as AbstractLogReportPane drives it: the first page is queried
 * and handed to the model, then the pager's page change asks the model for a later page. The
 * client's Access is answered here as the server's get_log_messages_2 pages: newest first, records
 * up to the start id, from the 0-based start index.
 */
public class LogRecordsTableModelTest {

	/** The stored audit records, newest first. */
	private final List<Integer> stored = new ArrayList<Integer>(Arrays.asList(50, 49, 48, 47, 46, 45));

	/**
	 * Pages the stored ids the way the class comment describes. A start id of 0 or less sets no
	 * upper bound. For example, with 52..45 stored, start id 50, start index 2 and size 2 give 48,
	 * 47.
	 */
	private CommandResult answer(Command command) {
		if (!(command instanceof FindLogRecordsByPatternCommand))
			return new ErrorCommandResult("unexpected " + command);
		FindLogRecordsByPatternCommand find = (FindLogRecordsByPatternCommand) command;
		List<LogRecord> matching = new ArrayList<LogRecord>();
		for (Integer id : stored) {
			if (find.getStartId() <= 0 || id <= find.getStartId()) {
				LogRecord record = new LogRecord();
				record.setPrimaryKey(new LogRecordPK(id));
				matching.add(record);
			}
		}
		// The start index is clamped to 0..size, so an offset past the end gives an empty page
		// instead of an exception.
		int from = Math.min(Math.max(find.getStartIndex(), 0), matching.size());
		int to = find.getResultSize() > 0 ? Math.min(from + find.getResultSize(), matching.size()) : matching.size();
		return new FindLogRecordsByPatternCommandResult(new ArrayList<LogRecord>(matching.subList(from, to)));
	}

	private static List<Integer> shown(LogRecordsTableModel model) {
		List<Integer> rows = new ArrayList<Integer>();
		for (int row = 0; row < model.getRowCount(); row++) {
			LogRecord record = (LogRecord) model.getObjectForRow(row);
			rows.add(((LogRecordPK) record.getPrimaryKey()).getId());
		}
		return rows;
	}

	@Test
	public void laterPagesStartAtTheirFirstRecordAndKeepToTheFirstQuery() throws Exception {
		CCContext ctx = FakeCommandCenter.clientContext();
		FakeCommandCenter.set(ctx, "access", new Access("test", ctx) {
			public CommandResult invokeCommand(Command command) {
				return answer(command);
			}
		});

		// the Apply of the report: first page of two records from offset 0
		LogRecordsTableModel model = new LogRecordsTableModel(ctx, "AUDIT_LOGGER");
		model.setPageSize(2);
		LogRecord pattern = new LogRecord();
		Date from = new Date(0L);
		Date to = new Date();
		// The first query passes -1, so it has no upper bound and its newest record is 50.
		Collection first = ctx.getAccess().getReportAccess().getLogRecords(pattern, from, to, 0, model.getPageSize(), -1);
		model.setPattern(pattern);
		model.setStartDate(from);
		model.setEndDate(to);
		model.addAll(first, true);
		assertEquals(Arrays.asList(50, 49), shown(model));

		// the pager goes to page 2
		model.showItmesFrom((2 - 1) * model.getPageSize());
		assertEquals(Arrays.asList(48, 47), shown(model));
		// The first column numbers rows across pages: offset 2 plus 1 gives 3 for the first row of
		// page 2.
		assertEquals(3, model.getValueAt(0, 0));

		// the report's own audit entry and another user's action are logged; page 2 stays the same
		stored.add(0, 51);
		stored.add(0, 52);
		// With 52 and 51 now on top, page 2 would show 50, 49 unless the model still bounds its
		// query by 50, the newest id of the first query.
		model.showItmesFrom((2 - 1) * model.getPageSize());
		assertEquals(Arrays.asList(48, 47), shown(model));
	}
}
