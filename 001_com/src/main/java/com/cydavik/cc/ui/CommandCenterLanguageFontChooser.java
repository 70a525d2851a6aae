package com.cydavik.cc.ui;

import com.cydavik.cc.ui.resources.CCLocalesBundle;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

/**
 * Command Center language font chooser.
 */
public class CommandCenterLanguageFontChooser extends JDialog implements ActionListener {
    /** Ok button command */
    private static final String CMD_OK = "CMD_OK";

    /** Combobox locale command */
    private static final String CMD_CMB_LOCALE = "CMD_CMB_LOCALE";

    /** Combobox font command */
    private static final String CMD_CMB_FONT = "CMD_CMB_FONT";

    /** Context */
    private CCContext ctx;

    /** Locale data bundle */
    private CCLocalesBundle locales;

    /** Present locale label */
    private JLabel lblCurrentLocale;

    /** Present locale text */
    private JLabel lblCurrentLocaleTxt;

    /** Locale label */
    private JLabel lblLocale;

    /** Locale combobox */
    private JComboBox cmbLocale;

    /** Font label */
    private JLabel lblFont;

    /** Font combobox */
    private JComboBox cmbFont;

    /** Ok button */
    private JButton btnOk;

    /**
     * Class constructor.
     * @param ctx CC context
     */
    public CommandCenterLanguageFontChooser(CCContext ctx) {
        super(JOptionPane.getFrameForComponent(ctx.getOptionComponent()),
                ctx.getResourceBundle().getString("msg_choose_language_and_font"),
                true);
        this.ctx = ctx;
        locales = new CCLocalesBundle();
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        initComponents();

        pack();
        setLocationRelativeTo(ctx.getOptionComponent());
    }

    /**
     * Initilizes components.
     */
    private void initComponents() {
        lblCurrentLocale = new JLabel(ctx.getResourceBundle().getString("lbl_current_locale"));
        getContentPane().add(lblCurrentLocale, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // Shows the JVM default locale, which can differ from the resource bundle's locale.
        lblCurrentLocaleTxt = new JLabel(Locale.getDefault().getDisplayName());
        getContentPane().add(lblCurrentLocaleTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        lblLocale = new JLabel(ctx.getResourceBundle().getString("lbl_available_locales"));
        getContentPane().add(lblLocale, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        cmbLocale = new JComboBox();
        cmbLocale.setActionCommand(CMD_CMB_LOCALE);
        cmbLocale.addActionListener(this);
        cmbLocale.setRenderer(new LocaleListCellRenderer());
        getContentPane().add(cmbLocale, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        lblFont = new JLabel(ctx.getResourceBundle().getString("lbl_available_fonts"));
        getContentPane().add(lblFont, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        cmbFont = new JComboBox();
        cmbFont.setActionCommand(CMD_CMB_FONT);
        cmbFont.addActionListener(this);
        cmbFont.setRenderer(new FontListCellRenderer());
        getContentPane().add(cmbFont, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        btnOk = new JButton(ctx.getResourceBundle().getString("btn_ok"));
        btnOk.setActionCommand(CMD_OK);
        btnOk.addActionListener(this);
        getContentPane().add(btnOk, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // Combos are filled after their renderers and listeners are attached; adding the first
        // font fires CMD_CMB_FONT, which applies that font to both combos.
        initCombos();
    }

    /**
     * Initializes combos.
     */
    private void initCombos() {
        String[] localeNames = locales.getAvailableLocaleNames();
        for (int i = 0; i < localeNames.length; i++) {
            AvailableLocale al = new AvailableLocale();
            al.localeName = localeNames[i];
            al.displayName = locales.getLocaleDisplayName(localeNames[i]);
            String lang = locales.getLocaleLanguage(localeNames[i]);
            String country = locales.getLocaleCountry(localeNames[i]);
            // Builds the Locale from the language and country the bundle gives for each name, not
            // from the name itself.
            al.locale = new Locale(lang, country);
            cmbLocale.addItem(al);
        }

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Font[] fonts = ge.getAllFonts();
        for (int i = 0; i < fonts.length; i++) {
            // Every installed font is turned into a 10-point plain face so that entries rendered
            // in their own face stay a uniform size.
            cmbFont.addItem(fonts[i].deriveFont(Font.PLAIN, 10.0F));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent ae) {
        String cmd = ae.getActionCommand();
        // A locale change needs no action here; the selection is read through getChoosenLocale
        // after the dialog closes.
        if (cmd.equals(CMD_CMB_LOCALE)) {
        } else if (cmd.equals(CMD_CMB_FONT)) {
            Font font = getChoosenFont();
            cmbLocale.setFont(font);
            cmbFont.setFont(font);
        } else if (cmd.equals(CMD_OK)) {
            dispose();
        }
    }

    /**
     * Returns choosen locale.
     * @return locale
     */
    public Locale getChoosenLocale() {
        // Throws NullPointerException if the bundle offered no locales, because nothing is
        // selected.
        return ((AvailableLocale)cmbLocale.getSelectedItem()).locale;
    }

    /**
     * Returns choosen font.
     * @return font
     */
    public Font getChoosenFont() {
        return (Font)cmbFont.getSelectedItem();
    }

    /**
     * Locale renderer.
     */
    private class LocaleListCellRenderer extends DefaultListCellRenderer {
        /**
         * Class constructor.
         */
        public LocaleListCellRenderer() {
        }

        /**
         * Override default method.
         * @param list the list
         * @param element the value to be rendered. It is up to the specific renderer to interpret and draw the value. For example, if value is the string "true", it could be rendered as a string or it could be rendered as a check box that is checked
         * @param row the row being rendered
         * @param isSelected indicates whether the value is selected
         * @param hasFocus Indicates whether the cell has the focus
         * @return a component whose paint() method will render the specified value
         */
        public Component getListCellRendererComponent(JList list, Object element, int row, boolean isSelected, boolean hasFocus) {
            AvailableLocale al = (AvailableLocale)element;
            if (al != null) {
                // Shows the bundle's display name instead of the object's toString.
                element = al.displayName;
            }
            super.getListCellRendererComponent(list, element, row, isSelected, hasFocus);
            // Each locale is drawn in the chosen font, so the user can see whether that font
            // covers the language's script. If no font is chosen, setFont(null) makes the cell
            // inherit its font from its parent.
            setFont(getChoosenFont());
            return this;
        }
    }

    /**
     * Font renderer.
     */
    private class FontListCellRenderer extends DefaultListCellRenderer {
        /**
         * Class constructor.
         */
        public FontListCellRenderer() {
        }

        /**
         * Override default method.
         * @param list the list
         * @param element the value to be rendered. It is up to the specific renderer to interpret and draw the value. For example, if value is the string "true", it could be rendered as a string or it could be rendered as a check box that is checked
         * @param row the row being rendered
         * @param isSelected indicates whether the value is selected
         * @param hasFocus Indicates whether the cell has the focus
         * @return a component whose paint() method will render the specified value
         */
        public Component getListCellRendererComponent(JList list, Object element, int row, boolean isSelected, boolean hasFocus) {
            Font font = (Font)element;
            if (font != null) {
                element = font.getFontName();
            }
            super.getListCellRendererComponent(list, element, row, isSelected, hasFocus);
            // Each font entry is drawn in its own face; the null entry used for an empty selection
            // keeps the default font.
            if (font != null) {
                setFont(font);
            }
            return this;
        }
    }

    /**
     * Contains informaion about locale.
     */
    private static class AvailableLocale {
        /** Locale name */
        private String localeName;

        /** Display name */
        private String displayName;

        /** Locale */
        private Locale locale;
    }
}
