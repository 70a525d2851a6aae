package com.cydavik.cc.bl.objects.dto.topology;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.ArrayList;

/**
 * A port in the topology view, under its parent appliance.
 */
public class TopologyPort extends DTOObject {

	private static final long serialVersionUID = -918936330740735367L;

	private Integer id;
	private String cydavikId;
	private String name;
	private String type;
	private TopologyAppliance parent;

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCydavikId() {
		return this.cydavikId;
	}

	public void setCydavikId(String cydavikId) {
		this.cydavikId = cydavikId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public TopologyAppliance getParent() {
		return this.parent;
	}

	/** Moves this port under the given appliance (or detaches it for null), keeping the children lists in step. */
	public void setParent(TopologyAppliance parent) {
		// The port is removed from its old appliance first, so it is never listed under two.
		if (this.parent != null && this.parent.children != null) {
			this.parent.children.remove(this);
		}
		this.parent = parent;
		if (this.parent != null) {
			// The children list is created on first use.
			if (this.parent.children == null) {
				this.parent.children = new ArrayList();
			}
			// Setting the same parent again removes the port and then appends it. It stays listed
			// once but moves to the end.
			if (!this.parent.children.contains(this)) {
				this.parent.children.add(this);
			}
		}
	}
}
