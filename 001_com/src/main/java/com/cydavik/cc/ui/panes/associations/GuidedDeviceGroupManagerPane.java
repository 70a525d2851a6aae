/*
 * Builds a guided-setup step in which the user names a device group and defines its members on one
 * of two tabs: by picking devices or by writing a rule expression. loadData fills the devices and
 * categories fields, and reset copies them into the tab panes, so loadData must run before reset
 * or the lists stay empty. The apply action reads the trimmed name and the active tab's rule. It
 * refuses a name already in use, adds the group, optionally builds a full access policy, and
 * records both in the guided context. OK is built around apply, and Skip clears the form and moves
 * on without adding anything.
 */
package com.cydavik.cc.ui.panes.associations;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.DescribeGroupTab;
import com.cydavik.cc.ui.panes.guidedsetup.GuidedContext;
import com.cydavik.cc.ui.panes.guidedsetup.GuidedHeavyAction;
import com.cydavik.cc.ui.panes.guidedsetup.GuidedOKHeavyAction;
import com.cydavik.cc.ui.panes.guidedsetup.GuidedPane;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * Guided setup step that creates device groups: by picking devices, or by describing them with a
 * rule expression. Each created group (and its full access policy, when asked for) is recorded in
 * the guided context for the summary.
 */
public class GuidedDeviceGroupManagerPane extends GuidedPane {
    private static final long serialVersionUID = 1L;

    /**
     * One limit with three uses: it caps the text field, sets the field's visible width and is
     * checked again in getValidationMessage, so changing it here keeps all three in step.
     */
    private static final int GROUP_NAME_MAX_LENGTH = 40;

    private final CCContext ctx;
    /**
     * Not final because setGuidedContext can replace it; execute and SkipAction use whichever
     * context is set when they run.
     */
    private GuidedContext guidedContext;

    private LimitedLengthTextField tfName;
    private JTabbedPane tabbedPane;
    private SelectDevicePane selectDevicePane;
    private DescribeDeviceGroupPane describeDevicePane;

    private AddGroupHeavyAction applyAction;
    private Action okAction;
    private Action skipAction;

    /**
     * Filled by loadData and handed to the tab panes on every reset; while devices is still null,
     * reset gives the select tab an empty list.
     */
    private Collection devices;
    private Collection categories;
    /**
     * Last result of validate; while non-null it replaces the default prompt returned by
     * getInvitationMessage, and reset clears it.
     */
    private String validationMessage;

    public GuidedDeviceGroupManagerPane(CCContext ctx, GuidedContext guidedContext) {
        this.ctx = ctx;
        this.guidedContext = guidedContext;
        putClientProperty("help_page", "addDeviceGroup.html");
        // Built once and kept in fields because getButtonForAction recognizes OK and Apply by
        // identity, and okAction is constructed around this same apply action.
        applyAction = new AddGroupHeavyAction(ctx);
        okAction = new GuidedOKHeavyAction(ctx, applyAction);
        skipAction = new SkipAction(ctx.getResourceBundle().getString("btn_skip"));
        initComponents();
    }

    private void initComponents() {
        setLayout(new GridBagLayout());
        getStateController().setButtonAware(false);

        add(new JLabel(ctx.getResourceBundle().getString("fld_group_name_required")),
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        tfName = new LimitedLengthTextField(GROUP_NAME_MAX_LENGTH);
        tfName.setColumns(GROUP_NAME_MAX_LENGTH);
        tfName.putClientProperty("help_page", "addDeviceGroup.html#groupName");
        add(tfName, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        selectDevicePane = new SelectDevicePane(ctx);
        describeDevicePane = new DescribeDeviceGroupPane(ctx);
        tabbedPane = new JTabbedPane();
        // Tab order matters: reset selects index 0, so picking devices is the default, and execute
        // tells the tabs apart by comparing the selected component with describeDevicePane.
        tabbedPane.addTab(ctx.getResourceBundle().getString("tab_select_devices"), selectDevicePane);
        tabbedPane.addTab(ctx.getResourceBundle().getString("tab_describe_devices"), describeDevicePane);
        add(tabbedPane, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(4, 2, 2, 2), 0, 0));
    }

    @Override
    public void setGuidedContext(GuidedContext guidedContext) {
        this.guidedContext = guidedContext;
    }

    @Override
    public String getTitle() {
        return ctx.getResourceBundle().getString("main_device_group_new");
    }

    @Override
    public String getInvitationMessage() {
        return validationMessage != null ? validationMessage
                : ctx.getResourceBundle().getString("msg_provide_device_group_details");
    }

    @Override
    public void loadData() {
        devices = ctx.getDevicesPortsCache().getAllAppliances();
        categories = ctx.getAccess().getCategoryAccess().findAllCategories(Boolean.TRUE, null);
    }

    @Override
    public void reload() {
        reset();
        // Component state is saved only after reset, so the saved state is that of the emptied
        // form.
        saveAllComponentsState();
    }

    @Override
    public void reset() {
        tfName.setText("");
        validationMessage = null;
        selectDevicePane.reset();
        describeDevicePane.reset();
        // A fresh ArrayList copy on each reset keeps the pane's list apart from the collection the
        // cache returned.
        selectDevicePane.setAllDevices(devices != null ? new ArrayList(devices) : new ArrayList());
        describeDevicePane.setCategories(categories);
        tabbedPane.setSelectedIndex(0);
    }

    @Override
    public List getActions() {
        // A new list on each call, in the order OK, Apply, Skip.
        List actions = new ArrayList();
        actions.add(okAction);
        actions.add(applyAction);
        actions.add(skipAction);
        return actions;
    }

    @Override
    protected JButton getButtonForAction(Action action) {
        JButton btn = super.getButtonForAction(action);
        if (action == okAction || action == applyAction) {
            // For OK and Apply, saving counts as required only while the name field is non-empty;
            // the tab contents play no part in this test.
            btn.putClientProperty("OK_APPLY_BUTTON", new StateController(this, ctx) {
                @Override
                public boolean isSaveRequired() {
                    return !ValidationUtils.checkEmptyString(tfName.getText());
                }
            });
            btn.putClientProperty("OK_BUTTON", Boolean.TRUE);
            btn.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        }
        return btn;
    }

    private String getValidationMessage() {
        String name = tfName.getText();
        // Works on the raw text, not the trimmed text execute uses; an empty name is reported
        // before the length test.
        if (ValidationUtils.checkEmptyString(name)) {
            return ctx.getResourceBundle().getString("msg_device_group_name_is_empty");
        }
        // A second check of the same limit the field was built with; the message gets the limit as
        // its only argument, e.g. 40.
        if (name.length() > GROUP_NAME_MAX_LENGTH) {
            return ctx.getResourceBundle().getMessage("msg_device_group_name_is_too_long",
                    new Object[] { Integer.valueOf(GROUP_NAME_MAX_LENGTH) });
        }
        return null;
    }

    /**
     * Adds the group (and its policy) and records it. Returns null on success, FALSE on a server
     * failure and a message text when the input is refused.
     */
    private class AddGroupHeavyAction extends GuidedHeavyAction implements Validator {
        public AddGroupHeavyAction(CCContext ctx) {
            super(ctx, ctx.getResourceBundle().getString("btn_apply"));
        }

        @Override
        public String getStatusMessage() {
            return ctx.getResourceBundle().getString("stm_add_device_group");
        }

        @Override
        public Object execute() {
            // Trimmed here, so the duplicate lookup and the stored group both use the trimmed
            // name.
            String name = tfName.getText().trim();
            Rule rule;
            boolean createPolicy;
            // The active tab decides where the rule and the policy flag come from; any component
            // other than the describe pane falls back to the select pane.
            if (tabbedPane.getSelectedComponent() == describeDevicePane) {
                try {
                    rule = describeDevicePane.getRule();
                } catch (DescribeGroupTab.InvalidExpressionException e) {
                    // An expression the describe tab cannot parse ends the action with an empty
                    // message text before any server call, so nothing is added.
                    return "";
                }
                createPolicy = describeDevicePane.shouldCreateFullAccessPolicy();
            } else {
                rule = selectDevicePane.getRule();
                createPolicy = selectDevicePane.shouldCreateFullAccessPolicy();
            }
            if (ctx.getAccess().getApplianceGroupAccess().getApplianceGroupByName(name) != null) {
                return ctx.getResourceBundle().getString("msg_err_device_group_name_already_exists");
            }
            ApplianceGroup group = new ApplianceGroup();
            group.setName(name);
            group.setRule(rule);
            if (!ctx.getAccess().getApplianceGroupAccess().addApplianceGroup(group)) {
                return Boolean.FALSE;
            }
            ctx.getLog().logExec("logx_add_device_group", new Object[] { name });
            // Read back by name to get the stored copy; if the lookup finds nothing, the local
            // object built above is recorded instead.
            ApplianceGroup stored = ctx.getAccess().getApplianceGroupAccess().getApplianceGroupByName(name);
            if (stored == null) {
                stored = group;
            }
            AppliancePolicy policy = null;
            // A policy is made only when asked for and the recorded group has a primary key;
            // otherwise policy stays null and only the group is recorded.
            if (createPolicy && stored.getPrimaryKey() != null) {
                policy = GroupAccessPolicies.createFullAccessPolicy(ctx, stored);
            }
            guidedContext.addGroupWithPolicy(stored, policy);
            // When isClearFields is true the form is emptied for the next group, with the same
            // reset-then-save order as reload.
            if (isClearFields()) {
                reset();
                saveAllComponentsState();
            }
            return null;
        }

        public boolean shouldDisplayMessage() {
            return true;
        }

        public String validate() {
            // Kept in the field so the step's prompt shows the refusal; a null result brings the
            // default prompt back.
            validationMessage = getValidationMessage();
            return validationMessage;
        }
    }

    private class SkipAction extends AbstractAction {
        public SkipAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {
            // Clears the form first so nothing typed carries over, then advances without adding a
            // group.
            reset();
            guidedContext.gotoNext();
        }
    }
}
