package com.cydavik.cc.ui.utils.component;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CommandCenterApplication;
import com.cydavik.cc.ui.panes.BaseHeaderPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.validation.ValidatorController;
import com.cydavik.cc.ui.utils.validation.ValidatorListener;

import java.awt.Container;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * This is abstract top level container class for all Command Center dialogs. 
 * All dialogs should extend CCDialog and correspond .properties files to be 
 * localisable. 
 */
public abstract class CCDialog extends JDialog implements ValidatorListener {
    protected CCContext ctx;
    protected CCResourceBundle resource;
    protected ValidatorController controller;
    protected BaseHeaderPane header;
    private Container mainPanel;


    // should be overriden in inheritors.
    protected abstract void initComponents();

    /**
     * Creates the dialog without a title.
     * 
     * @param ctx
     * @throws java.awt.HeadlessException
     */
    public CCDialog(CCContext ctx) throws HeadlessException {
        this(ctx, null);
    }

    /**
     * Creates a frame carrying the application icons.
     * @param ctx
     */
    public static java.awt.Frame getFrame(CCContext ctx) {
        // Each call creates a new Frame that is never shown; the caller owns it.
        java.awt.Frame fr = new java.awt.Frame();

        java.util.ArrayList<java.awt.Image> images = new java.util.ArrayList<java.awt.Image>(5);
        images.add(ctx.getImageHolder().getImage("shortcutLogo.gif"));
        images.add(ctx.getImageHolder().getImage("shortcutLogo_16.gif"));
        images.add(ctx.getImageHolder().getImage("shortcutLogo_24.gif"));
        images.add(ctx.getImageHolder().getImage("shortcutLogo_32.gif"));
        images.add(ctx.getImageHolder().getImage("shortcutLogo_64.gif"));

        fr.setIconImages(images);
        return fr;
    }

    /**
     * Recommended constructor. 
     * @param ctx
     * @param title - the dialog title. 
     * @throws java.awt.HeadlessException
     */
    public CCDialog(CCContext ctx, String title) throws HeadlessException {
        // When the option component is not the application window, the shared hidden frame becomes
        // the owner instead, so such dialogs share one parent frame.
        this(ctx, (ctx.getOptionComponent() instanceof CommandCenterApplication) ? ctx.getOptionComponent() : null, title);
    }

    /**
     * @param ctx
     * @param parent
     * @param title
     * @throws java.awt.HeadlessException
     */
    public CCDialog(CCContext ctx, java.awt.Component parent, String title) throws HeadlessException {
        // The owner is the frame that contains parent, or a shared hidden frame when parent is
        // null or not inside a Frame; icons are set on that owner below, which relies on it being
        // a Frame.
        super(JOptionPane.getFrameForComponent(parent));

        java.util.ArrayList<java.awt.Image> images = new java.util.ArrayList<java.awt.Image>(5);
        images.add(ctx.getImageHolder().getImage("shortcutLogo.gif"));
        images.add(ctx.getImageHolder().getImage("shortcutLogo_16.gif"));
        images.add(ctx.getImageHolder().getImage("shortcutLogo_24.gif"));
        images.add(ctx.getImageHolder().getImage("shortcutLogo_32.gif"));
        images.add(ctx.getImageHolder().getImage("shortcutLogo_64.gif"));
        ((Frame) getOwner()).setIconImages(images);

        // A fresh root pane replaces the default one before any content is added, so the content
        // pane fetched next belongs to it.
        setRootPane(new JRootPane());
        setRootPaneCheckingEnabled(true);

        // Keeps the plain content pane as the main panel until initValidator replaces it with a
        // separate JPanel.
        mainPanel = getContentPane();

        // Traversal keys are copied from a new default manager, so the dialog uses the standard
        // Tab and Shift+Tab keys whatever the current manager has set.
        java.awt.DefaultKeyboardFocusManager defaultKeyboardFocusManager = new java.awt.DefaultKeyboardFocusManager();

        Set forwardKeys = defaultKeyboardFocusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        Set backwardKeys = defaultKeyboardFocusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        Set upKeys = defaultKeyboardFocusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS);
        Set downKeys = defaultKeyboardFocusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS);

        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
        setFocusTraversalKeys(KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS, upKeys);
        setFocusTraversalKeys(KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS, downKeys);

        // ctx and resource must be set before initComponents, which subclasses run from this
        // constructor and which may read them.
        setTitle(title);
        this.ctx = ctx;
        resource = ctx.getResourceBundle();        

        // Runs before subclass field initialisers, so subclass fields set at declaration are not
        // yet assigned here.
        initComponents();
        
        // handle ESC 
        javax.swing.KeyStroke escKeyStroke = javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);
        ((JPanel) getContentPane()).registerKeyboardAction(new EscapeListener(this), escKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Key bindings go on the content pane after initComponents, since subclasses may replace
        // its layout but the bindings must still end up on the pane in use.
        javax.swing.KeyStroke helpKeyStroke = javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0);
        ((JComponent) getContentPane()).registerKeyboardAction(ctx.getHelpListener(), helpKeyStroke,
            JComponent.WHEN_IN_FOCUSED_WINDOW);

        // The header message is refreshed each time the dialog is shown, because validation may
        // have changed it while hidden.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                setInvitationMessageToContainer();
            }
        });
    }

    /**
     * Positions dialog in the center of ctx.getOptionComponent() and 
     * sets given size.
     * @param width 
     * @param height
     */
    protected void centerDialog(int width, int height) {
        // Size must be set before setLocationRelativeTo, which centers using the current size.
        setSize(width, height);
        setPreferredSize(new java.awt.Dimension(width, height));
        setLocationRelativeTo(ctx.getOptionComponent());

    }

    /**
     * Sets up the header, the main panel and the validation controller.
     */
    protected void initValidator() {

        // Must be called from initComponents before the main panel is filled, since it replaces
        // mainPanel with a new empty JPanel.
        header = new BaseHeaderPane(ctx, getTitle(), null);

        mainPanel = new JPanel();
        // The controller validates the new main panel, so components added to the content pane
        // directly are not checked.
        controller = new ValidatorController((JComponent) getMainPanel());
        controller.addValidatorListener(this);

        getContentPane().setLayout(new java.awt.GridBagLayout());

        // Header sits in row 0 and stretches only horizontally; the main panel in row 1 takes all
        // spare space.
        getContentPane().add(header,
            new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER,
                java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 2, 0), 0, 0));

        getContentPane().add(mainPanel,
            new java.awt.GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, java.awt.GridBagConstraints.CENTER,
                java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Runs the validation and updates the OK action before showing the dialog. 
     * @see javax.swing.JDialog#show()
     */
    @Override
    public void show() {
        // Validation runs before the dialog becomes visible, so the header and OK state are
        // correct on first display; without initValidator there is no controller and this is
        // skipped.
        if (controller != null) {
            controller.performValidation();
        }
        invalidateOKAction();
        super.show();
        // For a modal dialog super.show blocks until it closes, so this focus move runs after the
        // dialog is dismissed.
        if (ctx != null && ctx.getMainPane() != null && ctx.getMainPane().getFocusCycleRootAncestor() != null)
            ctx.getMainPane().getFocusCycleRootAncestor().transferFocus();
    }

    protected void setInvitationMessageToContainer() {
        // With no header nothing happens; a null invitation clears the header.
        String invitation = getInvitationMessage();
        if (header != null) {
            if (invitation != null) {
                header.setInfo(getInvitationMessage());
            } else {
                header.cleanAll();
            }
        }
    }

    /**
     * Should return default invitation message (this message will be shown at Short Form header of 
     * the dialog in blue and up to three lines).
     */
    public String getInvitationMessage() {
        return null;
    }

    /**
     * Shows the first error, else the first warning, else the invitation message in the header.
     */
    @Override
    public void validationPerformed(String[] erros, String[] warnings, javax.swing.Icon icon) {
        // Only the first error or warning is shown; errors take precedence over warnings, and null
        // or empty arrays count as none.
        if (header != null) {
            if (erros != null && erros.length > 0) {
                header.setError(erros[0], icon);
            } else if (warnings != null && warnings.length > 0) {
                header.setWarning(warnings[0]);
            } else {
                setInvitationMessageToContainer();
            }
        }
    }

    /**
     * Hook called from show after validation; empty by default.
     */
    protected void invalidateOKAction() {
        //should be overriden if is needed.
    }

    public java.awt.Container getMainPanel() {
        return mainPanel;
    }

    /**
     * A utility listener class to close a dialog window when an
     * action is invoked on the ESC key.
     */
    public static class EscapeListener implements ActionListener {
        private JDialog parent;

        public EscapeListener(JDialog parent) {
            this.parent = parent;
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // Disposes rather than hides, so the dialog's native resources are released on ESC.
            parent.dispose();

        }
    }
}
