/*
 * A command that assigns user groups to one JAAS policy module. The module is identified by its
 * primary key, and the group keys are held in a raw collection.
 */
package com.cydavik.cc.bl.command.objects.impl.usergroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;

import java.util.Collection;

public class SetUserGroupsForAAModuleCommand extends AbstractCommand {
	
    private JaasPolicyModulePK modulePK;

    private Collection groupsPKs;
    
    private static final long serialVersionUID = 6381200145633671L;

    /**
     * This constructor leaves both fields null, so they must be filled through setModulePK and
     * setGroupsPKs.
     */
    public SetUserGroupsForAAModuleCommand() {
    }
    
    public SetUserGroupsForAAModuleCommand(JaasPolicyModulePK modulePK, Collection groupsPKs) {
    	this.modulePK 	= modulePK;
    	this.groupsPKs	= groupsPKs;
    }

	public Collection getGroupsPKs() {
		return groupsPKs;
	}

	public void setGroupsPKs(Collection groupsPKs) {
		this.groupsPKs = groupsPKs;
	}

	public JaasPolicyModulePK getModulePK() {
		return modulePK;
	}

	public void setModulePK(JaasPolicyModulePK modulePK) {
		this.modulePK = modulePK;
	}

}
