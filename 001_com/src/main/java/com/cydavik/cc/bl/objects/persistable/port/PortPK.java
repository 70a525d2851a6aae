/*
 * Identifies a port by a single nullable Integer id, and derives equality, hashing, ordering and
 * the printed form from that id alone. Two keys whose ids are both null count as equal and both
 * hash to 0, which keeps hashCode consistent with equals.
 */
package com.cydavik.cc.bl.objects.persistable.port;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

public class PortPK extends CCObjectPK implements Comparable {

	protected Integer id;

	public PortPK(){
		
	}
	
	public PortPK(Integer id) {
		this.id = id;
	}

	public Integer getId () {
		return id;
	}

	public void setId(Integer id){
		this.id = id;
	}

	public boolean equals(Object obj) {
		boolean ret = false;
		if (obj != null && obj instanceof PortPK) {

			if (id == null) {
				if (((PortPK) obj).getId() == null) {
					ret = true;
				} else {
					ret = false;
				}
			} else {
				ret = id.equals(((PortPK) obj).getId());
			}		
		} else {
			ret = false;
		}
		return ret;
	}

	public int hashCode() {
		if (id == null) {
			return 0;
		} else return id.hashCode();
	}
	
	public String toString() {
		String className = this.getClass().getName();
		// Strips the package name, so a key with id 7 prints as "PortPK : 7", or under a
		// subclass's own simple name.
		String portPkType = className.substring(className.lastIndexOf('.') + 1);
		return portPkType + " : " + (id != null ? id.toString() : "null");
	}

	/**
	 * Sorts null ids after non-null ones: comparing id 3 with a null id gives -1, and the reverse
	 * gives 1. An argument that is not a PortPK always gives -1.
	 */
	public int compareTo(Object o) {
		if (o instanceof PortPK) {
			if(this.id == null) {
				if(((PortPK)o).id == null)
					return 0;
				else return 1;
			} else if (((PortPK)o).id == null)
				return -1;
			else
			return this.id.compareTo(((PortPK)o).id);
		} else {
			return -1;
		}
	}
}
