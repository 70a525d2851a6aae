/*
 * Modal dialog that steps through wizard panes held in a CardLayout, with each pane's card named
 * by its list position. initComponents builds the buttons and lets the subclass fill panels
 * through initWizardPanes. show() resets every pane and calls collectData, and opens the dialog on
 * the first pane only when that returns a CCWizardContext. Moves between panes go through
 * showWizardPane, which uses the outgoing pane's hidePanel as a gate and keeps curIndex in step.
 * Each button action also implements Validator, whose validate result decides whether that button
 * is usable.
 */
package com.cydavik.cc.ui.panes.wizard;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.GlassPane;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public abstract class CCDialogWizard extends CCDialog {
    /**
     * Keys passed to a pane's isWizardButtonDisabled so the pane can block one specific button.
     */
    public static final String OK_BUTTON = "OK_BUTTON";
    public static final String CANCEL_BUTTON = "CANCEL_BUTTON";
    public static final String NEXT_BUTTON = "NEXT_BUTTON";
    public static final String PREVIOUS_BUTTON = "PREVIOUS_BUTTON";
    
    protected JButton btnOk;
    protected JButton btnCancel;
    protected JButton btnPrevious;
    protected JButton btnNext;
    
    /**
     * Filled by the subclass in initWizardPanes; a pane's list position is both its curIndex value
     * and its card name.
     */
    protected List panels;
    /**
     * Is -1 after show() resets it, so the first showNextWizardPane lands on 0.
     */
    protected int curIndex;
    
    protected CCGenericWizardPane currentWizardPane;
    
    protected CCWizardContext wizardCtx;
    protected boolean ok = false;
    private JPanel pnlWizardPanes;
    
    /**
     * Optional; when set, OK runs it instead of simply hiding the dialog.
     */
    private CCProgressAction action;
    
    protected JPanel pnlAllButtons;
    /**
     * Holds only the buttons that the isBtn*Needed hooks allowed; setButtons re-adds just these.
     */
    protected Collection lstButtons;
    
    protected GlassPane glassPane;
    
    public abstract void initWizardPanes();
    
    /// collect data
    abstract  public  Object collectData();
    
    private NextAction nextActionObj;
    
    /** Creates a new instance of CCDialogWizard */
    public CCDialogWizard(CCContext ctx) throws HeadlessException {
        super(ctx);
    }
    
    public CCDialogWizard(CCContext ctx, String title) throws HeadlessException {
        super(ctx,title);
    }
    
    public CCDialogWizard(CCContext ctx, Component parent, String title) throws HeadlessException {
        super(ctx, parent, title);
    }
    
    /**
     * Order matters: panels must exist before initWizardPanes adds to it, and cards are named "0",
     * "1" and so on in list order, so the third pane becomes card "2".
     */
    protected void initComponents() {
        setModal(true);
        initValidator();
        setInvitationMessageToContainer(); 
        glassPane = new GlassPane(getRootPane());
        pnlWizardPanes = new JPanel(new CardLayout());
        
        btnPrevious = new JButton(new PreviousAction());
        btnPrevious.putClientProperty("help_page", "base.html#previousButton");
        nextActionObj = new NextAction(ctx);
        btnNext = new JButton(nextActionObj);
        btnNext.putClientProperty("help_page", "base.html#nextButton");
        StateController objOKApplyStateController = new StateController(btnNext, ctx){

            @Override
            public boolean isSaveRequired() {
                // Next is only enabled while the current pane validates
                if(CCDialogWizard.this.nextActionObj.validate() != null){
                    return false;
                }
                return true;
            }
            
        };
        // Stores the controller that enables Next only when NextAction.validate returns null.
        btnNext.putClientProperty("OK_APPLY_BUTTON", objOKApplyStateController);
        btnOk = new JButton(new OKAction());
        btnOk.putClientProperty("help_page", "base.html#okButton");
        
        btnCancel = new JButton(new CancelAction());
        btnCancel.putClientProperty("help_page", "base.html#cancelButton");
        
        pnlAllButtons = new JPanel(new GridLayout(1, 0, 8, 0));
        lstButtons = new ArrayList();
        // Buttons are collected in the order Previous, Next, OK, Cancel; a subclass drops one by
        // overriding its hook.
        if(this.isBtnPreviousNeeded()){
            lstButtons.add(btnPrevious);            
        }
        if(this.isBtnNextNeeded()){
            lstButtons.add(btnNext);
        }
        if(this.isBtnOKNeeded()){
            lstButtons.add(btnOk);
        }
        if(this.isBtnCancelNeeded()){
            lstButtons.add(btnCancel);
        }
        
        if(!lstButtons.isEmpty()){
            pnlAllButtons.add(GUIUtils
                    .constructButtonsPane(lstButtons.toArray(), false));
        }

        getMainPanel().setLayout(new MigLayout("insets 0, gap 0, fill"));
        getMainPanel().add(pnlWizardPanes, "span, grow, gap 4! 4!, push");

        getMainPanel().add(new JSeparator(JSeparator.HORIZONTAL), "span, growx, pushx, gap 2 2 2 4");                
        getMainPanel().add(pnlAllButtons, "span, growx, pushx, align right, gap 5 5 " +
                "0" + " 4");  
        
        panels = new ArrayList();
        
        initWizardPanes();        
        
        // populate the panels
        int index = 0;
        // Every element is cast to CCWizardPane, so anything else that initWizardPanes adds throws
        // ClassCastException here.
        for (Iterator iter = panels.iterator(); iter.hasNext();) {
            CCWizardPane ccWizardPane = (CCWizardPane) iter.next();
            pnlWizardPanes.add(ccWizardPane, (new Integer(index)).toString());
            index ++;
        }
    }
    
    protected boolean isBtnOKNeeded(){
        return true;
    }
    
    protected boolean isBtnCancelNeeded(){
        return true;
    }

    protected boolean isBtnPreviousNeeded(){
        return true;
    }
    
    protected boolean isBtnNextNeeded(){
        return true;
    }
    
    /**
     * Mounts the glass pane and ignores the window close while a pane switch runs; unlockUI undoes
     * both. Both do nothing before initComponents has created glassPane.
     */
    protected void lockUI(){
        if(glassPane != null){
            glassPane.setMounted(true);
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);            
        }
    }
    
    protected void unlockUI(){
        if(glassPane != null){
            glassPane.setMounted(false);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);            
        }
    }
    
    /**
     * Any exception is swallowed, and if hidePanel throws, currentWizardPane stays set.
     */
    protected void hideCurrentWizardPane(){
        if (currentWizardPane == null) return;
        try{
            currentWizardPane.hidePanel();
            currentWizardPane.resetPanel();
            getMainPanel().remove(currentWizardPane);
            currentWizardPane = null;
        }catch(Exception ex){
            
        }
    }
    
    protected boolean showPreviousWizardPane(){
        // The index is moved before the call; showWizardPane moves it back if the outgoing pane
        // refuses to hide.
        return showWizardPane(--curIndex, false);
    }
    
    protected boolean showNextWizardPane(){
        return showWizardPane(++curIndex, true);
    }

    /**
     * The outgoing pane's hidePanel acts as a gate. For example, on pane 1 Next makes curIndex 2;
     * if hidePanel throws, curIndex returns to 1, false is returned and pane 1 stays. The finally
     * block revalidates and unlocks even on that early return.
     */
    private boolean showWizardPane(int index, boolean isNext){
        try{
            lockUI();
            if(currentWizardPane != null){
                try{
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    currentWizardPane.hidePanel();  
                }catch(Exception e){
                    // stay on the current pane
                    if(isNext){
                        curIndex--;
                    }else{
                        curIndex++;
                    }
                    return false;
                }finally{
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
                currentWizardPane.resetPanel();
                currentWizardPane.setVisible(false);
            }
            
            // panels.get throws if index is out of range; NextAction.validate returns "" on the
            // last pane and PreviousAction.validate returns "" on the first.
            currentWizardPane = (CCGenericWizardPane)panels.get(index);
            ((CardLayout)pnlWizardPanes.getLayout())
                    .show(pnlWizardPanes, (new Integer(index)).toString());

            // showPanel is called only when moving forward, so going back shows the earlier pane
            // without handing it the context again.
            if(isNext){
                currentWizardPane.showPanel(wizardCtx);                
            }
            setButtons();
        }finally{
            controller.performValidation();
            unlockUI();
        }
        
        return true;
    }

    /**
     * Overrides Dialog.show so that every call starts again from a fresh first pane; super.show
     * runs only if that pane was actually shown.
     */
    public void show() {
        // reset
        for (Iterator ite = panels.iterator(); ite.hasNext();) {
            CCGenericWizardPane wizardPane = (CCGenericWizardPane) ite.next();
            wizardPane.resetPanel();
        }
        
        boolean shouldShowPanel = false;
        
        // No current pane means the first move has no hidePanel gate to pass.
        curIndex = -1;
        currentWizardPane = null;
   
        // collect data
        Object result = collectData();
        
        // check the wizard context
        if(result instanceof CCWizardContext){
            // The context returned by collectData is later passed to each pane's showPanel on
            // forward moves.
            wizardCtx = (CCWizardContext)result;
            if(showNextWizardPane()){
                shouldShowPanel = true;
            }
        }else if(result instanceof String){
            // something wrong
            JOptionPane.showMessageDialog(ctx.getOptionComponent(), result, resource.getString("msg_error"), 
                    JOptionPane.ERROR_MESSAGE);
            // collectData returned text: it is shown as an error with the bundle's msg_error
            // title, and the dialog stays hidden.
            wizardCtx = null;
            shouldShowPanel = false;
        }else{
            // cancelled getting data?
            wizardCtx = null;
            shouldShowPanel = false;
        }
        
        
        if(shouldShowPanel){
            // recenter before showing
            centerDialog(getWidth(), getHeight());
            super.show();
        }
        
    }

    public boolean isOK() {
        return ok;
    }
    
    public void setAction(CCProgressAction action) {
        this.action = action;
    }
    
    /**
     * Rebuilds the button row on each pane switch: the pane decides visibility and lstButtons
     * decides membership. When Previous is hidden, an empty pushx panel keeps Next right-aligned.
     * Cancel is added whenever it was needed, whatever the pane says.
     */
    private void setButtons(){
        btnPrevious.setVisible(currentWizardPane.isBackButtonVisible());
        btnNext.setVisible(currentWizardPane.isNextButtonVisible());
        btnOk.setVisible(currentWizardPane.isFinishButtonVisible());        
        pnlAllButtons.removeAll();        
        pnlAllButtons
                .setLayout(new MigLayout("hidemode 3, insets 0, fill, gap 0"));
        if (lstButtons.contains(btnPrevious) && btnPrevious.isVisible()) {
            pnlAllButtons.add(btnPrevious, "pushx");
        }
        if (lstButtons.contains(btnNext) && btnNext.isVisible()) {
            if (btnPrevious.isVisible()) {
                pnlAllButtons.add(btnNext, "");
            } else {
                pnlAllButtons.add(new JPanel(), "pushx");
                pnlAllButtons.add(btnNext, "gapleft 1");
            }
        }
        if (lstButtons.contains(btnOk) && btnOk.isVisible()) {
            pnlAllButtons.add(btnOk, "gapleft 1");
        }
        if (lstButtons.contains(btnCancel)) {
            pnlAllButtons.add(btnCancel, "gapleft 10");
        }
    }
    
    /**
     * In these validators a null result makes the button usable; any non-null result blocks it,
     * and shouldDisplayMessage tells whether that text is meant to be shown.
     */
    private class PreviousAction extends AbstractAction implements Validator{
        public PreviousAction() {
            super(resource.getString("btn_previous"));
        }
        
        /**
         * The current pane's doPrevious runs before the move, and the pane moved to gets no
         * showPanel call.
         */
        public void actionPerformed(ActionEvent ae) {
            // execute panel's onBack
            ((CCWizardPane)panels.get(curIndex)).doPrevious();
            
            showPreviousWizardPane();
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        public String validate() {
            
            // we are at the first panel
            if(curIndex <= 0) return "";
            
            boolean disable = ((CCWizardPane)panels.get(curIndex)).isWizardButtonDisabled(PREVIOUS_BUTTON);
            
            if(disable) return "";
            
            return null;
        }
        
    }
    
    private class NextAction extends CCProgressAction  implements Validator{
        boolean displayMessage = false;
        
        public NextAction(CCContext ctx) {
            super(ctx, resource.getString("btn_next"));
        }

        /**
         * Steps through CCProgressAction with an empty status message; execute performs the
         * forward move itself.
         */
        protected String getStatusMessage() {
           return "";
        }

        protected Object execute() {
            showNextWizardPane();
            return null;
        }

        public boolean shouldDisplayMessage() {
            return displayMessage;
        }

        public String validate() {
            // check to see if this wizard pane is valid
            String result = ((CCWizardPane)panels.get(curIndex)).validateInputs();
            if(result != null ){
                displayMessage = !"".equals(result);
                return result;
            }
            
            // we are at the last panel
            if(curIndex >= panels.size() - 1){
                displayMessage = false;
                return "";
            } 
            
            boolean disable = ((CCWizardPane)panels.get(curIndex)).isWizardButtonDisabled(NEXT_BUTTON);
            
            if(disable) {
                displayMessage = false;
                return "";
            }
            
            return null;
        }
    }
    
    private class OKAction extends AbstractAction  implements Validator{
        public OKAction() {
            super(resource.getString("btn_ok"));
        }
        
        /**
         * ok is set before hiding and cleared again if hidePanel or the action throws, so the
         * dialog stays open and isOK() is false.
         */
        public void actionPerformed(ActionEvent ae) {
            ok = true;
            
            try{
                ((CCWizardPane)panels.get(curIndex)).hidePanel();
            
                if (action != null) {
                    action.invokeAction();
                } else {
                    setVisible(false);
                }
            }catch(Exception ex){
                ok = false;
            }
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        /**
         * Every pane is validated, not just the current one, and the first non-null result wins;
         * an invalid pane 0 blocks OK even while pane 2 is showing.
         */
        public String validate() {
            // check all the panes before finishing
            for (int i = 0; i < panels.size(); i++) {
                // check to see if this wizard pane is valid
                String result = ((CCWizardPane)panels.get(i)).validateInputs();
                if(result != null ){
                    return result;
                }
            }
            
            boolean disable = ((CCWizardPane)panels.get(curIndex)).isWizardButtonDisabled(OK_BUTTON);
            
            if(disable) return "";
            
            return null;
        }
        
    }
    
    private class CancelAction extends AbstractAction implements Validator{
        public CancelAction() {
            super(resource.getString("btn_cancel"));
        }
        
        /**
         * The current pane's doCancel runs first; ok is not changed here.
         */
        public void actionPerformed(ActionEvent ae) {
            ((CCWizardPane)panels.get(curIndex)).doCancel();
            setVisible(false);
        }

        public boolean shouldDisplayMessage() {
            return false;
        }

        public String validate() {
            boolean disable = ((CCWizardPane)panels.get(curIndex)).isWizardButtonDisabled(CANCEL_BUTTON);
            
            if(disable) return "";
            
            return null;
        }
    }
    
}
