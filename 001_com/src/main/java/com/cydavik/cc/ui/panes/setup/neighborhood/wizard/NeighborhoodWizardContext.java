/*
 * Carries the data that the neighborhood wizard's pages share. collectData fills in the wizard,
 * name and version. The configuration page's hidePanel sets the neighbors and the members of
 * another neighborhood, and only when the server reported no errors. execute and getStatusMessage
 * return null and isAbleToFinish returns false; the creation itself runs in the wizard's
 * AddNeighborhoodAction. Every getter returns the stored reference without copying it.
 */
package com.cydavik.cc.ui.panes.setup.neighborhood.wizard;

import com.cydavik.cc.bl.objects.persistable.neighborhood.Neighbor;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.wizard.CCDialogWizardContext;

import java.util.Collection;

public class NeighborhoodWizardContext extends CCDialogWizardContext
{
    private NeighborhoodWizard wizard;
    private String neighborhoodName;
    private String neighborhoodVersion;
    /**
     * Stays null until hidePanel succeeds. AddNeighborhoodAction passes it to createNeighborhood
     * as it is.
     */
    private Collection<Neighbor> neighbors;
    private Collection<String> membersOfAnotherNeighborhood;

    
    public NeighborhoodWizardContext(CCContext ctx)
    {
        super(ctx);
    }

    protected Object execute()
    {
        return null;
    }

    protected String getStatusMessage()
    {
        return null;
    }

    protected boolean isAbleToFinish()
    {
        return false;
    }
    
    public NeighborhoodWizard getWizard()
    {
        return wizard;
    }

    public void setWizard(NeighborhoodWizard wizard)
    {
        this.wizard = wizard;
    }

    public String getNeighborhoodName() {
        return neighborhoodName;
    }

    public void setNeighborhoodName(String neighborhoodName) {
        this.neighborhoodName = neighborhoodName;
    }

    public String getNeighborhoodVersion() {
        return neighborhoodVersion;
    }

    public void setNeighborhoodVersion(String neighborhoodVersion) {
        this.neighborhoodVersion = neighborhoodVersion;
    }

    public Collection<Neighbor> getNeighbors() {
        return neighbors;
    }

    public void setNeighbors(Collection<Neighbor> neighbors) {
        this.neighbors = neighbors;
    }

	public Collection<String> getMembersOfAnotherNeighborhood() {
		return membersOfAnotherNeighborhood;
	}

	public void setMembersOfAnotherNeighborhood(
			Collection<String> membersOfAnotherNeighborhood) {
		this.membersOfAnotherNeighborhood = membersOfAnotherNeighborhood;
	}
}
