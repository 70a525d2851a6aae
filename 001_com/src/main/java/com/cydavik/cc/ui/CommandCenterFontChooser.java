/*
 * A modal dialog for picking a font family, size and bold/italic style, with a text area that
 * previews the current choice. The constructor builds the grid-bag layout, then fillCombos loads
 * the installed families and a fixed size list and preselects them from the default font. Every
 * combo or checkbox action calls updateFont, which rebuilds a font through getSelectedFont and
 * applies it to the sample area. The chosen font is never stored: getSelectedFont recomputes it
 * from the controls, so a caller can read it after the OK button disposes the dialog.
 */
package com.cydavik.cc.ui;

import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Command Center font chooser.
 */
public class CommandCenterFontChooser extends JDialog implements ActionListener {
    /** Combobox name command */
    private static final String CMD_CMB_NAME = "CMD_CMB_NAME";

    /** Combobox size command */
    private static final String CMD_CMB_SIZE = "CMD_CMB_SIZE";

    /** Bold command */
    private static final String CMD_BOLD = "CMD_BOLD";

    /** Italic command */
    private static final String CMD_ITALIC = "CMD_ITALIC";

    /** Ok button command */
    private static final String CMD_OK = "CMD_OK";

    /** Context */
    private CCContext ctx;

    /** Resource bundle */
    private CCResourceBundle resource;

    /** Default font */
    private Font defaultFont;

    /** Font name label */
    private JLabel lblFontName;
    
    /** Font name combobox */
    private JComboBox cmbFontName;

    /** Font size label */
    private JLabel lblFontSize;

    /** Font size combobox */
    private JComboBox cmbFontSize;

    /** Font style label */
    private JLabel lblFontStyle;

    /** Bold checkbox */
    private JCheckBox chkStyleBold;     // bold
    
    /** Italic checkbox */
    private JCheckBox chkStyleItalic;   // italic

    /** Sample text area */
    private JTextArea taSample;

    /** Ok button */
    private JButton btnOk;

    /**
     * Class constructor.
     * @param ctx CC context
     * @param defaultFont default font
     */
    public CommandCenterFontChooser(CCContext ctx, Font defaultFont) {
        // The third argument makes the dialog modal, owned by the frame holding the context's
        // option component, so showing it blocks until dispose.
        super(JOptionPane.getFrameForComponent(ctx.getOptionComponent()),
                ctx.getResourceBundle().getString("dlg_font_choose"),
                true);
        this.ctx = ctx;
        this.defaultFont = defaultFont;

        resource = ctx.getResourceBundle();

        // The window's close button does nothing; only the OK action disposes the dialog.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        getContentPane().setLayout(new GridBagLayout());

        // initComponents must run before fillCombos, which fills the controls it creates. Filling
        // a combo can fire its action listener while the size combo is still empty; the null
        // returns in getSelectedFont cover that case.
        initComponents();
        fillCombos();

        pack();
        // The sample area is the only cell with vertical weight, so it absorbs the extra 25 pixels
        // added after pack.
        setSize(new Dimension(getSize().width, getSize().height + 25));
        setLocationRelativeTo(ctx.getOptionComponent());
    }

    /**
     * Initializes components.
     */
    private void initComponents() {
        lblFontName = new JLabel(resource.getString("fld_font_name"));
        // Three-column grid: labels sit in column 0 and controls span columns 1 and 2, except the
        // style row, where the two checkboxes share those columns at weight 0.5 each.
        getContentPane().add(lblFontName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 2), 0, 0));

        cmbFontName = new JComboBox();
        cmbFontName.setActionCommand(CMD_CMB_NAME);
        cmbFontName.addActionListener(this);
        getContentPane().add(cmbFontName, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));

        lblFontSize = new JLabel(resource.getString("fld_font_size"));
        getContentPane().add(lblFontSize, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 2), 0, 0));
        
        cmbFontSize = new JComboBox();
        cmbFontSize.setActionCommand(CMD_CMB_SIZE);
        cmbFontSize.addActionListener(this);
        getContentPane().add(cmbFontSize, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));

        lblFontStyle = new JLabel(resource.getString("fld_font_style"));
        getContentPane().add(lblFontStyle, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 2), 0, 0));
        
        chkStyleBold = new JCheckBox(resource.getString("chk_font_bold"));
        chkStyleBold.setActionCommand(CMD_BOLD);
        chkStyleBold.addActionListener(this);
        getContentPane().add(chkStyleBold, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        
        chkStyleItalic = new JCheckBox(resource.getString("chk_font_italic"));
        chkStyleItalic.setActionCommand(CMD_ITALIC);
        chkStyleItalic.addActionListener(this);
        getContentPane().add(chkStyleItalic, new GridBagConstraints(2, 2, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));

        taSample = new JTextArea();
        getContentPane().add(taSample, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

        btnOk = new JButton(resource.getString("btn_ok_wide"));
        btnOk.setActionCommand(CMD_OK);
        btnOk.addActionListener(this);
        // EAST anchor with NONE fill keeps the button at its preferred size on the right edge.
        getContentPane().add(btnOk, new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 4, 4), 0, 0));
    }

    /**
     * Fills combobox.
     */
    private void fillCombos() {
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // Family names are listed for the resource bundle's locale; the default font's family is
        // matched by exact string equality, so with no match the first family added stays
        // selected.
        String[] fontNames = env.getAvailableFontFamilyNames(resource.getLocale());

        for (int i = 0; i < fontNames.length; i++) {
            cmbFontName.addItem(fontNames[i]);
            if (fontNames[i].equals(defaultFont.getFamily())) {
                cmbFontName.setSelectedItem(fontNames[i]);
            }
        }

        // The size list holds 16 entries: 8 to 12 by one, 14 to 28 by two, then 36, 48 and 72.
        for (int i = 8; i <= 12; i++) {
            cmbFontSize.addItem("" + i);
        }

        for (int i = 14; i <= 28; i += 2) {
            cmbFontSize.addItem("" + i);
        }

        cmbFontSize.addItem("36");
        cmbFontSize.addItem("48");
        cmbFontSize.addItem("72");

        // A size missing from the list, such as 13, does not match any entry of this non-editable
        // combo, so the earlier selection, normally 8, is kept.
        cmbFontSize.setSelectedItem("" + defaultFont.getSize());

        // Each style bit is masked separately, so a bold italic default ticks both boxes.
        if ((defaultFont.getStyle() & Font.BOLD) == Font.BOLD) {
            chkStyleBold.setSelected(true);
        }

        if ((defaultFont.getStyle() & Font.ITALIC) == Font.ITALIC) {
            chkStyleItalic.setSelected(true);
        }

        // Checkbox states set above through setSelected fire no action events, so this call makes
        // the preview show the full preselection.
        updateFont();
    }

    /**
     * Updates font in the sample text area.
     */
    private void updateFont() {
        Font font = getSelectedFont();
        // No font results when either combo has no selection, for example before the size list is
        // filled.
        if (font == null) {
            return;
        }

        taSample.setFont(font);
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent ae) {
        // Name, size, bold and italic all lead to the same preview refresh; only OK closes the
        // dialog.
        String cmd = ae.getActionCommand();
        if (cmd.equals(CMD_CMB_NAME)) {
            updateFont();
        } else if (cmd.equals(CMD_CMB_SIZE)) {
            updateFont();
        } else if (cmd.equals(CMD_BOLD)) {
            updateFont();
        } else if (cmd.equals(CMD_ITALIC)) {
            updateFont();
        } else if (cmd.equals(CMD_OK)) {
            dispose();
        }
    }

    /**
     * Returns font.
     * @return font
     */
    public Font getSelectedFont() {
        String name = (String)cmbFontName.getSelectedItem();
        if (name == null) {
            return null;
        }

        String strSize = (String)cmbFontSize.getSelectedItem();
        if (strSize == null) {
            return null;
        }

        // Every entry in the size combo is a decimal string, so parsing it succeeds.
        int size = Integer.parseInt(strSize);

        // Styles are combined by OR-ing bits: bold and italic together give Font.BOLD |
        // Font.ITALIC, which is 3.
        int style = Font.PLAIN;

        if (chkStyleBold.isSelected()) {
            style |= Font.BOLD;
        }

        if (chkStyleItalic.isSelected()) {
            style |= Font.ITALIC;
        }

        return new Font(name, style, size);
    }
}
