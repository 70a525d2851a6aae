/*
 * Runs the neighborhood creation wizard as a dialog with two pages: the configuration page, then
 * the activation page. collectData creates the NeighborhoodWizardContext that both pages share,
 * and fills it with the neighborhood name and the CC_VERSION value read from configuration. The
 * Finish button runs AddNeighborhoodAction. That action hides the dialog and calls
 * createNeighborhood with the name, the version and the neighbors the first page stored in the
 * context.
 */
package com.cydavik.cc.ui.panes.setup.neighborhood.wizard;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.wizard.CCDialogWizard;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import net.miginfocom.swing.MigLayout;

public class NeighborhoodWizard extends CCDialogWizard
{
    private ConfigureNeighborhoodWizardPane configurationPane;
    private ActivateNeighborsWizardPane activatePane;
    
    private String neighborhoodName;
    
    public NeighborhoodWizard(CCContext ctx, String neighborhoodName)
    {
        super(ctx, ctx.getOptionComponent(), null);
        this.neighborhoodName = neighborhoodName;
        setAction(new AddNeighborhoodAction(ctx));
    }

    protected void initComponents()
    {
        centerDialog(600, 400);
        super.initComponents();

        btnPrevious.setText(resource.getString("btn_back"));
        btnOk.setText(resource.getString("btn_finish"));

        // Rebuilds the button bar with the Back button pushed to the left and the others to its
        // right. Only buttons found in lstButtons are added.
        pnlAllButtons.removeAll();
        pnlAllButtons.setLayout(new MigLayout("hidemode 3, insets 0, fill, gap 0"));

        if (lstButtons.contains(btnPrevious)) pnlAllButtons.add(btnPrevious, "pushx");
        if (lstButtons.contains(btnNext)) pnlAllButtons.add(btnNext,"");
        if( lstButtons.contains(btnOk) ) pnlAllButtons.add(btnOk, "gapleft 1");
        if (lstButtons.contains(btnCancel)) pnlAllButtons.add(btnCancel, "gapleft 10");
    }

    public String getTitle()
    {
        return resource.getString("ttl_create_neighborhood");
    }
        
    /**
     * The header text depends on the current page. A single space is returned when neither known
     * page is showing.
     */
    public String getInvitationMessage()
    {
        if (currentWizardPane == configurationPane)
        {
            return resource.getString("hdr_create_neighborhood_invitation_message");
        }
        else if (currentWizardPane == activatePane)
        {
            return activatePane.getInvitationMessage();
        }
        else
        {
            return " ";
        }
    }
    
    /**
     * A new context is built each time. It keeps a reference to this wizard so the pages can reach
     * it, and the version is the value the configuration access returns under the "CC_VERSION"
     * key.
     */
    public Object collectData()
    {
        wizardCtx = new NeighborhoodWizardContext(ctx);
        ((NeighborhoodWizardContext)wizardCtx).setWizard(this);
        Collection versionParam = new ArrayList();
        versionParam.add("CC_VERSION");
        Map result = ctx.getAccess().getConfigurationAccess().getConfiguration(versionParam);
        String currentversion = (String)result.get("CC_VERSION");
        ((NeighborhoodWizardContext)wizardCtx).setNeighborhoodVersion(currentversion);
        ((NeighborhoodWizardContext)wizardCtx).setNeighborhoodName(neighborhoodName);
        return wizardCtx;
    }
    
    /**
     * The order of the panels.add calls sets the page order: configuration first, activation
     * second.
     */
    public void initWizardPanes()
    {

        configurationPane = new ConfigureNeighborhoodWizardPane(ctx);
        activatePane = new ActivateNeighborsWizardPane(ctx);
        panels.add(configurationPane);
        panels.add(activatePane);
    }
    
    private class AddNeighborhoodAction extends CCProgressAction
    {
        public AddNeighborhoodAction(CCContext ctx)
        {
            super(ctx, NeighborhoodWizard.this.resource.getString("btn_finish"));
        }

        protected String getStatusMessage()
        {
            return (NeighborhoodWizard.this.resource.getString("stm_adding_neighborhood"));
        }

        /**
         * Returns null only when createNeighborhood reports success. A false result or any
         * exception yields Boolean.FALSE, and the exception itself is discarded. The dialog is
         * hidden before the server call.
         */
        protected Object execute()
        {
            try {
                NeighborhoodWizard.this.setVisible(false);
                NeighborhoodWizardContext neighborhoodWizardCtx = (NeighborhoodWizardContext)wizardCtx;
                boolean success = 
                    ctx.getAccess().getNeighborhoodAccess().
                        createNeighborhood(neighborhoodName,
                                           neighborhoodWizardCtx.getNeighborhoodVersion(),
                                           neighborhoodWizardCtx.getNeighbors());
                if( success ) {
                    return null;
                }
            }
            catch( Exception e ) {}
            return Boolean.FALSE;
        }
    }
}
