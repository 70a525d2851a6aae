package com.cydavik.cc.ui.panes.associations;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceSetRule;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.comparator.DeviceNameComparator;
import com.cydavik.cc.ui.utils.component.BTransferComponent;
import com.cydavik.cc.ui.utils.formatters.ObjectToStringFormatter;
import com.cydavik.cc.ui.utils.list.SortedListModel;
import com.cydavik.cc.ui.utils.renderers.ApplianceListCellRenderer;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A general pane that is used in presenting the user with a choice
 * of devices to include in a permission set.
 *
 */
public class SelectDevicePane extends JPanel {

    private static final long serialVersionUID = 0L;

    private CCContext ctx;
    private CCResourceBundle resource;

    private JCheckBox chkCreateAccessPolicy;
    private BTransferComponent transferComponent;

    /**
     * Constructor
     *
     * @param ctx
     *            Common context object.
     */
    public SelectDevicePane(CCContext ctx) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();

        initComponents();
    }

    /**
     * Creates controls.
     */
    private void initComponents() {
        // Both lists are sorted by device name, so moved items keep name order on either side.
        transferComponent = new BTransferComponent(ctx, new SortedListModel(
                new DeviceNameComparator(1)), new SortedListModel(
                new DeviceNameComparator(1)));
        transferComponent.putClientProperty("help_page",
                "selectDevice.html#devices");
        transferComponent.setSearchNoFoundMsg(resource.getString("msg_no_device_groups_found"));
        transferComponent.setLeftRenderer(new ApplianceListCellRenderer());
        transferComponent.setRightRenderer(new ApplianceListCellRenderer());
        transferComponent
                .setSearchFormatter(new DeviceToDeviceNameFormatter());

        setLayout(new GridBagLayout());
        TitledBorder tltBorder = new TitledBorder(resource
                .getString("tlt_devices"));
        setBorder(tltBorder);
        // Grid rows start at 2, which matches the node pane where rows 0 and 1 hold the device
        // filter.
        add(transferComponent, new GridBagConstraints(0, 2, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0));

        chkCreateAccessPolicy = new JCheckBox(resource
                .getString("chk_create_access_policy_for_group"));
        chkCreateAccessPolicy.setSelected(true);
        chkCreateAccessPolicy.putClientProperty("help_page",
                "selectDevice.html#createAccessPolicy");
        chkCreateAccessPolicy.setFont(chkCreateAccessPolicy.getFont()
                .deriveFont(Font.BOLD));
        add(chkCreateAccessPolicy, new GridBagConstraints(0, 3, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));

        // The empty filler panel takes all extra vertical space, keeping the controls pinned to
        // the top.
        add(new JPanel(), new GridBagConstraints(0, 4, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        0, 0, 0, 0), 0, 0));
    }

    /**
     * The caller passes through a collection of appliances that are selected
     * for the current user.  These are the devices that can be selected
     * for the permission set under definition
     * @param collDevices Collection of accessible devices for the user.
     */
    public void setAllDevices(Collection collDevices) {
        transferComponent.setLeftElements(collDevices);
    }

    /**
     * Retrieves a rule object that will be applied to the permission set
     *
     * @return Rule object.
     */
    public Rule getRule() {
        List lstDevicesPKs = new ArrayList();

        Collection collSelectedDevices = transferComponent
                .getRightElements();
        // An empty selection gives null rather than an empty set rule; callers must handle null.
        if (collSelectedDevices.size() == 0) {
            return null;
        }

        Iterator iter = collSelectedDevices.iterator();
        while (iter.hasNext()) {
            Appliance device = (Appliance) iter.next();
            AppliancePK devicePK = (AppliancePK) device.getPrimaryKey();
            lstDevicesPKs.add(devicePK);
        }
        // Keys go into a set, so duplicate appliance keys are merged.
        return new ApplianceSetRule(new HashSet(lstDevicesPKs));
    }

    /**
     * Tells if a new access policy should be created for the rule that is
     * defined via this pane.
     * <p>
     * The mapping between a full control policy and the members of the permission set
     * selected by this user can either be:<br>
     * 1. Created implicitly for the user when this method returns true<br>
     * 2. Deferred to a later decision by the user when this method returns false
     *
     * @return True if full control policy should be created for the new permission set.
     */
    public boolean shouldCreateFullAccessPolicy() {
        // A hidden checkbox always means no policy, whatever its selected state.
        return chkCreateAccessPolicy.isVisible()
            && chkCreateAccessPolicy.isSelected();
    }

    /**
     * Resets the state of this pane to be ready to define a new permission set
     */
    public void reset() {
        transferComponent.reset();
        // Matches the initial state, so each new permission set starts with the policy box
        // checked.
        chkCreateAccessPolicy.setSelected(true);
    }

    /**
     * This formatter returns appliance name for search field.
     */
    private class DeviceToDeviceNameFormatter implements ObjectToStringFormatter {
        public String format(Object obj) {
            // Search matches on the appliance name only.
            return ((Appliance) obj).getName();
        }
    }
}
