package com.cydavik.cc.ui.panes.reports.details;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.actions.HideAction;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.CCDialog;
import com.cydavik.cc.ui.utils.printing.PrintUtilities;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * Report Details Dialog that display Report's details in JTable rows as fields.
 * 
 */
public class ReportTableDetailsDialog extends CCReportDetailsDialog {
	/**
	 * Key for dialog's title.
	 */
	public static final String DIALOG_TITLE_KEY = "ReportTableRowDetailsDialog.dialog.title";

	/**
	 * Key for dialog's help text.
	 */
	public static final String DIALOG_HELP_KEY = "ReportTableRowDetailsDialog.dialog.help.key";

	/**
	 * Key for Ok button's help text.
	 */
	public static final String OK_BTN_HELP_KEY = "ReportTableRowDetailsDialog.btnOk.help.key";
	
	/**
	 * Constants that define TextArea component. 
	 */
	public static final String VALUE_JTYPE_TEXT_AREA = "JTEXTAREA";
	
	/**
	 * Constants that define TextField component. 
	 */
	public static final String VALUE_JTYPE_TEXT_FIELD = "JTEXTFIELD";
	
    /**
     * Default minimal dialog's width, in pixels.
     */
	public static final int DEFAULT_MIN_DIALOG_WIDTH = 500;
	/**
     * Default maximal dialog's width, in pixels.
     */
	public static final int DEFAULT_MAX_DIALOG_WIDTH = 500;
	/**
     * Default minimal dialog's height, in pixels.
     */
	public static final int DEFAULT_MIN_DIALOG_HEIGHT = 250;
	/**
     * Default maximal dialog's height, in pixels.
     */
	public static final int DEFAULT_MAX_DIALOG_HEIGHT = 250;
	
	/**
	 * Minimal dialog's width, in pixels. 
	 */
	public int minDialogWidth = DEFAULT_MIN_DIALOG_WIDTH;
	
	/**
	 * Maximal dialog's width, in pixels. 
	 */
	public int maxDialogWidth = DEFAULT_MAX_DIALOG_WIDTH;
	
	/**
	 * Minimal dialog's height, in pixels. 
	 */
	public int minDialogHeight = DEFAULT_MIN_DIALOG_HEIGHT;
	
	/**
	 * Maximal dialog's height, in pixels. 
	 */
	public int maxDialogHeight = DEFAULT_MAX_DIALOG_HEIGHT;

	/**
	 * All fields from report's details.
	 */
    private ArrayList items;

	/**
	 * Map that contains all custom properties that was set to components. 
	 */
	private HashMap customProperties;
	
	/**
	 * Close button.
	 */
	private JButton btnClose;
	
	/**
	 * The model that contains data from JTable
	 */
	private ReportDetailsModel model;
	
	/**
	 * Index of the row that will be presented as dialog
	 */
	private int rowIndex;
	
	/**
	 * the application context
	 */
	private CCContext ctx;
	
	private CCResourceBundle resource;
	
    private Container contentPane;

	/**
	 * Creates dialog for the given row of the model with default size limits.
	 */
    public ReportTableDetailsDialog(CCContext ctx, int rowIndex, ReportDetailsModel model) {
    	this(ctx, rowIndex, model, DEFAULT_MIN_DIALOG_WIDTH, DEFAULT_MAX_DIALOG_WIDTH, 
    												DEFAULT_MIN_DIALOG_HEIGHT, DEFAULT_MAX_DIALOG_HEIGHT);
    }
	/**
	 * Creates dialog for the given row of the model and dialog's size properties.
	 */
	public ReportTableDetailsDialog(CCContext ctx, int rowIndex, ReportDetailsModel model, 
											int minDialogWidth, int maxDialogWidth, int minDialogHeight, int maxDialogHeight) {
	    // Both limit pairs are validated in the constructor only; setMaxDialogWidth changes the
	    // limit later with no check against minDialogWidth.
	    if (minDialogWidth > maxDialogWidth) {
	        // Width limits are checked before anything is built, so a caller passing a minimum
	        // above the maximum gets an exception and no dialog is created.
	        throw new RuntimeException("minDialogWidth can't by greater then maxDialogWidth");
	    }
	    if (minDialogHeight > maxDialogHeight) {
	        throw new RuntimeException("minDialogHeight can't by greater then maxDialogHeight");
	    }
		
	    this.ctx = ctx;
	    // The resource bundle must be read here, before setValues and PrintDialogAction, which
	    // both look up strings through it.
	    this.resource = ctx.getResourceBundle();
	    this.rowIndex = rowIndex;
	    this.model = model;
	    this.minDialogWidth = minDialogWidth;
	    this.maxDialogWidth = maxDialogWidth;
	    this.minDialogHeight = minDialogHeight;
	    this.maxDialogHeight = maxDialogHeight; 
	    
	    // initComponents must run before setValues, because it sets the GridBagLayout on the
	    // content pane that setValues adds to.
	    initComponents();

	    // Escape is bound with WHEN_IN_FOCUSED_WINDOW, so it closes the dialog whichever child
	    // component holds focus.
	    KeyStroke escKeyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
	    ((JPanel)this.getContentPane()).registerKeyboardAction(new CCDialog.EscapeListener(this),  escKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW );	    
	    
	    // All content is built once, here; later calls to setModel do not rebuild or refresh the
	    // displayed rows.
	    setValues();
	}

	/**
	 * Creates GUI components.
	 */
	protected void initComponents() {
	    contentPane = getContentPane();
	    contentPane.setLayout(new GridBagLayout());
	    
	    // Unlike the user data dialog, this one is resizable, so the clamped size set in setValues
	    // is only the starting size.
	    setResizable(true);
	    setModal(true);
	}

	/**
	 * Gets properties from and displays current object.
	 */
	private void setValues() {
		// The model's title is used as a resource key, not as display text.
		setTitle(resource.getString(model.getTitle()));

		JPanel pnlMainPane = new JPanel();
		JScrollPane jspPnlMain = new JScrollPane(pnlMainPane);
        pnlMainPane.setLayout(new GridBagLayout());
		
        // With no items the loop adds nothing and the panel holds only the filler, so the size
        // falls back to the minimum limits.
        int itemCount = model.getItemCount();
		for (int itemIndex=0; itemIndex < itemCount; itemIndex++) {
			ReportDetailsItemRenderer renderer = model.getRendererAt(itemIndex);
			
			String itemValueType = model.getTypeAt(itemIndex);
			String itemValue = model.getValueAtAsString(rowIndex, itemIndex);
			// Each item gets its own renderer, so items may display as different component types
			// for the same row.
			JComponent itemComponent = renderer.getReportDetailsComponent(this, itemValueType, itemValue);
			
			// Only text components are made read-only; other component types returned by a
			// renderer keep their own editability.
			if (itemComponent instanceof JTextComponent)
				((JTextComponent)itemComponent).setEditable(false);
			// Components take the dialog's background so read-only values look like part of the
			// form rather than input boxes.
			itemComponent.setBackground(getBackground());
			
			// Each value is wrapped in its own scroll pane so a long value scrolls within its row
			// instead of widening the dialog.
			JScrollPane jspComponent 	= new JScrollPane(itemComponent);

			// add label and component to main panel
			pnlMainPane.add(new JLabel(model.getItemLabel(itemIndex) + ":"), 
					new GridBagConstraints(0, itemIndex, 1, 1, 0.0, 0.0, 
			                GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
			// Only the value column has horizontal weight 1.0, so extra width goes to values and
			// labels keep their preferred width.
			pnlMainPane.add(jspComponent, 
					new GridBagConstraints(1, itemIndex, 1, 1, 1.0, 0.0, 
			                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		}
		// This filler row takes all the vertical weight, which keeps the item rows packed at the
		// top when the dialog is taller than its content.
		pnlMainPane.add(new JPanel(), 
				new GridBagConstraints(0, itemCount, 2, 1, 1.0, 1.0, 
		                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        btnClose = new JButton(new HideAction(this, resource.getString("btn_close")));
        JButton btnPrint = new JButton(new PrintDialogAction());
		
		contentPane.add(jspPnlMain,
						new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(2, 2, 2, 2), 0, 0));

		JPanel pnlButtons = GUIUtils.constructButtonsPane(
				new Object[] {btnPrint, btnClose}, false);
		contentPane.add(pnlButtons,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
					GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
					new Insets(2, 2, 2, 2), 0, 0));
		
	    // pack computes the preferred size, and the clamping below adjusts it. With the 500 by 250
	    // defaults, a packed 640 by 180 becomes 500 by 250.
	    pack();

	    int dialogWidth = (int)getSize().getWidth();
	    if (dialogWidth > maxDialogWidth) {
	        dialogWidth = maxDialogWidth;
	    }
	    if (dialogWidth < minDialogWidth) {
	        dialogWidth = minDialogWidth;
	    }
        int dialogHeight = (int)getSize().getHeight();
        if (dialogHeight > maxDialogHeight) {
            dialogHeight = maxDialogHeight;
        }
	    if (dialogHeight < minDialogHeight) {
	        dialogHeight = minDialogHeight;
	    }
	    setSize(dialogWidth, dialogHeight);
	    
        // The dialog is centred on the context's option component once it has its final size.
        setLocationRelativeTo(ctx.getOptionComponent());
	}
	
	/**
	 * @param model The model to set.
	 */
	public void setModel(ReportDetailsModel model) {
		// Replacing the model after construction does not change the components already shown.
		this.model = model;
	}

	/**
	 * @return Returns the model.
	 */
	public ReportDetailsModel getModel() {
		return model;
	}
	/**
	 * @return Returns the maxDialogWidth.
	 */
	public int getMaxDialogWidth() {
		return maxDialogWidth;
	}
	/**
	 * @param maxDialogWidth The maxDialogWidth to set.
	 */
	public void setMaxDialogWidth(int maxDialogWidth) {
		this.maxDialogWidth = maxDialogWidth;
	}
	
	/**
	 * Prints the whole dialog, including its buttons, rather than only the details panel.
	 */
	private class PrintDialogAction extends AbstractAction {
		public PrintDialogAction() {
            super(resource.getString("btn_print"));
		}
		public void actionPerformed(ActionEvent e) {
			new PrintUtilities(ReportTableDetailsDialog.this).print();
		}
	}
}
