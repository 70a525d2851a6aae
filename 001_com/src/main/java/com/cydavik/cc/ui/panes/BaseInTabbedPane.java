package com.cydavik.cc.ui.panes;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.validation.ValidatorController;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * A page hosted in a tab of a BaseTabbedPane; showPane decides whether that tab is enabled.
 */
public abstract class BaseInTabbedPane  extends JPanel {



    protected CCContext ctx;
    protected CCResourceBundle resource;
    protected Access access;

    protected CCPane parent;

    protected ValidatorController validatorController = null;



    /**
     * Validation results go to the parent pane, so parent must be a validator listener and must
     * not be null.
     */
    public BaseInTabbedPane(CCContext ctx, CCPane parent) {
    	this.parent = parent;
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.access = ctx.getAccess();
        setLayout(new GridBagLayout());
        validatorController = new ValidatorController( this );
        validatorController.addValidatorListener( parent );
        // Runs last, so subclasses' initComponents sees ctx, resource, access and the validator
        // already set.
        initComponents();
    }

    /**
     * Initilize all UI components
     */
    public abstract void initComponents();

    /**
     * Called before this pane is displayed inside the tab pane. The implementation can
     * manipulate it's state in order to determine to show or not to show the pane.
     *
     * @return true if the pane should be added to the tab pane; false otherwise
     */
    public abstract boolean showPane();

    /**
     * Called when this pane is hidden inside the tab pane. The implementation can
     * manipulate it's state to the before show state. (if applicable)
     */
    public abstract void hidePane();

    /**
     * Return the message to be displayed by the content side info window. The default
     * implementation returns null so the content side info window does not get updated.
     * @return the invitation message; or null if nothing has to be changed.
     */
    public String getInvitationMessage() {
        return null;
    }

    public ValidatorController getValidatorController() {
        return this.validatorController;
    }

}
