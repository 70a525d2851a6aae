/*
 * Holds one notification plug-in record: a key, a name, a class name and an enabled flag, each of
 * which may be null. copyValuesFrom merges another record's fields into this one, and equals and
 * hashCode look only at the key. Two instances loaded separately with equal keys therefore count
 * as the same plug-in in sets and maps.
 */
package com.cydavik.cc.bl.objects.persistable.notification;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.notification.pk.NotificationPluginPK;

/**
 * A notification plug-in (e.g. e-mail) and whether it is enabled.
 */
public class NotificationPlugin extends CCObject {

	private static final long serialVersionUID = -245127528009403949L;

	private NotificationPluginPK primaryKey;
	private String pluginName;
	private String pluginClassName;
	private Boolean enabled;

	public NotificationPlugin() {
	}

	public NotificationPlugin(NotificationPluginPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Passing any key that is not a NotificationPluginPK throws ClassCastException here; null
		// is stored as is.
		this.primaryKey = (NotificationPluginPK) primaryKey;
	}

	public String getPluginName() {
		return this.pluginName;
	}

	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}

	public String getPluginClassName() {
		return this.pluginClassName;
	}

	public void setPluginClassName(String pluginClassName) {
		this.pluginClassName = pluginClassName;
	}

	public Boolean getEnabled() {
		return this.enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// A null source or a source of another type leaves this object unchanged.
		if (!(object instanceof NotificationPlugin)) {
			return;
		}
		NotificationPlugin other = (NotificationPlugin) object;
		// When copyNulls is false, only the source's non-null fields overwrite, so a partial
		// update keeps the existing values. When it is true, all four fields are replaced, nulls
		// included. The key reference is shared, not cloned.
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.pluginName != null || copyNulls) {
			this.pluginName = other.pluginName;
		}
		if (other.pluginClassName != null || copyNulls) {
			this.pluginClassName = other.pluginClassName;
		}
		if (other.enabled != null || copyNulls) {
			this.enabled = other.enabled;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof NotificationPlugin)) {
			return false;
		}
		NotificationPlugin other = (NotificationPlugin) obj;
		// A plug-in without a key equals only itself, through the identity check above. Two
		// plug-ins whose keys both hold a null id are still equal, because NotificationPluginPK
		// matches null ids.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		// Every keyless plug-in hashes to 0, which agrees with equals.
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}
}
