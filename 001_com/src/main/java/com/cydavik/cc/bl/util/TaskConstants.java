package com.cydavik.cc.bl.util;

/**
 * Codes of the scheduled tasks, as stored in the database: task states (1-4), history events
 * (7-10) and history result types (11-14).
 */
public class TaskConstants {

	/** New or edited task, not run since. */
	public static final int STATE_SCHEDULED = 1;
	/** Has run and will run again. */
	public static final int STATE_WAITING = 2;
	public static final int STATE_RUNNING = 3;
	/** No further run. */
	public static final int STATE_FINISHED = 4;

	/**
	 * Stored codes: changing a value changes the meaning of rows already written.
	 */
	public static final int EVENT_CREATED = 7;
	public static final int EVENT_EDITED = 8;
	public static final int EVENT_EXECUTED = 10;

	public static final int RESULT_SUCCESS = 11;
	public static final int RESULT_FAILURE = 12;
	public static final int RESULT_PARTIAL_SUCCESS = 13;
	public static final int RESULT_INTERRUPTED = 14;

	private TaskConstants() {
	}

	public static Integer toInteger(int code) {
		return Integer.valueOf(code);
	}

	/**
	 * The resource key of the state's name (fld_task_status_...), or null for an unknown state.
	 */
	public static String getStateAsString(Integer state) {
		if (state == null) {
			return null;
		}
		switch (state.intValue()) {
		case STATE_SCHEDULED:
		// Scheduled and waiting both show as pending.
		case STATE_WAITING:
			return "fld_task_status_pending";
		case STATE_RUNNING:
			return "fld_task_status_running";
		case STATE_FINISHED:
			// A finished task always maps to the finished-successfully key, whatever the result of
			// its runs.
			return "fld_task_status_finished_successfully";
		default:
			// An unknown state gives null, unlike events and result types, which fall back to the
			// number.
			return null;
		}
	}

	public static String getEventAsString(Integer event) {
		if (event == null) {
			return "";
		}
		switch (event.intValue()) {
		case EVENT_CREATED:
			return "Created";
		case EVENT_EDITED:
			return "Edited";
		case EVENT_EXECUTED:
			return "Executed";
		default:
			// An unknown code is shown as its number, e.g. 9 gives "9".
			return event.toString();
		}
	}

	public static String getResultTypeAsString(Integer resultType) {
		if (resultType == null) {
			return "";
		}
		switch (resultType.intValue()) {
		case RESULT_SUCCESS:
			return "Success";
		case RESULT_FAILURE:
			return "Failure";
		case RESULT_PARTIAL_SUCCESS:
			return "Partial success";
		case RESULT_INTERRUPTED:
			return "Interrupted";
		default:
			return resultType.toString();
		}
	}
}
