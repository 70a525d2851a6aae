/*
 * Describes one trap through six fields, all of object types, so each is null until set; nothing
 * links the id to the OID or checks the OID's format.
 */
package com.cydavik.cc.bl.objects.dto.snmp;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * An SNMP trap this CommandCenter can send: id, name, description, OID, category and whether it is enabled.
 */
public class SNMPTrapDefinition extends DTOObject {

	private static final long serialVersionUID = 237177917423424270L;

	private Integer id;
	private String trapName;
	private String trapDescription;
	private String oid;
	private String category;
	/**
	 * A Boolean rather than a boolean, so an unset trap reads as null, and unboxing it, as in an
	 * if test, throws NullPointerException.
	 */
	private Boolean isTrapEnabled;

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTrapName() {
		return this.trapName;
	}

	public void setTrapName(String trapName) {
		this.trapName = trapName;
	}

	public String getTrapDescription() {
		return this.trapDescription;
	}

	public void setTrapDescription(String trapDescription) {
		this.trapDescription = trapDescription;
	}

	public String getOid() {
		return this.oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getCategory() {
		return this.category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Boolean getIsTrapEnabled() {
		return this.isTrapEnabled;
	}

	public void setIsTrapEnabled(Boolean isTrapEnabled) {
		this.isTrapEnabled = isTrapEnabled;
	}
}
