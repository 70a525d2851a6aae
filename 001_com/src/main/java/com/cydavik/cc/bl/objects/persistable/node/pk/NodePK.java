package com.cydavik.cc.bl.objects.persistable.node.pk;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key identified by an integer id; a null id matches only another null id.
 */
public class NodePK extends CCObjectPK {

	private static final long serialVersionUID = 6045843524235809935L;

	protected Integer id;

	public NodePK() {
	}

	public NodePK(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean equals(Object obj) {
		// Any subclass key passes this check, so the comparison falls to the id alone.
		if (!(obj instanceof NodePK)) {
			return false;
		}
		Integer otherId = ((NodePK) obj).getId();
		if (id == null) {
			return otherId == null;
		}
		return id.equals(otherId);
	}

	public int hashCode() {
		// Integer hashes to its own value: id 42 hashes to 42, and a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}

	public String toString() {
		// The simple class name is used, so a subclass key prints under its own type.
		String className = getClass().getName();
		// Id 7 prints "NodePK : 7", and a null id prints "NodePK : null".
		return className.substring(className.lastIndexOf('.') + 1) + " : " + id;
	}
}
