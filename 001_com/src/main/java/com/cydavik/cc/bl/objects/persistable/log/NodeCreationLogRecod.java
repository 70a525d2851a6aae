/*
 * Carries one row about a node creation: node name, user name, log date and a result text, with a
 * key typed only as CCObjectPK. copyValuesFrom merges those fields from another record of the same
 * type under the copyNulls rule.
 */
package com.cydavik.cc.bl.objects.persistable.log;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import java.util.Date;

/**
 * A report row about the creation of a node: node, user, time and result.
 */
public class NodeCreationLogRecod extends CCObject {

	private static final long serialVersionUID = -1039227572242651131L;

	/**
	 * Typed as plain CCObjectPK, so setPrimaryKey accepts any key type without a cast.
	 */
	private CCObjectPK primaryKey;
	private String nodeName;
	private String userName;
	private Date logDate;
	private String result;

	public NodeCreationLogRecod() {
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	public String getNodeName() {
		return this.nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getLogDate() {
		return this.logDate;
	}

	public void setLogDate(Date logDate) {
		this.logDate = logDate;
	}

	/**
	 * Reads the result field that setResult writes.
	 */
	public String getResut() {
		return this.result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * A source of another type changes nothing. With copyNulls true, every field, the key
	 * included, is replaced, even by null.
	 */
	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (!(object instanceof NodeCreationLogRecod)) {
			return;
		}
		NodeCreationLogRecod other = (NodeCreationLogRecod) object;
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.nodeName != null || copyNulls) {
			this.nodeName = other.nodeName;
		}
		if (other.userName != null || copyNulls) {
			this.userName = other.userName;
		}
		if (other.logDate != null || copyNulls) {
			this.logDate = other.logDate;
		}
		if (other.result != null || copyNulls) {
			this.result = other.result;
		}
	}
}
