/*
 * Holds one history entry for a task as plain nullable fields, linked to its task through a TaskPK
 * and identified by its own TaskHistoryRecordPK. Records are compared and hashed by that key
 * alone, so the other fields never affect set or map membership. copyValuesFrom merges another
 * record's fields into this one and can either keep or overwrite existing values where the source
 * has nulls.
 */
package com.cydavik.cc.bl.objects.persistable.scheduler;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import java.util.Date;

/**
 * One entry of the history of a scheduled task.
 */
public class TaskHistoryRecord extends CCObject {

	private static final long serialVersionUID = -687521922992332415L;

	private TaskHistoryRecordPK primaryKey;
	/**
	 * The owning task's key; it is separate from this record's own key and plays no part in
	 * equals.
	 */
	private TaskPK taskPrimaryKey;
	private Date recordTime;
	private Integer event;
	private Integer resultType;
	private String resultDescription;

	public TaskHistoryRecord() {
	}

	public TaskHistoryRecord(TaskHistoryRecordPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// The cast rejects any key that is not a TaskHistoryRecordPK with ClassCastException; null
		// is accepted.
		this.primaryKey = (TaskHistoryRecordPK) primaryKey;
	}

	public TaskPK getTaskPrimaryKey() {
		return this.taskPrimaryKey;
	}

	public void setTaskPrimaryKey(TaskPK taskPrimaryKey) {
		this.taskPrimaryKey = taskPrimaryKey;
	}

	public Date getRecordTime() {
		return this.recordTime;
	}

	public void setRecordTime(Date recordTime) {
		this.recordTime = recordTime;
	}

	public Integer getEvent() {
		return this.event;
	}

	public void setEvent(Integer event) {
		this.event = event;
	}

	public Integer getResultType() {
		return this.resultType;
	}

	public void setResultType(Integer resultType) {
		this.resultType = resultType;
	}

	public String getResultDescription() {
		return this.resultDescription;
	}

	public void setResultDescription(String resultDescription) {
		this.resultDescription = resultDescription;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (!(object instanceof TaskHistoryRecord)) {
			return;
		}
		TaskHistoryRecord other = (TaskHistoryRecord) object;
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.taskPrimaryKey != null || copyNulls) {
			this.taskPrimaryKey = other.taskPrimaryKey;
		}
		if (other.recordTime != null || copyNulls) {
			this.recordTime = other.recordTime;
		}
		if (other.event != null || copyNulls) {
			this.event = other.event;
		}
		if (other.resultType != null || copyNulls) {
			this.resultType = other.resultType;
		}
		if (other.resultDescription != null || copyNulls) {
			this.resultDescription = other.resultDescription;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TaskHistoryRecord)) {
			return false;
		}
		TaskHistoryRecord other = (TaskHistoryRecord) obj;
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}
}
