/*
 * Header panel for a pane: a title strip with a bold title and an optional close button, then a
 * message row and a hidden info row, each an icon beside a multiline HTML label. The setters only
 * change label text, icons and visibility. paintComponent then decides whether to paint a cached
 * bordered gradient background, and does so only when a row holds both an icon and non-empty text.
 * The close button runs an action that hides the enclosing CCPane after any pending save succeeds,
 * or hides an enclosing JDialog; callers can swap that action with setCloseButtonAction.
 */
package com.cydavik.cc.ui.panes;

import com.telmezo.plaf.TelmezoGradientDrawer;
import com.telmezo.plaf.TelmezoLookAndFeel;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.component.TelmezoHTMLMultilineLabel;
import com.cydavik.cc.ui.utils.component.TelmezoMultilineLabel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class BaseHeaderPane extends JPanel {
    private CCContext ctx;
    private CCResourceBundle resource;
    private TelmezoMultilineLabel lblHeaderTitle;
    private JLabel lblHeaderTitleIcon;
    private JLabel lblHeaderMessageIcon;
    private TelmezoHTMLMultilineLabel lblHeaderMessage;
    private String panelName;
    private Icon panelIcon;
    /**
     * When true, initComponents builds the close button and its toolbar; that path calls
     * ctx.getImageIcon, and only the four-argument constructor can set this flag.
     */
    private boolean isParentBasePane;
    private AbstractAction closePaneAction;
    private JButton btnClose;
    private JPanel pnlTitle;
    private TelmezoHTMLMultilineLabel lblInfoMessage;
    private JLabel lblInfoMessageIcon;
    private BufferedImage bimgHeaderPane;// copy of header image object
    /**
     * Size the cached image was built for; paintComponent rebuilds the image whenever the panel
     * size differs from these.
     */
    private int width;
    private int height;
    private JSeparator separator;

    public BaseHeaderPane(CCContext ctx, String panelName, Icon panelIcon) {
        this(ctx, panelName, panelIcon, false);
    }

    public BaseHeaderPane(CCContext ctx, String panelName, Icon panelIcon,
            boolean isParentBasePane) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        this.panelName = panelName;
        this.panelIcon = panelIcon;
        this.isParentBasePane = isParentBasePane;
        initComponents();
    }

    /**
     * Leaves ctx null, so the title label receives a null context, and the flag stays false so no
     * close button is built.
     */
    public BaseHeaderPane(CCResourceBundle resource, String panelName,
            Icon panelIcon) {
        this.resource = resource;
        this.panelName = panelName;
        this.panelIcon = panelIcon;
        this.isParentBasePane = false;
        initComponents();
    }

    private void initComponents() {
        // Read before any child is added, so the title font derives from this panel's own font.
        Font defaultFont = getFont();

        // The override makes every setFont call, including the one just below, apply a bold face
        // one point larger: a 12-point default becomes 13-point bold.
        lblHeaderTitle = new TelmezoMultilineLabel(this.ctx, panelName){
            public void setFont(Font font) {
                super.setFont(font.deriveFont(Font.BOLD, font.getSize() + 1));
            }
        };
        lblHeaderTitle.setOpaque(false);
        lblHeaderTitle.setFont(defaultFont);

        // One column with zero minimum width that grows and fills; the split on the title label
        // lets the close toolbar share that cell at its right.
        pnlTitle = new TelmezoGradientBackgroundPanel(new MigLayout(
                "insets 0", "[0:0, grow, fill]","[grow, fill, center]"));
        pnlTitle.setBackground(TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER);
        pnlTitle.add(lblHeaderTitle,"growx, align left center, wmin 0, gap 8 4 4 4, split");
        if (isParentBasePane) {
            btnClose = new JButton();
            // The listener is the lazily created ClosePaneAction, so closePaneAction already holds
            // the instance that setCloseButtonAction later removes.
            btnClose.addActionListener(getCloseButtonAction());
            btnClose.setIcon(ctx.getImageIcon("iconClose.gif"));
            btnClose.setToolTipText(resource.getString("tt_close"));
            btnClose.setOpaque(false);
            btnClose.setBorder(null);
            btnClose.setFocusable(false);
            btnClose.setContentAreaFilled(false);

            JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
            toolBar.setFloatable(false);
            toolBar.setOpaque(false);
            toolBar.setBorder(null);
            toolBar.add(btnClose);
            pnlTitle.add(toolBar, "align right center, gap 4 4 4 4, wmin 10, hmin 10");
        }
        lblHeaderTitleIcon = new JLabel(panelIcon);
        lblHeaderTitleIcon.setHorizontalAlignment(JLabel.CENTER);
        lblHeaderTitleIcon.setVerticalAlignment(JLabel.CENTER);

        lblHeaderMessageIcon = new JLabel();
        lblHeaderMessage = new TelmezoHTMLMultilineLabel();
        lblHeaderMessage.setBackground(Color.WHITE);

        lblInfoMessageIcon = new JLabel();
        // The info row and separator start hidden and only setInfoText shows them; with hidemode 3
        // below, hidden components take no space, so the header collapses to the title and message
        // rows.
        lblInfoMessageIcon.setVisible(false);
        lblInfoMessage = new TelmezoHTMLMultilineLabel();
        lblInfoMessage.setBackground(Color.WHITE);
        lblInfoMessage.setVisible(false);

        separator = new JSeparator(JSeparator.HORIZONTAL);
        separator.setForeground(TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER);
        separator.setVisible(false);

        setLayout(new MigLayout("hidemode 3, insets 0, gap 0, fill"));

        // Rows: the title spanning the full width, then the message icon and message, then the
        // separator, then the info icon and info text; the message labels push and grow to take
        // the remaining width.
        add(pnlTitle, "growx, span, wrap 0, gap 0"); // MiG
        add(lblHeaderMessageIcon, "w pref, h pref, gap 4 0 4 4, align left top"); // MiG
        add(lblHeaderMessage, "wmin 0, gap 4 4 4 4, push, grow"); // MiG
        add(separator, "newline, span, push, grow, gap 4 4"); // MiG
        add(lblInfoMessageIcon, "newline, w pref, h pref, gap 4 0 4 4, align left top"); // MiG
        add(lblInfoMessage, "wmin 0, gap 4 4 4 4, push, grow"); // MiG
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // The decorated background is painted only when either row has an icon and non-empty text;
        // otherwise only the default JPanel painting happens.
        if ((lblHeaderMessageIcon.getIcon() != null
                && lblHeaderMessage.getText() != null && !lblHeaderMessage.getText().equals("")) ||
                (lblInfoMessageIcon.getIcon() != null
                        && lblInfoMessage.getText() != null && !lblInfoMessage.getText().equals(""))) {

            // The image is cached and redrawn only when the size changes or none exists yet, so
            // repeated repaints just copy it.
            if (width != getWidth() || height != getHeight() || bimgHeaderPane == null) {
                width = getWidth();
                height = getHeight();

                bimgHeaderPane = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

                Graphics2D g2D = bimgHeaderPane.createGraphics();

                g2D.setColor(Color.WHITE);
                g2D.fillRect(0, 0, getWidth(), getHeight());

                // The gradient runs from white at 50 pixels left of the right edge, at mid height,
                // to a pale blue at the bottom-right corner; with a 400 by 100 panel that is from
                // (350, 50) to (400, 100), so most of the area stays white.
                g2D.setPaint(new GradientPaint(getWidth() - 50, getHeight() / 2,
                        Color.WHITE, getWidth(), getHeight(), Color
                        .decode("#edf1ff")));

                // Leaves the last two columns and rows white from the fill above.
                g2D.fillRect(0, 0, getWidth() - 2, getHeight() - 2);

                g2D.setPaint(Color.WHITE);

                // Bottom, left and right border lines, all in one color; the top edge is covered
                // by the title panel.
                TelmezoGradientDrawer.paintGradienLine(g2D, new Point(0,
                        getHeight() - 1), new Point(getWidth() - 1,
                        getHeight() - 1),
                        TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER,
                        TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER);

                TelmezoGradientDrawer.paintGradienLine(g2D, new Point(0, 0),
                        new Point(0, getHeight() - 1),
                        TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER,
                        TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER);

                TelmezoGradientDrawer.paintGradienLine(g2D, new Point(getWidth() - 1,
                        0),
                        new Point(getWidth() - 1, getHeight() - 1),
                        TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER,
                        TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER);

                g2D.setColor(TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER);
                // Small 5 by 2 blocks at both ends of the boundary below the title strip, placed
                // using pnlTitle's current height.
                g2D.fillRect(0, pnlTitle.getHeight(), 5, 2);
                g2D.fillRect(getWidth() - 5, pnlTitle.getHeight(), 5, 2);

                // The first row of each block is then overdrawn in the base background color, from
                // x 0 to 3 on the left and over the last four pixels on the right.
                g2D.setColor(TelmezoLookAndFeel.BASE_BG_COLOR);
                g2D.drawLine(0, pnlTitle.getHeight(), 3, pnlTitle.getHeight());
                g2D.drawLine(getWidth() - 4, pnlTitle.getHeight(), getWidth(),
                        pnlTitle.getHeight());

                g2D.dispose();
            }

            // Drawn at the cached size, which matches the current size after the check above.
            g.drawImage(bimgHeaderPane, 0, 0, width, height, null);
        }
    }

    public void setTitle(String title) {
        lblHeaderTitle.setText(title);
    }

    /**
     * Caps the title label's width; the title layout gives it zero minimum width so it can shrink.
     */
    public void setTitleWidth(int width){
        lblHeaderTitle.setMaxWidth(width);
    }

    public void setPanelIcon(Icon icon) {
        lblHeaderTitleIcon.setIcon(icon);
    }

    public void setText(String text) {
        lblHeaderMessage.setText(text);
    }

    /**
     * Both icon and text are needed for paintComponent to draw the decorated background.
     */
    public void setTextIcon(Icon icon, String text) {
        lblHeaderMessageIcon.setIcon(icon);
        setText(text);
    }

    /**
     * Also reveals the info icon and separator; cleanAll resets only the message row, so this row
     * stays visible.
     */
    public void setInfoText(String text) {
        lblInfoMessage.setText(text);
        lblInfoMessage.setVisible(true);

        lblInfoMessageIcon.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
        lblInfoMessageIcon.setVisible(true);
        separator.setVisible(true);
    }

    public void setWarning(String text) {
        setTextIcon(UIManager.getIcon("OptionPane.warningIcon"), text);
    }

    /**
     * A null icon falls back to the look-and-feel error icon.
     */
    public void setError(String errorText, Icon errorIcon) {
        setTextIcon((errorIcon == null ? UIManager.getIcon("OptionPane.errorIcon") : errorIcon), errorText);
    }

    public void setQuestion(String text) {
        setTextIcon(UIManager.getIcon("OptionPane.questionIcon"), text);
    }

    public void setInfo(String text) {
        setTextIcon(UIManager.getIcon("OptionPane.informationIcon"), text);
    }

    /**
     * With the icon null and the text empty, the message row no longer triggers the decorated
     * background.
     */
    public void cleanAll() {
        lblHeaderMessageIcon.setIcon(null);
        lblHeaderMessage.setText("");
    }

    public JButton getCloseButton() {
        return btnClose;
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public AbstractAction getCloseButtonAction() {
        if (closePaneAction == null)
            closePaneAction = new ClosePaneAction();
        return closePaneAction;
    }

    /**
     * Does nothing when the header was built without a close button. Removing the old listener
     * first means only the new action fires on a click.
     */
    public void setCloseButtonAction(AbstractAction action) {
        if (btnClose == null)
            return;

        btnClose.removeActionListener(closePaneAction);
        closePaneAction = action;
        btnClose.addActionListener(action);
    }


    /**
     * Non-static inner action, so getParent resolves to the header pane's parent; the header must
     * sit directly inside a CCPane, or inside a container whose parent is a JDialog.
     */
    private class ClosePaneAction extends AbstractAction {
        public ClosePaneAction() {
            super("");
        }

        public void actionPerformed(ActionEvent ae) {
            Container c = getParent();
            Container cParent = c != null ? c.getParent() : null;

            if (c instanceof CCPane) {
                CCPane basePane = (CCPane) c;
                boolean success = true;
                // If the pane has unsaved changes, it is hidden only when updateGUIStateChanges
                // reports success; a false result keeps it open.
                if (basePane.isSaveRequired()) {
                    success = basePane.updateGUIStateChanges(true);
                }
                if (success)
                    basePane.hidePane();
            } else if (cParent instanceof JDialog) {
                ((JDialog) cParent).hide();
            }
        }
    }

    public void setMessageFont(Font font){
        lblHeaderMessage.setFont(font);
    }

    /**
     * Title strip background: a gradient rectangle from the header title color to white, starting
     * one pixel in and stopping one pixel short of the bottom, plus a right edge line in the same
     * color as the header's border.
     */
    private class TelmezoGradientBackgroundPanel extends JPanel {
        public TelmezoGradientBackgroundPanel(LayoutManager layoutManager) {
            super(layoutManager);
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            Graphics2D g2D = (Graphics2D) g;

            TelmezoGradientDrawer.paintGradiendRect(g2D, new Rectangle(1, 0, getWidth(),
                    getHeight() - 1), TelmezoLookAndFeel.BASE_PANE_HEADER_TITLE_COLOR,Color.WHITE, false);

            TelmezoGradientDrawer.paintGradienLine(g2D, new Point(getWidth() - 1, 0),
                    new Point(getWidth() - 1, getHeight() - 1),
                    TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER,
                    TelmezoLookAndFeel.PROGRESS_BAR_BACKGROUND_COLOR_BRIGHTER);
        }

    }
}
