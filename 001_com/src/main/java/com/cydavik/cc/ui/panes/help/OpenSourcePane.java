package com.cydavik.cc.ui.panes.help;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCActionPane;
import com.cydavik.cc.ui.utils.JLink;
import com.cydavik.cc.ui.utils.component.TelmezoHTMLMultilineLabel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Display licenses
 * 
 */
public class OpenSourcePane 
    extends CCActionPane {
    private JLabel lblCustomHtmlTemplate;
    private TelmezoHTMLMultilineLabel taDescription;
    private TelmezoHTMLMultilineLabel taCopyrights;

    /**
     * Create an instance of CCActionControler and set PageHelp
     * @param ctx
     */
    public OpenSourcePane(CCContext ctx) {
        super(ctx);
        
        //Page help is found under help using the name
        putClientProperty("help_page", "opensource.html");
        // Only labels, links and read-only text are added to this pane, and its state controller
        // is switched off here in the constructor.
        getStateControler().setStateControllerEnabled(false);
    }

    /*
    * (non-Javadoc)
    *
    * @see com.cydavik.cc.ui.panes.CCActionPane#initComponents()
    */
    public void initComponents() {
        header.setInfoText(resource.getString("hdr_licenses_statement"));

        taDescription = new TelmezoHTMLMultilineLabel();
        taDescription.setText(resource.getString("lbl_opensource_licenses"));
        
        // Row 0 holds the description, stretched horizontally by weight 1.0 and BOTH fill.
        add(taDescription, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
        		GridBagConstraints.WEST, 
        		GridBagConstraints.BOTH,
                new Insets(1, 2, 2, 2), 0, 0));

        JLink gplLicenseLink = new JLink(resource.getString("url_gpl_license"));
        JLink lgplLicenseLink = new JLink(resource.getString("url_lgpl_license"));
        
        gplLicenseLink.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                try {
                    // The path is a fixed prefix, the bundle value and .html, opened in a new
                    // window via _blank; a bundle value of gpl gives the prefix followed by
                    // gpl.html, and a failed open only prints the stack trace.
                    ctx.openWindowWithURL("/CommandCenterWeb/"+resource.getString("url_gpl_license")+".html", "_blank");
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            }
        });
        // Each link carries its own help_page value, an anchor within the help page, set the same
        // way as the pane's own.
        gplLicenseLink.putClientProperty("help_page", "OpenSource.html#gplLicenseLink");
             
        add(gplLicenseLink, new GridBagConstraints(0, 1, 8, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12,2,12,2), 0, 0));

        lgplLicenseLink.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                try {
                    ctx.openWindowWithURL("/CommandCenterWeb/"+resource.getString("url_lgpl_license")+".html", "_blank");
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            }
        });
        lgplLicenseLink.putClientProperty("help_page", "OpenSource.html#lgplLicenseLink");

        // Both links use row 1, column 0; this one is centered in a single column while the other
        // is anchored west across eight columns.
        add(lgplLicenseLink, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12,2,12,2), 0, 0));

        lblCustomHtmlTemplate = new JLabel(resource.getString("help_copyrights_notices")); //NOCHECK
        add(lblCustomHtmlTemplate, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(8, 2, 2, 2), 0, 0));
        taCopyrights = new TelmezoHTMLMultilineLabel();        
        TitledBorder title = BorderFactory.createTitledBorder("");
        taCopyrights.setBorder(title);
        taCopyrights.setOpaque(true);
        taCopyrights.setBackground(Color.white);
        // The text is set after wrapping; the scroll pane in row 6 has vertical weight 1.0, so it
        // takes the pane's extra height.
        JScrollPane scrollCopyrights = new JScrollPane(taCopyrights);
        taCopyrights.setText(resource.getString("fld_copyrights"));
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
        return resource.getString("help_opensource_licenses"); // NOCHECK
    }
}
