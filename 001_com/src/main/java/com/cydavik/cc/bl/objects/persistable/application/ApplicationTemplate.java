/*
 * Holds a named template value and a system flag under a primary key, which alone decides equality
 * and hashing. copyValuesFrom merges another template's fields into this one, and toString prints
 * just the template name.
 */
package com.cydavik.cc.bl.objects.persistable.application;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTemplatePK;

/**
 * A named application template and its value.
 */
public class ApplicationTemplate extends CCObject {

	private static final long serialVersionUID = -1084256185822744101L;

	private ApplicationTemplatePK primaryKey;
	private String templateName;
	private String templateValue;
	/**
	 * Boxed, so null stays distinct from false and is skipped by a merge without copyNulls.
	 */
	private Boolean isSystem;

	public ApplicationTemplate() {
	}

	public ApplicationTemplate(ApplicationTemplatePK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = (ApplicationTemplatePK) primaryKey;
	}

	public String getTemplateName() {
		return this.templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getTemplateValue() {
		return this.templateValue;
	}

	public void setTemplateValue(String templateValue) {
		this.templateValue = templateValue;
	}

	public Boolean getIsSystem() {
		return this.isSystem;
	}

	public void setIsSystem(Boolean isSystem) {
		this.isSystem = isSystem;
	}

	/**
	 * Copies key, name, value and flag from another ApplicationTemplate, skipping source nulls
	 * unless copyNulls is set. Any other object type leaves this template unchanged.
	 */
	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (!(object instanceof ApplicationTemplate)) {
			return;
		}
		ApplicationTemplate other = (ApplicationTemplate) object;
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.templateName != null || copyNulls) {
			this.templateName = other.templateName;
		}
		if (other.templateValue != null || copyNulls) {
			this.templateValue = other.templateValue;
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
		if (!(obj instanceof ApplicationTemplate)) {
			return false;
		}
		ApplicationTemplate other = (ApplicationTemplate) obj;
		// An instance with no key is equal only to itself.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}

	@Override
	public String toString() {
		// String.valueOf returns the text "null" when no name is set, so this method never returns
		// null.
		return String.valueOf(this.templateName);
	}
}
