/*
 * Base for guided-setup summary steps: it keeps the GuidedContext passed to setGuidedContext and
 * offers Continue and Exit actions that call that context's gotoNext and close. getActions lists
 * Continue before Exit and skips any action that a subclass override returns as null.
 * setGuidedContext must be called before either action fires, since both use the stored context.
 * SpecialEditoryPane is a read-only HTML viewer whose body font matches the context's default
 * font.
 */
package com.cydavik.cc.ui.panes.guidedsetup;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public abstract class SummaryPane extends GuidedPane {
    protected final String CATEGORY_STRING = "Category: ";
    protected final String ELEMENTS_UNDERLINED_STRING = "<u>Elements:</u><br>";
    protected final String NOT_AVAILABLE_STRING = "n/a";
    protected final String NEW_LINE_STRING = "<br>";

    protected GuidedContext guidedContext;
    protected CCResourceBundle resource;
    protected CCContext ctx;

    public SummaryPane(CCContext ctx) {
        this.ctx = ctx;
        resource = ctx.getResourceBundle();
    }

    @Override
    public List getActions() {
        // New action instances are built on each call.
        List lstActions = new ArrayList();

        Action exitAction = getExitAction();
        Action continueAction = getContinueAction();

        if (continueAction!= null) lstActions.add(continueAction);
        if (exitAction!= null) lstActions.add(exitAction);
        return lstActions;
    }

    protected Action getContinueAction() {
        return new ContinueAction(resource.getString("btn_continue"));
    }

    protected Action getExitAction() {
        return new ExitAction(resource.getString("btn_exit"));
    }

    @Override
    public void loadData() {

    }

    @Override
    public void setGuidedContext(GuidedContext guidedContext) {
        this.guidedContext = guidedContext;
    }

    private class ContinueAction extends AbstractAction {
        public ContinueAction(String name) { super(name); }

        public void actionPerformed(ActionEvent e) {
            guidedContext.gotoNext();
        }
    }

    private class ExitAction extends AbstractAction {
        public ExitAction(String name) { super(name); }

        public void actionPerformed(ActionEvent e) {
            guidedContext.close();
        }
    }
    /**
     * Declared as an inner class so it can read the outer pane's background and ctx.
     */
    protected class SpecialEditoryPane extends JEditorPane {

        public SpecialEditoryPane(){
            super();
            setContentType("text/html");
            setCaretPosition(0);      
            setBackground(SummaryPane.this.getBackground());
            setEditable(false);
            setAutoscrolls(true);
            setFont(ctx.getDefaultFont());
            // apply the default font to the HTML body via the style sheet
            Font defaultFont = ctx.getDefaultFont();
            String fontName = defaultFont.getName();
            int fontSize = defaultFont.getSize();
            StyleSheet styleSheet = ((HTMLDocument)getDocument()).getStyleSheet();
            // Example: a default font named Dialog at size 12 yields the rule body {font-family:
            // Dialog; font-size: 12pt;}. The rule is needed because setFont alone does not style
            // HTML content by default.
            styleSheet.addRule("body {font-family: " + fontName + "; font-size: " + fontSize + "pt;}");

        }
        /**
         * Reports its minimum size as preferred, so it does not ask the layout for more room than
         * its minimum.
         */
        @Override
		public Dimension getPreferredSize() {
        	return getMinimumSize();
        }
    }
}
