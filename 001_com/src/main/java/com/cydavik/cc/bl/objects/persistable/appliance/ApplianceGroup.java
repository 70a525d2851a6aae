/*
 * Describes a named group of appliances defined by a Rule tree, which it stores alongside a SQL
 * text form of that rule, a system flag and a sort order for views. The two forms of the rule are
 * set and copied independently, so nothing here keeps them in step. Two groups are equal when they
 * have the same non-null primary key.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;

/**
 * Represents an appliance group.
 */
public class ApplianceGroup extends CCObject {

	private ApplianceGroupPK primaryKey;

	private String name;

	private Rule rule;

	private String ruleAsSql;
	
	private Boolean isSystem;
	
	private Integer sortOrderInView;

	private static final long serialVersionUID = -6471728989904748300L;

	public ApplianceGroup() {

	}

	/**
	 * Sets only the key; every other field stays null until it is set or copied.
	 */
	public ApplianceGroup(ApplianceGroupPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	/**
	 * Retrieves the name.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Retrieves the rule tree.
	 */
	public Rule getRule() {
		return this.rule;
	}

	/**
	 * Sets the name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the rule.
	 */
	public void setRule(Rule rule) {
		this.rule = rule;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Casts to ApplianceGroupPK, so any other key type throws ClassCastException.
		this.primaryKey = (ApplianceGroupPK) primaryKey;
	}

	public Boolean getIsSystem() {
		return this.isSystem;
	}

	public void setIsSystem(Boolean isSystem) {
		this.isSystem = isSystem;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// Follows the same merge rule as Appliance.copyValuesFrom: a null source field is skipped
		// unless copyNulls is true. A null or non-group source changes nothing, and rule and
		// ruleAsSql are each copied on their own null test.
		if(object != null && object instanceof ApplianceGroup){
			if (((ApplianceGroup)object).primaryKey != null || copyNulls) {
				this.primaryKey = ((ApplianceGroup)object).primaryKey;
			}
			if (((ApplianceGroup)object).name != null || copyNulls) {
				this.name = ((ApplianceGroup)object).name;
			}
			if (((ApplianceGroup)object).isSystem != null || copyNulls) {
				this.isSystem = ((ApplianceGroup)object).isSystem;
			}
			if (((ApplianceGroup)object).rule != null || copyNulls) {
				this.rule = ((ApplianceGroup)object).rule;
			}
			if(((ApplianceGroup)object).ruleAsSql != null || copyNulls) {
				this.ruleAsSql = ((ApplianceGroup)object).ruleAsSql;
			}
			if(((ApplianceGroup)object).sortOrderInView != null || copyNulls) {
				this.sortOrderInView = ((ApplianceGroup)object).sortOrderInView;
			}
		}
	}

	public String getRuleAsSql() {
		return this.ruleAsSql;
	}
	
	public void setRuleAsSql(String string) {
		this.ruleAsSql = string;		
	}
	
	/**
	 * True only for a group whose key equals this key; a null key here matches nothing, not even
	 * this object itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if ( obj instanceof ApplianceGroup ){
			ApplianceGroup other = (ApplianceGroup) obj;
			if(this.primaryKey != null && this.primaryKey.equals(other.getPrimaryKey()))
				return true;
			return false;
		}
		else
			return false;
	}
	
	public Integer getSortOrderInView() {
		return sortOrderInView;
	}

	public void setSortOrderInView(Integer sortOrderInView) {
		this.sortOrderInView = sortOrderInView;
	}


}
