/*
 * Base for panes shown in the user station main area: a header with the subclass title, a subclass
 * component area, and OK and close buttons, optionally wrapped in a scroll pane. The constructor
 * registers the pane as the context's main pane and builds the layout through initComponents,
 * which calls the abstract getTitle, createComponentsPane and getOKAction. These calls happen
 * during this constructor, before a subclass constructor body has run, so subclass fields assigned
 * there are still unset inside them. Close sends CMD_CLOSE_PANE through the menu's static handler.
 */
package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.bl.objects.persistable.appliance.DominionUST;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeaderPane;
import com.cydavik.cc.ui.utils.EnabledFieldsFocusTraversalPolicy;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.printing.PrintUtilities;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.ValidatorController;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * User station main pane abstract
 * 
 */
public abstract class DominionUSTMainPane extends JPanel implements ActionListener {
	protected CCContext ctx;
	protected ConfigureDominionUSTContext usContext;
	protected DominionUST userStation;

	protected BaseHeaderPane header;
	protected ValidatorController validatorController;

	/**
	 * Focus order for the pane; the traversal policy is built from this list, so components added
	 * by createButtons and subclass builders join the cycle.
	 */
	protected ArrayList tabComponents;
	protected JButton btnOK;
	/**
	 * False puts the components in the pane without the outer scroll pane, so a pane whose text
	 * area scrolls by itself (the banner) does not sit in a second scroll pane.
	 */
	private boolean scrollable;

	/**
	 * Constructor
	 * 
	 * @param ctx
	 * 		The application context
	 * @param usContext Environment context
	 * @param us
	 * 		The user station for the pane
	 */
	public DominionUSTMainPane(CCContext ctx, ConfigureDominionUSTContext usContext,
			DominionUST us) {
		this(ctx, usContext, us, true);
	}

	public DominionUSTMainPane(CCContext ctx, ConfigureDominionUSTContext usContext,
			DominionUST us, boolean scrollable) {
		this.ctx = ctx;
		this.scrollable = scrollable;
		this.usContext = usContext;
		// Registered before the components are built, so the context already points to this pane
		// while subclasses build theirs.
		this.usContext.setMainPane(this);
		userStation = us;
		// Created before initComponents because createButtons and subclass builders add to it
		// there.
		tabComponents = new ArrayList();
		initComponents();
	}

	public void initComponents() {
		setLayout(new GridBagLayout());

		// getTitle is called here during construction, so it must not depend on subclass fields
		// set in a subclass constructor.
		header = new BaseHeaderPane(ctx, getTitle(), null);

		add(header, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		JPanel pnlComponents = new JPanel(new GridBagLayout());

		pnlComponents.add(createComponentsPane(), new GridBagConstraints(0, 0,
				1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,0));

		pnlComponents.add(createButtons(), new GridBagConstraints(0, 1, 1, 1,
				0.0, 0.5, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));

		// Without the scroll pane the inner panel is added directly, for panes that scroll their
		// own content.
		JComponent jspParent = scrollable ? new JScrollPane(pnlComponents) : pnlComponents;
		
		add(jspParent, new GridBagConstraints(0, 1, 1, 1, 1.0,
				1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		
		// The validator controller gets the inner panel rather than the scroll pane, so it works
		// on the panel holding the fields in both layouts.
		validatorController = new ValidatorController(pnlComponents);
		
		// As a focus cycle root, tabbing stays inside this pane and follows the policy built from
		// tabComponents.
		setFocusCycleRoot(true);
		setFocusTraversalPolicy(new EnabledFieldsFocusTraversalPolicy(
				tabComponents));
	}

	protected JPanel createButtons() {
		btnOK = new JButton(getOKAction(ctx.getResourceBundle().getString(
				"btn_ok")));
		// OK starts disabled, so it cannot run until something enables it.
		btnOK.setEnabled(false);
		tabComponents.add(btnOK);

		JButton btnCancel = new JButton(ctx.getResourceBundle().getString(
				"btn_close"));
		tabComponents.add(btnCancel);
		// Close is routed through actionPerformed below to the menu's handler, which clears the
		// main pane.
		btnCancel.setActionCommand(ConfigureDominionUSTMenu.CMD_CLOSE_PANE);
		btnCancel.addActionListener(this);

		return GUIUtils.constructButtonsPane(new JButton[] { btnOK, btnCancel },
				false);
	}

	protected abstract CCProgressAction getOKAction(String actionName);

	protected abstract JPanel createComponentsPane();

	protected abstract String getTitle();
	
	public void print() {
		PrintUtilities.printComponent(this);
	}

	/**
	 * Action for checking informations
	 *
	 */
	protected abstract class DominionUSTAction extends ConfigureDominionUSTDialog.DominionUSTDialogAction
			implements Validator {
		/**
		 * Passes the enclosing pane's ctx and usContext to the dialog action; validate and
		 * getValidateMessage return null and shouldDisplayMessage returns false unless a subclass
		 * overrides them.
		 */
		public DominionUSTAction(String name) {
			super(DominionUSTMainPane.this.ctx, DominionUSTMainPane.this.usContext, name);
		}

		public boolean shouldDisplayMessage() {
			return false;
		}

		public String validate() {
			return null;
		}

		public String getValidateMessage() {
			return null;
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		ConfigureDominionUSTMenu.handleActionPerformed(e, ctx, usContext);
	}
}
