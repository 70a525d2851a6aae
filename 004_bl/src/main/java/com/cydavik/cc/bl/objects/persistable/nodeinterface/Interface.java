/*
 * Base record for an interface that belongs to a node: its own primary key, a name, a description,
 * a type, the owning node's key and a free-form custom property. copyValuesFrom merges values from
 * another Interface, and accept hands the object to an InterfacesVisitor.
 */
package com.cydavik.cc.bl.objects.persistable.nodeinterface;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

public class Interface extends CCObject {

    private static final long serialVersionUID = 8712871943873926429L;
    protected InterfacePK primaryKey;
    protected String interfaceName;
    protected String description;
    protected InterfaceType type;
    protected NodePK nodePK;
    /**
     * Stored as a plain Object with no type checks; copyValuesFrom copies the reference.
     */
    protected Object customProperty;

    public CCObjectPK getPrimaryKey() {
	return primaryKey;
    }

    public void setPrimaryKey(CCObjectPK primaryKey) {
	this.primaryKey = (InterfacePK) primaryKey;
    }

    public String getInterfaceName() {
	return interfaceName;
    }

    public void setInterfaceName(String name) {
	this.interfaceName = name;
    }

    public InterfaceType getType() {
	return type;
    }

    public void setType(InterfaceType type) {
	this.type = type;
    }

    public NodePK getNodePK() {
	return nodePK;
    }

    public void setNodePK(NodePK nodePK) {
	this.nodePK = nodePK;
    }

    public String getDescription() {
	return description;
    }

    public void setDescription(String description) {
	this.description = description;
    }

    public Object getCustomProperty() {
	return customProperty;
    }

    public void setCustomProperty(Object customProperty) {
	this.customProperty = customProperty;
    }

    /**
     * The base answer is no; OutOfBandInterface overrides it to answer yes for certain port key
     * types.
     */
    public boolean isVirtualMediaSupported() {
        return false;
    }

    public void accept(InterfacesVisitor visitor) {
	// Here this has static type Interface, so the visit overload chosen at compile time is the one
	// taking Interface. A null visitor throws NullPointerException.
	visitor.visit(this);
    }
    
    /*
     * Shallow copy: the PK objects are not deep-copied.
     */
    public void copyValuesFrom(CCObject object, boolean copyNulls) {
	if ((object != null) && (object instanceof Interface)) {
	    Interface tmpInterface = (Interface) object;
	    if (tmpInterface != null) {
		// A null source value replaces the current one only when copyNulls is true; for example, a
		// source with a null description leaves this description unchanged unless copyNulls is
		// set.
		if (tmpInterface.getPrimaryKey() != null || copyNulls)
		    this.primaryKey = ((Interface) object).primaryKey;
		if (tmpInterface.getInterfaceName() != null || copyNulls)
		    this.interfaceName = ((Interface) object).getInterfaceName();
		if (tmpInterface.getDescription() != null || copyNulls)
		    this.description = ((Interface) object).getDescription();
		if (tmpInterface.getNodePK() != null || copyNulls)
		    this.nodePK = ((Interface) object).getNodePK();
		if (tmpInterface.getType() != null || copyNulls)
		    this.type = ((Interface) object).getType();
		if (tmpInterface.getCustomProperty() != null || copyNulls)
		    this.customProperty = ((Interface) object).getCustomProperty();
	    }
	}

    }

}
