package com.cydavik.cc.bl.objects.persistable.application.pk;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key identified by an integer id; a null id matches only another null id.
 */
public class ApplicationTemplatePK extends CCObjectPK {

	private static final long serialVersionUID = -1195620191544412658L;

	protected Integer id;

	public ApplicationTemplatePK() {
	}

	public ApplicationTemplatePK(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean equals(Object obj) {
		// A null argument is unequal; a subclass key with a matching id counts as equal.
		if (!(obj instanceof ApplicationTemplatePK)) {
			return false;
		}
		Integer otherId = ((ApplicationTemplatePK) obj).getId();
		if (id == null) {
			return otherId == null;
		}
		return id.equals(otherId);
	}

	public int hashCode() {
		// Id-less keys are equal to one another, so they must all share hash 0.
		return id == null ? 0 : id.hashCode();
	}

	public String toString() {
		// The simple class name is used, so a subclass key prints under its own type.
		String className = getClass().getName();
		// For id 3 this yields "ApplicationTemplatePK : 3".
		return className.substring(className.lastIndexOf('.') + 1) + " : " + id;
	}
}
