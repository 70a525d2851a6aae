/*
 * Holds a named node group as a plain bean, with its rule kept both as a Rule object and as an SQL
 * string. copyValuesFrom merges another group field by field, and equality and hashing depend only
 * on the primary key.
 */
package com.cydavik.cc.bl.objects.persistable.node;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;

/**
 * A group of nodes described by a rule.
 */
public class NodeGroup extends CCObject {

	private static final long serialVersionUID = -806497795368234785L;

	private NodeGroupPK primaryKey;
	private String name;
	/**
	 * rule and ruleAsSql are independent fields: setting one does not update the other, so a
	 * caller changing the rule has to set the SQL form as well for the two to match.
	 */
	private Rule rule;
	private String ruleAsSql;
	private Boolean isSystem;

	public NodeGroup() {
	}

	public NodeGroup(NodeGroupPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Throws ClassCastException for a key that is not a NodeGroupPK.
		this.primaryKey = (NodeGroupPK) primaryKey;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Rule getRule() {
		return this.rule;
	}

	public void setRule(Rule rule) {
		this.rule = rule;
	}

	public String getRuleAsSql() {
		return this.ruleAsSql;
	}

	public void setRuleAsSql(String ruleAsSql) {
		this.ruleAsSql = ruleAsSql;
	}

	public Boolean getIsSystem() {
		return this.isSystem;
	}

	public void setIsSystem(Boolean isSystem) {
		this.isSystem = isSystem;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (!(object instanceof NodeGroup)) {
			return;
		}
		NodeGroup other = (NodeGroup) object;
		// With copyNulls false, null source fields leave this group's values in place; the Rule
		// and key objects are shared by reference, not cloned.
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.name != null || copyNulls) {
			this.name = other.name;
		}
		if (other.rule != null || copyNulls) {
			this.rule = other.rule;
		}
		if (other.ruleAsSql != null || copyNulls) {
			this.ruleAsSql = other.ruleAsSql;
		}
		if (other.isSystem != null || copyNulls) {
			this.isSystem = other.isSystem;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof NodeGroup)) {
			return false;
		}
		NodeGroup other = (NodeGroup) obj;
		// A group without a key equals only itself.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}

	@Override
	public String toString() {
		// String.valueOf turns a null name into the text "null" instead of returning null.
		return String.valueOf(this.name);
	}
}
