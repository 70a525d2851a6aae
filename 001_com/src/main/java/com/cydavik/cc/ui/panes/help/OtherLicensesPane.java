package com.cydavik.cc.ui.panes.help;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.utils.JLink;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextArea;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Display licenses used by appliance firmware
 *
 */
public class OtherLicensesPane extends CCActionPane {
    private JLabel lblCustomHtmlTemplate;
    private LimitedLengthTextArea taCustomHtmlTemplate;

    private static final int MAX_CHARS = 5000;

    private int charCounter;
    private JLabel lblCoptrights;
    private JTextArea taCopyrights;

    /**
     * Create an instance of CCActionControler and set PageHelp
     * @param ctx
     */
    public OtherLicensesPane(CCContext ctx) {
        super(ctx);

        //Page help is found under help using the name
        putClientProperty("help_page", "OtherLicenses.html");
        getStateControler().setStateControllerEnabled(false);
    }

    /*
    * (non-Javadoc)
    *
    * @see com.cydavik.cc.ui.panes.CCActionPane#initComponents()
    */
    public void initComponents() {
        header.setInfoText(resource.getString("hdr_other_licenses_statement"));

        JLink eulaLicenseLink = new JLink(resource.getString("lbl_eula_link"));
        eulaLicenseLink.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                try {
                    // The bundle value is appended to the fixed path as it is, without a .html
                    // suffix; a failed open prints the stack trace.
                    ctx.openWindowWithURL("/CommandCenterWeb/"+resource.getString("url_ccsg_eula"), "_blank");
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            }
        });

        // Row 1 spans eight columns anchored west; rows 5 and 6 below hold the caption and the
        // text.
        add(eulaLicenseLink, new GridBagConstraints(0, 1, 8, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12,2,12,2), 0, 0));

        lblCustomHtmlTemplate = new JLabel(resource.getString("help_copyrights_notices")); //NOCHECK
        add(lblCustomHtmlTemplate, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(8, 2, 2, 2), 0, 0));

        taCopyrights = new JTextArea();
        taCopyrights.putClientProperty("help_page", "OtherLicenses.html#CopyrightsArea"); //NOCHECK
        JScrollPane scrollCopyrights = new JScrollPane(taCopyrights);
        // The 100x45 preferred size is only a starting size, since the scroll pane's cell fills
        // BOTH with vertical weight 1.0 and grows with the pane.
        scrollCopyrights.setPreferredSize(new Dimension(100, 45));
        // The text area's border moves to the scroll pane and is removed from the area, so it is
        // drawn once around the viewport instead of inside it.
        scrollCopyrights.setBorder(taCopyrights.getBorder());
        taCopyrights.setBorder(null);
        // Read-only, so the bundle text can be selected but not changed.
        taCopyrights.setEditable(false);
        taCopyrights.setText(resource.getString("fld_other_copyrights"));
        add(scrollCopyrights, new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0,
                                    GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                    new Insets(2, 2, 2, 2), 0, 0));

    }

    /*
    * (non-Javadoc)
    *
    * @see com.cydavik.cc.ui.panes.CCActionPane#getStatusMessage()
    */
    protected String getStatusMessage() {
        return resource.getString("stm_load_pane");
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.panes.CCActionPane#getTitle()
     */
    public String getTitle() {
        return resource.getString("help_other_licenses"); // NOCHECK
    }
}
