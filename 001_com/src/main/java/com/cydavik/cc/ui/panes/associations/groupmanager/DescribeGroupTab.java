/*
 * Builds and runs a Swing tab where a group is described by a table of simple rules (optional
 * negation prefix, rule definition, comparison operation, value), each with a generated name such
 * as Rule0, combined by a text expression over those names. Edits flow from the tab's own combo
 * boxes, used as cell editors, into the EditableRuleTableModel behind a TableSorter. Adding or
 * deleting rows also rewrites the expression text, steered by the explicitInsert state that the
 * expression field's document listener keeps updating. Validation parses the expression against
 * the rows, converts values to their typed form and shows the expanded rule in a read-only area,
 * and getRule returns the resulting Rule tree. initComponents must run before the other methods,
 * and storeDefaults snapshots the state that hasChanges compares against.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.port.PortNumberRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.EqualsOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.GreatThanOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.GreatThanOrEqualOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.LessThanOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.LessThanOrEqualOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.LikeOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.NotEqualsOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operation.RuleOperation;
import com.cydavik.cc.bl.appliance.security.rule.objects.operator.NotOperator;
import com.cydavik.cc.bl.appliance.security.rule.objects.operator.UnaryRuleOperator;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.AssociationManagerPane;
import com.cydavik.cc.ui.panes.associations.EditableRuleTableModel;
import com.cydavik.cc.ui.panes.associations.RuleDefinition;
import com.cydavik.cc.ui.panes.associations.RuleExpressionToTree;
import com.cydavik.cc.ui.panes.associations.RuleExpressionValidator;
import com.cydavik.cc.ui.panes.associations.RuleTableModel;
import com.cydavik.cc.ui.panes.associations.RuleTableModelEvent;
import com.cydavik.cc.ui.panes.associations.RuleTreeDecompresor;
import com.cydavik.cc.ui.panes.associations.SimpleRuleRow;
import com.cydavik.cc.ui.panes.devices.access.EmbadedComboKeyListener;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.combo.SortedComboBoxModel;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.comparator.RuleDefinitionComparator;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.RulesTable;
import com.cydavik.cc.ui.utils.renderers.ComboBoxTableCellRenderer;
import com.cydavik.cc.ui.utils.renderers.OperationListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.OperationTableCellRenderer;
import com.cydavik.cc.ui.utils.renderers.OperatorListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.OperatorTableCellRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.ValidatorController;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * Tab class that allows for configuration of rules for group.
 */
public abstract class DescribeGroupTab extends GroupTab {
    /**
     * Action commands dispatched by actionPerformed; in this class only btnValidate registers the
     * tab itself as its listener.
     */
    public static final String CMD_ADD_RULE = "CMD_ADD_RULE";
    public static final String CMD_DELETE_RULE = "CMD_DELETE_RULE";
    public static final String CMD_VALIDATE_EXPRESION = "CMD_VALIDATE_EXPRESSION";
    public static final String CMD_UPDATE_RULE = "CMD_UPDATE_RULE";
    protected static final Insets ZERO_INSETS = new Insets(0, 0, 0, 0);
    /**
     * Action commands of the add and remove row buttons, handled by AddRemoveButtonsActionListener
     * rather than actionPerformed.
     */
    protected static final String ADD_ROW_BUTTON = "addRow";
    protected static final String REMOVE_ROW_BUTTON = "removeRow";
    protected static final int NO_ROW_SELECTED = -1;
    
    //Determines if an empty rule should be appended to expression
    public static final int DO_NOTHING = 0;
    /**
     * addRule and addEmptyRule append the new rule's name to the expression only in state
     * DO_INSERT. DO_PREINSERT is set right after appending and after text removals. The document
     * listener keeps DO_NOTHING as it is.
     */
    public static final int DO_INSERT = 1;
    public static final int DO_PREINSERT = 2;
    /**
     * Starts as DO_INSERT in initComponents; ValidateDocumentListener moves it between states on
     * every text change.
     */
    protected int explicitInsert;
    
    /**
     * Model column indices, with column 0 holding the optional prefix operator; the same numbers
     * pick the view columns when the cell editors are installed.
     */
    public static final int CATEGORY_COLUMN_INDEX = 1;
    public static final int OPERATION_COLUMN_INDEX = 2;
    public static final int ELEMENT_COLUMN_INDEX = 3;

    // labels, combos and buttons
    protected JLabel lblShortExpression;
    protected JLabel lblNormalizedExpression;
    protected JComboBox cmbPrefix;
    protected JComboBox cmbCategory;
    protected JComboBox cmbOperation;
    protected JComboBox cmbElement;
    protected JButton btnAddRule;
    protected JButton btnDelRule;
    protected JButton btnValidate;
    protected JButton btnViewContents;
    
    protected JTable tblRules;
    protected RuleTableModel tblModel;
    protected TableSorter sorter;
    protected JTextField tfExpresion;
    protected JTextArea taView;
    protected EmbadedComboKeyListener keyManager;
    protected ComboAssociationKeySelectionListener keySelManager;
    protected RuleExpressionValidator validator;
    protected JCheckBox chkCreateAccessPolicy;

    protected Collection categories;
    /** store the rules so that we can compare them with the new rules to determine if things changed **/
    private List m_objDefaultRulesList;
    private String m_strDefaultRulesText;
    private String m_strDefaultExpresion;
    /**
     * Set by deleteRule and cleared at the start of validateExpression; isExpressionChanged and
     * areAllRulesDeleted can only report true while it is set.
     */
    private boolean isDeleteRowAction;

    /**
     * Built around this tab; its performValidation is called on every table model change.
     * Validator objects are attached to btnAddRule and btnValidate under the
     * COMPONENT_VALIDATOR_PROPERTY client property.
     */
    private ValidatorController validatorController;
    
    /**
     * Only sets up the help property and validator objects; the Swing components are created in
     * initComponents, so fields such as tblRules and tfExpresion are null until it runs.
     */
    public DescribeGroupTab(CCContext ctx, GroupManagerContext groupManagerContext, GroupPane parentGroupPane) {
        super(ctx, groupManagerContext, parentGroupPane);

	// getHelpPage is abstract, so this runs the subclass implementation before the subclass
	// constructor body, while that subclass's own fields are not yet assigned.
	putClientProperty("help_page", getHelpPage());

        this.validator = new RuleExpressionValidator(ctx);
        
        this.validatorController = new ValidatorController(this);
    }

    /**
     * initialize components
     */
    public void initComponents() {
	Dimension szCombos = null;
        JPanel describePanel = new JPanel(new GridBagLayout());

        // One fixed 70x24 size shared by the prefix and operation combos, set as minimum,
        // preferred and maximum so they cannot stretch.
        szCombos = new Dimension(70, 24);

        //////////////
        // Combo for prefix
        //////////////
        this.cmbPrefix = new JComboBox();
        this.cmbPrefix.setMinimumSize(szCombos);
        this.cmbPrefix.setPreferredSize(szCombos);
        this.cmbPrefix.setMaximumSize(szCombos);
        this.cmbPrefix.setRenderer(new OperatorListCellRenderer());
        // A blank string stands for no prefix; addRule only uses the selection when it is a
        // UnaryRuleOperator, so the blank gives a null prefix.
        this.cmbPrefix.addItem(" ");
        this.cmbPrefix.addItem(new NotOperator());

        //////////////
        // Combo for categories
        //////////////
        this.cmbCategory = new JComboBox(new SortedComboBoxModel(new RuleDefinitionComparator(1)));
        this.cmbCategory.setMaximumRowCount(10);

        //////////////
        // Combo for operations
        //////////////
        this.cmbOperation = new JComboBox();
        this.cmbOperation.setMinimumSize(szCombos);
        this.cmbOperation.setPreferredSize(szCombos);
        this.cmbOperation.setMaximumSize(szCombos);
	this.cmbOperation.setRenderer(new OperationListCellRenderer());

	/////////////
	// table holding operations
	/////////////

	this.tblModel = new EditableRuleTableModel(this.ctx);
	// Reloads the operation and element choices and clears the dependent cells when a row's
	// category changes.
	this.tblModel.addTableModelListener(new CategoryTableModelListener());
	this.sorter = new TableSorter(this.tblModel);
	
	this.sorter.setColumnComparator(RuleDefinition.class, TableSorter.COMPARABLE_COMAPRATOR);
	this.tblRules = new RulesTable(this.sorter);
	this.tblRules.putClientProperty("help_page", getHelpPage()+"#rules");
	this.sorter.setTableHeader(this.tblRules.getTableHeader());
	this.tblRules.setModel(this.sorter);
	this.tblRules.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	// Selecting a row reloads the shared combos with that row's choices and enables the delete
	// button.
	this.tblRules.getSelectionModel().addListSelectionListener(new RulesTableSelectionListener());

        //////////////
        // Combo for operation elements (devices, nodes, categories, ..etc)
        /////////////
        this.cmbElement = new JComboBox(new SortedComboBoxModel(new HierComparator()));
        cmbElement.setMaximumRowCount(10);
        this.keyManager = new EmbadedComboKeyListener(tblRules, cmbElement);
        this.cmbElement.setEditable(true);
        this.cmbElement.getEditor().getEditorComponent().addKeyListener(keyManager);
        
        // repaint the table once a cell edit is stopped
        CellEditorListener cellEditorListener = new CellEditorListener() {

			public void editingStopped(ChangeEvent e) {
				tblRules.revalidate();
				tblRules.repaint();
			}

			public void editingCanceled(ChangeEvent e) {}        	
        };

        // Each column gets a DefaultCellEditor wrapping one of the tab's own combos, so every row
        // edits through the same combo instance. Whatever categoryComboValueChanged loads into
        // cmbOperation and cmbElement is what the editor offers for the row being edited. Editing
        // starts on a double click.
        TableColumn tc = this.tblRules.getColumnModel().getColumn(0);
        DefaultCellEditor editor = new DefaultCellEditor(this.cmbPrefix);
        editor.setClickCountToStart(2);
        
        editor.addCellEditorListener(cellEditorListener);
        tc.setCellEditor(editor);
		tc.setCellRenderer(new OperatorTableCellRenderer());

        tc = this.tblRules.getColumnModel().getColumn(CATEGORY_COLUMN_INDEX); // Category
        editor = new DefaultCellEditor(this.cmbCategory);
        editor.setClickCountToStart(2);
        editor.addCellEditorListener(cellEditorListener);
        tc.setCellEditor(editor);
        tc.setCellRenderer(new ComboBoxTableCellRenderer());

        tc = this.tblRules.getColumnModel().getColumn(OPERATION_COLUMN_INDEX);
        editor = new DefaultCellEditor(this.cmbOperation);
        editor.setClickCountToStart(2);
        editor.addCellEditorListener(cellEditorListener);
        tc.setCellEditor(editor);
        tc.setCellRenderer(new OperationTableCellRenderer());

        editor = new DefaultCellEditor(this.cmbElement);
        editor.setClickCountToStart(2);
        editor.addCellEditorListener(cellEditorListener);
        
        tc = this.tblRules.getColumnModel().getColumn(ELEMENT_COLUMN_INDEX);
        tc.setCellEditor(editor);
        tc.setCellRenderer(new ComboBoxTableCellRenderer());
        
        JScrollPane scrTblOpreations = new JScrollPane(this.tblRules);
        scrTblOpreations.setPreferredSize(new Dimension(400, 200));

        // The table fills grid columns 0 to 2 over rows 0 and 1, with the add and delete buttons
        // stacked beside it in column 3.
        describePanel.add(scrTblOpreations, new GridBagConstraints(0, 0, 3, 2, 1.0,
                0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2,
                4, 10, 4), 0, 0));
        
        AddRemoveButtonsActionListener btnActionListener = new AddRemoveButtonsActionListener();
        this.btnAddRule = new JButton(this.ctx.getImageIcon("addrow.gif"));
	this.btnAddRule.putClientProperty("help_page",  getHelpPage()+"#addRule");
        this.btnAddRule.setToolTipText(this.ctx.getResourceBundle().getString("tt_add_row"));
        this.btnAddRule.setActionCommand(ADD_ROW_BUTTON);
        this.btnAddRule.setMargin(ZERO_INSETS);
        this.btnAddRule.addActionListener(btnActionListener);
        // RuleRowValidator reports failure while any row lacks a definition, operation or value.
        this.btnAddRule.putClientProperty("COMPONENT_VALIDATOR_PROPERTY", new RuleRowValidator());

        describePanel.add(this.btnAddRule, new GridBagConstraints(3, 0, 1, 1, 0.0,
                1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0,
                0, 2, 4), 0, 0));

        this.btnDelRule = new JButton(this.ctx.getImageIcon("removerow.gif"));
        this.btnDelRule.putClientProperty("help_page", getHelpPage()+"#deleteRule");
        this.btnDelRule.setToolTipText(this.ctx.getResourceBundle().getString(
                "tt_remove_row"));
        this.btnDelRule.setActionCommand(REMOVE_ROW_BUTTON);
        this.btnDelRule.setMargin(ZERO_INSETS);
        // Stays disabled until the selection listener sees a selected row.
        this.btnDelRule.setEnabled(false);
        this.btnDelRule.addActionListener(btnActionListener);

        describePanel.add(this.btnDelRule, new GridBagConstraints(3, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(2,
                0, 10, 4), 0, 0));

        ///////////////
        // Text field for expression
        ///////////////
        this.lblShortExpression = new JLabel(this.resource
                .getString("fld_short_expression"));
        describePanel.add(this.lblShortExpression, new GridBagConstraints(0, 2, 2,
                1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 4, 0, 2), 0, 0));

        this.tfExpresion = new BTextField();
        this.tfExpresion.setPreferredSize(new Dimension(100, (int) this.tfExpresion
                .getPreferredSize().getHeight()));
        this.tfExpresion.putClientProperty("help_page", getHelpPage()+"#expression");
        // Set before the document listener is attached, so the initial state is DO_INSERT and the
        // first added rule starts the expression.
        this.explicitInsert = DO_INSERT;
	this.tfExpresion.getDocument().addDocumentListener(new ValidateDocumentListener());
        describePanel.add(this.tfExpresion, new GridBagConstraints(0, 3, 3, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 10, 4), 0, 0));

        ///////////////
        // Button for expression validation
        ///////////////
        this.btnValidate = new JButton(this.resource
                .getString("btn_validate_expression"));
        this.btnValidate.putClientProperty("help_page", getHelpPage()+"#validate");
        this.btnValidate.setPreferredSize(new Dimension(
                (int) this.btnValidate.getPreferredSize().getWidth(), (int) this.tfExpresion
                        .getPreferredSize().getHeight()));
        this.btnValidate.setActionCommand(CMD_VALIDATE_EXPRESION);
        this.btnValidate.addActionListener(this);
        // EmptyExpressionValidator disables this button whenever the expression field is empty.
        this.btnValidate.putClientProperty("COMPONENT_VALIDATOR_PROPERTY", new EmptyExpressionValidator());

        describePanel.add(this.btnValidate, new GridBagConstraints(3, 3, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
                0, 10, 4), 0, 0));

        ///////////////
        // Text Pane for expression
        ///////////////
        this.lblNormalizedExpression = new JLabel(this.resource
                .getString("fld_normalized_expression"));
        describePanel.add(this.lblNormalizedExpression, new GridBagConstraints(0,
                4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 4, 0, 2),
                0, 0));

        this.taView = new JTextArea();
        this.taView.putClientProperty("help_page", getHelpPage()+"#view");
        // Read-only; validateExpression fills it with the expanded form of the expression and
        // clears it when the expression is blank.
        this.taView.setEditable(false);
        this.taView.setLineWrap(true);

        JScrollPane scrTaExpresion = new JScrollPane(this.taView,
                				     JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                				     JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrTaExpresion.setPreferredSize(new Dimension(400, 100));
        // The border moves from the text area to its scroll pane so it frames the visible viewport
        // rather than the scrolled text.
        scrTaExpresion.setBorder(this.taView.getBorder());
        this.taView.setBorder(null);

        describePanel.add(scrTaExpresion, new GridBagConstraints(0, 5, 3, 1, 1.0, 0.5,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));

        this.btnViewContents = new JButton();
        this.btnViewContents.putClientProperty("help_page", getHelpPage()+"#viewContents");
        describePanel.add(this.btnViewContents, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 4,
	                4), 0, 0));

        ///////////////////////////////////////
        // add describe panel
        ////////////////////////////////////////
        setLayout(new GridBagLayout());
        this.add(describePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,
                0, 2, 2), 0, 0));

        ///////////////////////////////////////
        // add create full access policy checkbox
        ///////////////////////////////////////
        this.chkCreateAccessPolicy = new JCheckBox(this.resource.getString("chk_create_access_policy_for_group"));
        // Ticked by default; shouldCreateFullAccessPolicy also requires the box to be visible.
        this.chkCreateAccessPolicy.setSelected(true);
        this.chkCreateAccessPolicy.putClientProperty("help_page", getHelpPage()+"#createAccessPolicy");
        
        this.add(this.chkCreateAccessPolicy, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        	GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,
        		2, 2, 2), 0, 0));
        
        // Empty filler panel with full vertical weight, pushing the content to the top.
        this.add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
        	GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0,
        		0, 0, 0), 0, 0));
        
        // Registered on the table's model, which is the sorter, rather than directly on tblModel.
        this.tblRules.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				validatorController.performValidation();				
			}        	
        });
        
        // must be called last after all initialization is done
        storeDefaults();
    }
        
    /**
     * store default data, which will be compared to modified data
     * when hasChanges is called
     */
    protected void storeDefaults() {
	// Reads lstRules directly, so the snapshot is in model order, not in the table's sorted order.
	this.m_objDefaultRulesList = deepCopyRulesList(this.tblModel.lstRules);
	this.m_strDefaultRulesText = this.taView.getText();
	this.m_strDefaultExpresion = this.tfExpresion.getText();
    }
    
    /**
     * "clone" the rules list to store it
     * @param lstRules rules list to be cloned
     * @return the cloned list
     */
    private List<SimpleRuleRow> deepCopyRulesList(List<SimpleRuleRow> lstRules) {
	// New row objects are made so that later in-place edits of table rows do not alter the
	// snapshot; the prefix, definition, operation and value objects inside are shared, not copied.
	List<SimpleRuleRow> lstCopy = new ArrayList<SimpleRuleRow>();
	for (SimpleRuleRow srr: lstRules) {
	    lstCopy.add(
		new SimpleRuleRow(
			srr.getPrefix(),
			srr.getDefinition(), 
			srr.getOperation(),
			srr.getValue(),
			srr.getName()
		)
	    );
	}
	
	return lstCopy;
    }
    
    /**
     * True only after a deleteRule that no validateExpression has followed, and only if the
     * expression text then differs from the stored default. deleteRule itself calls
     * validateExpression when the normalized view is non-empty, which clears the flag.
     */
    public boolean isExpressionChanged() {
    	if(isDeleteRowAction)
    		return !this.tfExpresion.getText().equals(this.m_strDefaultExpresion);
    	return false;
    }
    
    public boolean areAllRulesDeleted() {
    	// True when a deleteRule left the table empty and no validateExpression has run since.
    	return isDeleteRowAction && this.tblModel.lstRules.size() < 1;    		    		    		   		
    }
    
    /**
     * @return true if the rules, the normalized view or the expression
     * differ from the stored defaults
     */
    public boolean hasChanges() {	
	// List equality is element-wise through SimpleRuleRow.equals, so a reordering of the rows also
	// counts as a change.
	boolean booHasChanges = !this.tblModel.lstRules.equals(this.m_objDefaultRulesList) ||
	!this.taView.getText().equals(this.m_strDefaultRulesText) ||
	!this.tfExpresion.getText().equals(this.m_strDefaultExpresion);	
	return booHasChanges;
    }
           
    /**
     * Clears all three shared editor combos, including the prefix combo that setCommonOperation
     * refills; a caller that only clears leaves the prefix combo empty.
     */
    protected void setEmptyOperation() {
        this.cmbPrefix.removeAllItems();
        this.cmbOperation.removeAllItems();
        this.cmbElement.removeAllItems();
    }

    protected void setStringOperation(RuleDefinition ruleDefinition) {
        setStringOperation();
        fillElements(ruleDefinition);
    }

    protected void setIntegerOperation(RuleDefinition ruleDefinition) {
        setIntegerOperation();
        fillElements(ruleDefinition);
    }

    /**
     * Fetches the category's elements by its primary key and adds each element's value to the
     * element combo, whose sorted model orders them.
     */
    protected void fillCategoryRuleElements(Category categ) {

        Collection els = this.access.getCategoryAccess().findElementsForCategory(
                (CategoryPK) categ.getPrimaryKey());
        Iterator ite = els.iterator();
        while (ite.hasNext()) {
            CategoryElement el = (CategoryElement) ite.next();
            this.cmbElement.addItem(el.getCategoryValue());
        }
    }

    /**
     * Category rules take their values from stored category elements, while other definitions are
     * filled by the subclass; a null definition leaves the element combo as it is.
     */
    protected void fillElements(RuleDefinition ruleDefinition) {
        if (ruleDefinition != null) {
            if (ruleDefinition.isCategoryRule()) {
                Category category = (Category) ruleDefinition.getRuleName();
                fillCategoryRuleElements(category);
            }
            // process manual ruleNames
            else {
                fillOtherRuleElements(ruleDefinition);
            }
        }
    }

    /**
     * Both operation sets start from setEmptyOperation, so each call replaces the combos' content
     * rather than adding to it. String rules get equals, like and not-equals.
     */
    protected void setStringOperation() {
        setEmptyOperation();
        setCommonOperation();
        this.cmbOperation.addItem(new EqualsOperation());
        this.cmbOperation.addItem(new LikeOperation());
        this.cmbOperation.addItem(new NotEqualsOperation());
    }

    /**
     * Integer rules get equals, the four ordering comparisons and not-equals, but not like.
     */
    protected void setIntegerOperation() {
        setEmptyOperation();
        setCommonOperation();
        this.cmbOperation.addItem(new EqualsOperation());
        this.cmbOperation.addItem(new GreatThanOperation());
        this.cmbOperation.addItem(new GreatThanOrEqualOperation());
        this.cmbOperation.addItem(new LessThanOperation());
        this.cmbOperation.addItem(new LessThanOrEqualOperation());
        this.cmbOperation.addItem(new NotEqualsOperation());
    }

    /**
     * Refills the prefix combo with the same blank and NotOperator items that initComponents put
     * there.
     */
    protected void setCommonOperation() {
        this.cmbPrefix.addItem(" ");
        this.cmbPrefix.addItem(new NotOperator());
    }

    /**
     * Called by fillElements for definitions that are not category rules, in place of the category
     * element lookup.
     */
    protected abstract void fillOtherRuleElements(RuleDefinition ruleDefinition);

    /**
     * Passed as categoryType to validateExpression and from there to RuleTreeDecompresor.
     */
    protected abstract boolean isNodeGroup();

    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent ae) {
        // The wait cursor is shown on the option component while the command runs, and the default
        // cursor is set again afterwards.
        this.ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String cmd = ae.getActionCommand();
        if (cmd.equals(CMD_ADD_RULE)) {
            addRule();
        } else if (cmd.equals(CMD_DELETE_RULE)) {
            deleteRule();
        } else if (cmd.equals(CMD_VALIDATE_EXPRESION)) {
            validateExpression(isNodeGroup(), true);
        }
        this.ctx.getOptionComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Returns the first RuleN, counting from Rule0, that no row uses; with Rule0 and Rule2 present
     * it yields Rule1. Each candidate costs a scan of the table, and null is returned only if
     * every int index is taken.
     */
    protected String generateUniqueName() {
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            String name = "Rule" + i;
            if (isNameUnique(name)) {
                return name;
            }
        }

        return null;
    }

    protected boolean isNameUnique(String name) {
        Iterator ite = this.tblModel.lstRules.iterator();
        while (ite.hasNext()) {
            SimpleRuleRow row = (SimpleRuleRow) ite.next();
            if (row.getName().equals(name))
                return false;
        }

        return true;
    }

    /**
     * Category rules of value type Integer and port-number rules get an Integer, every other
     * definition keeps the string, and a null definition yields null. Integer.valueOf throws
     * NumberFormatException for non-numeric text, so callers check the value first.
     */
    protected Object getTransofrmedValue(RuleDefinition definition, String strValue) {
        if (definition != null) {
            Object category = definition.getRuleName();
            Class ruleClazz = definition.getRuleClass();
            if ((category instanceof Category
                    && ((Category)category).getValueType().equals("Integer")) || 
                    ruleClazz.equals(PortNumberRule.class)) {
                return Integer.valueOf(strValue);
            }
            return strValue;
        } 
        return null;
    }

    /**
     * add a new rule to rules table
     */
    protected void addRule() {
        // Adds a complete rule built from the editor combos after checking that a definition, an
        // operation and a non-blank value are chosen, and that the value fits a category's value
        // type or, for port rules, is an integer. Each failed check shows one message and adds
        // nothing.
        UnaryRuleOperator prefix = null;
        Object obj = this.cmbPrefix.getSelectedItem();
        // The name is generated before the checks because the missing-operation message includes
        // it.
        String name = this.generateUniqueName();

        if (obj instanceof UnaryRuleOperator) {
            prefix = (UnaryRuleOperator) obj;
        }

        RuleDefinition def = (RuleDefinition) this.cmbCategory.getSelectedItem();
        RuleOperation operation = (RuleOperation) this.cmbOperation.getSelectedItem();
        String strValue = (String) this.cmbElement.getSelectedItem();

        if (def == null) {
            OptionPaneUtils.showErrorMessageByKey(this.ctx, "msg_rule_category_miss");
            return;
        }

        if (operation == null) {
            OptionPaneUtils.showErrorMessageByKey(this.ctx, "msg_rule_operation_miss", new String[] {name});
            return;
        }

        if (strValue == null || strValue.length() == 0
                || strValue.trim().length() == 0) {
            OptionPaneUtils.showErrorMessageByKey(this.ctx, "msg_rule_value_miss");
            return;
        }
        // category rule, value must be in value list if type is not String
        if (def.getRuleName() instanceof Category) {
            Category categ = (Category) def.getRuleName();
            if (AssociationManagerPane.checkElementValue(strValue, categ
                    .getValueType()) == null) {
                OptionPaneUtils.showErrorMessageByKey(this.ctx, "msg_rule_add_wrong_element");
                return;
            }
        }
        // port rule, value must be an integer
        if (def.getRuleClass().equals(PortNumberRule.class)) {
            if (AssociationManagerPane.checkElementValue(strValue, "Integer") == null) {
                OptionPaneUtils.showErrorMessageByKey(this.ctx, "msg_rule_add_wrong_element");
                return;
            }
        }
        // Once a rule is accepted, the prefix and category combos go back to their first entries;
        // the selected operation and element are left alone.
        this.cmbPrefix.setSelectedIndex(0);
        this.cmbCategory.setSelectedIndex(0);
        
        Object value = getTransofrmedValue(def, strValue);
        SimpleRuleRow newRow = new SimpleRuleRow(prefix, def, operation, value, name);
        this.tblModel.lstRules.add(newRow);
        this.tblModel.fireTableDataChanged();
        // Appends with an and: 'Rule0 | Rule1' plus a new Rule2 gives 'Rule0 | Rule1 & Rule2', and
        // an empty field gets just 'Rule2'. DO_PREINSERT is set first, but setText fires the
        // document listener, whose final insert event puts the state back to DO_INSERT.
        if(this.explicitInsert == DO_INSERT) {
	        String txt = this.tfExpresion.getText();	        
	        txt = txt.trim();
	        
	        if (txt.length() != 0)
	        	txt += " & ";
	        
	        txt += newRow.getName();
	        
	        this.explicitInsert = DO_PREINSERT;
	        this.tfExpresion.setText(txt);
        }
    }

    /**
     * Adds a row holding only a generated name, to be filled in through the cell editors. The
     * shared combos are cleared first so no stale choices from another row are offered. With rows
     * selected, the new row goes right after the last selected index, so with Rule0 and Rule1 and
     * the first row selected it lands at index 1.
     */
    public void addEmptyRule() {
	setEmptyOperation();
	SimpleRuleRow newRow = new SimpleRuleRow(null, null, null, null, this.generateUniqueName());
	// if a row in the table is selected, insert the empty rule under it
	int selectedRowsCount = this.tblRules.getSelectedRowCount();
	if(selectedRowsCount != 0 ) {
		int lastSelectedRow = this.tblRules.getSelectedRows()[selectedRowsCount - 1];
		this.tblModel.lstRules.add(lastSelectedRow + 1, newRow);
	}
	// if not just append the empty rule to the table
	else {
		this.tblModel.lstRules.add(newRow);
	}
	this.tblModel.fireTableDataChanged();
	// select the last row of the table
	this.tblRules.setRowSelectionInterval(this.tblModel.getRowCount()-1, this.tblModel.getRowCount()-1);
	// The new name is appended to the expression the same way addRule does it.
	if(this.explicitInsert == DO_INSERT) {
		String txt = this.tfExpresion.getText();	        
	        txt = txt.trim();
	        
	        if (txt.length() != 0)
	        	txt += " & ";
	        
	        txt += newRow.getName();
	        this.explicitInsert = DO_PREINSERT;
	        this.tfExpresion.setText(txt);
	}
    }
    
    protected void deleteRule() {
	// Removes the selected rows and rewrites the expression without their names; with nothing
	// selected it only shows an error.
	int[] rows = this.tblRules.getSelectedRows();
	if (rows.length <= 0) {
	    OptionPaneUtils.showErrorMessageByKey(this, this.ctx, "msg_rule_selection_missing");
	    return;
	}
	isDeleteRowAction = true;
	for (int i = 0; i < rows.length; i++) {
	    // Selection indices are view positions; they are mapped to positions in lstRules and then
	    // sorted in ascending order.
	    rows[i] = this.sorter.modelIndex(rows[i]);
	}
	Arrays.sort(rows);
	Collection rulesToDelete = new ArrayList();
	List<String> deleteNameRules = new ArrayList<String>();
	for (int i = 0; i < rows.length; i++) {
	    rulesToDelete.add(this.tblModel.lstRules.get(rows[i]));
	    deleteNameRules.add(((SimpleRuleRow)this.tblModel.lstRules.get(rows[i])).getName());
	}
	// Each earlier removal shifts the later rows up by one, hence rows[i] - i: deleting model rows
	// 2 and 5 removes index 2 and then index 4.
	for (int i = 0; i < rows.length; i++) {
	    this.tblModel.lstRules.remove(rows[i] - i);
	}
	this.tblModel.fireTableDataChanged();
	String expression = getExpressionText().trim();
	String newExpression;
	// With exactly one rule left, the expression becomes that rule's name, whatever operators it
	// had; otherwise the deleted names are cut out of the existing text.
	if (!this.tblModel.lstRules.isEmpty() && this.tblModel.lstRules.size() == 1) {
		newExpression = ((SimpleRuleRow)this.tblModel.lstRules.get(0)).getName();
	}
	else {
		newExpression = recalculateExpressionOnDelete(expression, deleteNameRules);
	}
	this.tfExpresion.setText(newExpression.trim());
	// Emptying the field with setText("") fires only a removal, which leaves DO_PREINSERT;
	// resetting to DO_INSERT here lets the next added rule start the expression again.
	if(this.tblModel.lstRules.isEmpty())
		this.explicitInsert = DO_INSERT;
	// A non-empty normalized view means the expression had been shown, so it is refreshed; this
	// call also clears isDeleteRowAction.
	if (!this.taView.getText().equals("")) {
		validateExpression(isNodeGroup(), true);
	}
    }
    
    /*
     * Create the new expression with the removed rule
     */
    private String recalculateExpressionOnDelete(String expression, List<String> deleteNameRules) {
        // Works on a StringBuffer and keeps temp as its current text, so every index found in temp
        // is valid in the buffer. The removal widths count on the separators that addRule writes:
        // a space, an operator and a space.
        String result = "";        
        StringBuffer sb = new StringBuffer();
        sb.append(expression);
        String temp = expression;
        for(String delRuleName : deleteNameRules) {
            // Whole-name search, so deleting Rule1 does not hit Rule10.
            int idx = indexOfRuleName(temp, delRuleName);
            if(idx < 0)
                continue;
            // A name near the start is removed together with the two characters after it: 'Rule0 &
            // Rule1' minus Rule0 leaves ' Rule1'. If it is wrapped as '(Rule0)', the brackets and
            // two more following characters go as well. StringBuffer.replace clamps an end index
            // past the text to its length.
            if(idx < 5) {
               if (idx > 0 && temp.charAt(idx-1) == '(' && temp.charAt(idx+delRuleName.length()) == ')') {
            		temp = sb.replace( idx-1, idx + delRuleName.length() + 3, "").toString();
            	    continue;
               }
               temp = sb.replace(idx, idx + delRuleName.length() + 2, "").toString();
               continue;            	
            }
            try {
	            // Further in, the cut takes the text before the name, and the bracket cases widen
	            // it to take a neighbouring '(' or ')' with the operator.
	            if (temp.charAt(idx-1) == '(' &&  temp.charAt(idx+delRuleName.length()) == ')'){
	            	temp = sb.replace( idx-3 , idx + delRuleName.length() + 1, "").toString();
	            	continue;          		
	            }
	            if (temp.charAt(idx-1) == '(') {
	            	temp = sb.replace(idx-3, idx + delRuleName.length(), "").toString(); 
	            	continue;
	            }
	            if (temp.charAt(idx+delRuleName.length()-1) == ')') {
	            	temp = sb.replace(idx-2, idx + delRuleName.length() + 1, "").toString(); 
                    continue;		            	
	            }
                // The plain cut removes the name and the two characters before it: 'Rule0 & Rule1
                // & Rule2' minus Rule1 removes '& Rule1' from index 6 and leaves 'Rule0  & Rule2'.
                temp = sb.replace(idx-2, idx + delRuleName.length(), "").toString();
            }catch (Exception e) {
            	// If one of the checks above reads outside the text, the plain cut is used
            	// instead.
            	temp = sb.replace(idx-2, idx + delRuleName.length(), "").toString();
			}
        }
        // When no text containing Rule is left, the result is the empty string.
        if(temp.indexOf("Rule") == -1)
        	return result;
        // An operator within the first six characters is dropped together with everything before
        // it, so ' & Rule2' becomes ' Rule2'. indexOf returns -1 when the operator is absent,
        // which also passes the test, and substring from -1 + 1 then keeps the whole text.
        if(temp.indexOf("&") < 6)
        	temp = temp.substring(temp.indexOf("&")+1, temp.length());        
        if(temp.indexOf("|") < 6)
        	temp = temp.substring(temp.indexOf("|")+1, temp.length());
        result = temp;
        return result;
    }
    
    private static int indexOfRuleName(String expression, String name) {
        // Finds the first occurrence of the name that has no identifier character on either side;
        // for Rule1 in 'Rule10 & Rule1' it skips index 0 because '0' follows, and returns 9.
        int idx = expression.indexOf(name);
        while (idx >= 0) {
            int end = idx + name.length();
            boolean startOk = idx == 0 || !Character.isJavaIdentifierPart(expression.charAt(idx - 1));
            boolean endOk = end >= expression.length() || !Character.isJavaIdentifierPart(expression.charAt(end));
            if (startOk && endOk)
                return idx;
            idx = expression.indexOf(name, idx + 1);
        }
        return -1;
    }

    public String getExpressionText() {
	return this.tfExpresion.getText();
    }

    public boolean validateExpression(boolean categoryType, boolean shouldShowErrors) {
	// Returns true and clears the view for a blank expression. Otherwise it commits any open cell
	// edit so the value being typed is part of the check, runs the syntax validator against the
	// rows, converts values with transformRules and shows the decompressed text of the rule tree.
	// Syntax errors are shown only when shouldShowErrors is set, while row errors from
	// transformRules are always shown.
	isDeleteRowAction = false;
	    	
	String txt = this.tfExpresion.getText();

	if (txt == null || txt.length() == 0 || txt.trim().length() == 0) {
	    this.taView.setText("");
	    return true;
	}
	
	// stop the cell editor in the table if exists
	if (this.tblRules.getCellEditor() != null)
	    this.tblRules.getCellEditor().stopCellEditing();
	
	// A null result means the expression is accepted; anything else is the message to show.
	String ret = this.validator.validate(txt, this.tblModel.lstRules);

	if (ret != null) {
	    if (shouldShowErrors)
		OptionPaneUtils.showErrorMessage(this, this.ctx, ret);
	    return false;
	}
	
	List rules = transformRules(this.tblModel.lstRules);
	if(rules == null)     // rules are invalid
		return false;
	// The tree is built from the converted rows, so Integer-typed rules carry Integer values.
	Rule rule = RuleExpressionToTree.makeRule(this.tfExpresion.getText(), 
						  rules);
	RuleTreeDecompresor dec = new RuleTreeDecompresor(ctx, rule, 
							  categoryType);
	taView.setText(dec.getRuleFullString());
	
	return true;
    }

    /**
     * Returns rules with transformed value types
     * e.g. Integer rule values become real Integers
     * @param lstRules - rules from rules table
     */
    protected List transformRules(List lstRules) {
        // Builds a new list and leaves the table rows untouched; the first incomplete or mistyped
        // row shows an error and makes the result null. String.valueOf turns an already converted
        // Integer back into text before getTransofrmedValue converts it again, so every row goes
        // through the same path whatever type it holds.
        List transformedRules = new ArrayList(lstRules.size());
        for (int i = 0; i < lstRules.size(); i++) {
            SimpleRuleRow row = (SimpleRuleRow) lstRules.get(i);
            RuleDefinition def = row.getDefinition();
            RuleOperation operation = row.getOperation();
            String strValue = row.getValue() == null ? null : String.valueOf(row.getValue());
            if (def == null) {
                OptionPaneUtils.showErrorMessageByKey(this, this.ctx, "msg_rule_category_miss");
                return null;
            } 
            if (operation == null) {
                OptionPaneUtils.showErrorMessageByKey(this, this.ctx, "msg_rule_operation_miss", new String[]{row.getName()});
                return null;
            } 
            if ( strValue == null
                    || strValue.length() == 0
                    || strValue.trim().length() == 0 ) {
                OptionPaneUtils.showErrorMessageByKey(this, this.ctx, "msg_rule_value_miss");
                return null;
            }
            // category rule, value must be in value list if type is not String
            if (def.getRuleName() instanceof Category) {
                Category categ = (Category) def.getRuleName();

                if (AssociationManagerPane.checkElementValue(strValue, categ
                        .getValueType()) == null) {
                    OptionPaneUtils.showErrorMessageByKey(this, this.ctx,
                            "msg_rule_add_wrong_element");
                    return null;
                }
            }
            Object value = getTransofrmedValue(def, strValue);
            SimpleRuleRow transformedRow = new SimpleRuleRow(row.getPrefix(),
                    row.getDefinition(), row.getOperation(), value, row.getName());
            transformedRules.add(transformedRow);
        }
        return transformedRules;
    }

    /**
     * Set appropriate elements depending on the selected table row
     * @param rowIndex
     */
    protected void categoryComboValueChanged(int rowIndex) {
        // A negative index, as with no selection, leaves the combos untouched.
        if (rowIndex < 0) {
            return;
        }

        setEmptyOperation();
        // The value is read from tblModel, so rowIndex must be a model index. Integer definitions
        // get the integer comparisons, while String and any other value type get the string
        // comparisons.
        RuleDefinition def = (RuleDefinition) this.tblModel.getValueAt(rowIndex, CATEGORY_COLUMN_INDEX);
        if (def != null) {
            String valueType = def.getValueType();
            if (valueType.equals("Integer")) {
                setIntegerOperation(def);
            } 
            else if (valueType.equals("String")) {
                setStringOperation(def);
            } 
            else {
                setStringOperation(def);
            }
        }
    }

    /**
     * @return true if every rule of the table is used in the expression
     * (or the expression is invalid)
     */
    protected boolean isAllRulesSelected(boolean type) {
	// An invalid expression counts as all rules selected; validation runs here without the syntax
	// error dialog.
	if(!this.validateExpression(type, false)) {
	    return true;
	}

	String text = this.tfExpresion.getText();
	if (text == null || text.length() == 0
		|| text.trim().length() == 0)
	    // empty string;
	    text = null;

	// Compares the number of table rows with the number of rows the decompressor yields for the
	// parsed expression: if it yields two for 'Rule0 & Rule2' while the table holds three, the
	// result is false. A blank expression passes only when the table is empty.
	if (text != null) {
	    Rule parseRule = RuleExpressionToTree.makeRule(text, this.tblModel.lstRules);
	    RuleTreeDecompresor decompresor = new RuleTreeDecompresor(this.ctx, parseRule, type);
	    return this.tblModel.lstRules.size() == decompresor.getRuleRows().size();
	}
	return this.tblModel.lstRules.size() == 0;
    }
    
    /**
     * Routes the add and remove buttons to addEmptyRule and deleteRule, so the add button creates
     * a blank row rather than one built from the combos as addRule does.
     */
    private class AddRemoveButtonsActionListener implements
		ActionListener {

	public AddRemoveButtonsActionListener() {}

	public void actionPerformed(ActionEvent e) {
	    if (ADD_ROW_BUTTON.equals(e.getActionCommand())) {
		addEmptyRule();
	    } else if (REMOVE_ROW_BUTTON.equals(e.getActionCommand())) {
		deleteRule();
	    }
	}
    }
    
    /**
     * Acts only on RuleTableModelEvents whose old and new values are each null or a
     * RuleDefinition, and only when the two differ.
     */
    protected class CategoryTableModelListener implements
	    TableModelListener {

	public void tableChanged(TableModelEvent e) {
	    if (e instanceof RuleTableModelEvent
		    && (((RuleTableModelEvent) e).getOldValue() == null || ((RuleTableModelEvent) e)
			    .getOldValue() instanceof RuleDefinition)
		    && (((RuleTableModelEvent) e).getNewValue() == null || ((RuleTableModelEvent) e)
			    .getNewValue() instanceof RuleDefinition)) {

		RuleDefinition oldRuleDefinition = (RuleDefinition)((RuleTableModelEvent) e)
				.getOldValue();
		RuleDefinition newRuleDefinition = (RuleDefinition)((RuleTableModelEvent) e)
				.getNewValue();
		
		if ((oldRuleDefinition != null && !oldRuleDefinition.equals(newRuleDefinition))
			|| (newRuleDefinition != null && !newRuleDefinition
				.equals(oldRuleDefinition))) {
		    // value in category has been changed
		    
		    int rowIndex = sorter.viewIndex(e.getFirstRow());
		    
		    // rowIndex is the view position of the changed model row, because tblRules.setValueAt
		    // takes view coordinates, while categoryComboValueChanged gets the model row. A
		    // different rule name reloads the combos and writes the operation the refilled combo
		    // selects, which for its default model is the first one added, into the row.
		    Object oldRuleName = (oldRuleDefinition == null)?null:oldRuleDefinition.getRuleName();
		    Object newRuleName = (newRuleDefinition == null)?null:newRuleDefinition.getRuleName();
		    
		    if (oldRuleName != null && !oldRuleName.equals(newRuleName)
			    || (newRuleName != null &&
				    !newRuleName
				    .equals(oldRuleName))) {
			// different category was selected in the combo
			// update the operation combo
			categoryComboValueChanged(e.getFirstRow());
			
			if(rowIndex >= 0)
			    tblRules.setValueAt(cmbOperation.getSelectedItem(), rowIndex, OPERATION_COLUMN_INDEX);
		    }

		    // The element is cleared whenever the definition changes, even when the rule name
		    // stays the same, so no value chosen for the old definition remains in the row.
		    cmbElement.setSelectedIndex(-1);
		    
		    if(rowIndex >= 0 )
			tblRules.setValueAt(cmbElement.getSelectedItem(), rowIndex, ELEMENT_COLUMN_INDEX);
		}
	    }
	}
    }

    /**
     * Tracks text changes for explicitInsert: insertions and attribute changes give DO_INSERT,
     * removals give DO_PREINSERT, and DO_NOTHING stays as it is. JTextField.setText on a non-empty
     * field fires a removal and then, for non-empty new text, an insertion, so replacing the text
     * ends in DO_INSERT while setText("") ends in DO_PREINSERT.
     */
    protected class ValidateDocumentListener implements DocumentListener {

	public void changedUpdate(DocumentEvent de) {
		if(explicitInsert == DO_PREINSERT || explicitInsert == DO_INSERT)
			explicitInsert = DO_INSERT;
		else
			explicitInsert = DO_NOTHING;
	}

	public void insertUpdate(DocumentEvent de) {
		if(explicitInsert == DO_PREINSERT || explicitInsert == DO_INSERT)
			explicitInsert = DO_INSERT;
		else
			explicitInsert = DO_NOTHING;
    }
    
        public void removeUpdate(DocumentEvent de) {
        if (explicitInsert == DO_PREINSERT || explicitInsert == DO_INSERT)
			explicitInsert = DO_PREINSERT;
        else
			explicitInsert = DO_NOTHING;
	} 
    }

    /**
     * Returns "" while the expression field is empty and disables btnValidate itself; otherwise it
     * returns null without touching the button.
     */
    protected class EmptyExpressionValidator implements Validator {
	@Override
	public boolean shouldDisplayMessage() {
	    return false;
	}
	
	@Override
	public String validate() {
	    if (tfExpresion.getText() == null || tfExpresion.getText().length() == 0) {
		btnValidate.setEnabled(false);
		return "";
	    }
	    
	    return null;
	}
    }

    /**
     * Returns "" when any row lacks a definition, operation or value or has the empty string as
     * its value, and null when every row is complete or the table is empty.
     */
    protected class RuleRowValidator implements Validator {
	@Override
	public boolean shouldDisplayMessage() {
	    return false;
	}
	
	@Override
	public String validate() {	    
	    List<SimpleRuleRow> listRows = tblModel.lstRules;	    
	    for(int i = 0; i < listRows.size(); i++) {
		SimpleRuleRow currentRow = listRows.get(i);		
		if ( currentRow.getDefinition() == null ||
		     currentRow.getOperation() == null   ||
		     currentRow.getValue() == null       ||
		     currentRow.getValue().equals("")) {
		    return "";
		}
	    }
	    return null;
	}
    }

    /**
     * Selection listener for table
     *
     */
    protected class RulesTableSelectionListener implements ListSelectionListener {

	    @Override
		public void valueChanged(ListSelectionEvent e) {
		    
		    // Model index of the first selected row. The prefix editor combo is the shared
		    // cmbPrefix, which categoryComboValueChanged clears and refills, so its selected index
		    // is saved before and restored after; when the row has no definition the combo stays
		    // empty and nothing is restored.
		    int rowIndex = sorter.modelIndex(tblRules.getSelectedRow());
		    
            // set cmbPefix back to the original value that user set
		    JComboBox cmbPrefixForRow = (JComboBox)((DefaultCellEditor)tblRules.getCellEditor(rowIndex, 0)).getComponent();
		    int sel = cmbPrefixForRow.getSelectedIndex();
		    categoryComboValueChanged(rowIndex);
		    if (cmbPrefixForRow.getItemCount() > 0 ) {
			    cmbPrefixForRow.setSelectedIndex(sel);
			}
		    
		    // Delete is enabled only while at least one row is selected.
		    btnDelRule.setEnabled(tblRules.getSelectedRowCount() > 0);
		}    
    }
    
    @Override
    public Rule getRule() throws InvalidExpressionException {
	// Shows validation errors and throws InvalidExpressionException when the expression fails, and
	// returns null for a blank expression; otherwise values are converted by transformRules before
	// the tree is built.
	Rule rule = null;
	
	if(!validateExpression(isNodeGroup(), true)) {
	    throw new InvalidExpressionException();
	}

	String text = this.tfExpresion.getText();
	if (text == null || text.length() == 0
		|| text.trim().length() == 0)
	    // empty string;
	    text = null;

	if (text != null) {
	    rule = RuleExpressionToTree.makeRule(text, transformRules(tblModel.lstRules));
	}

	return rule;
    }

    @Override
    public void setCreateFullAccessPolicyVisible(boolean value) {
	this.chkCreateAccessPolicy.setVisible(value);	
    }

    @Override
    public boolean shouldCreateFullAccessPolicy() {
	// A hidden checkbox means no policy, even when it is ticked.
	return this.chkCreateAccessPolicy.isVisible() && 
	this.chkCreateAccessPolicy.isSelected();
    }

    @Override
    public boolean isAllRulesIncludedInTheExpression() {
	// Always passes true as the type, whatever isNodeGroup returns.
	return this.isAllRulesSelected(true);
    }
    
    @Override
    public void setEditable(String name) {
	// Four reserved group names, two fixed and two from the resource bundle, disable every
	// component of the tab; any other name leaves the enabled state as it is.
	if("CC Super-User Node Group".equals(name) ||
	   "CC Super-User Device Group".equals(name)  ||
	   this.resource.getString("All_Nodes").equals(name)                ||
	   this.resource.getString("All_Devices").equals(name))
	    GUIUtils.setEnabledAll(this, false);
	
    }
    
    /**
     * @return the help page for the given rule pane
     */
    protected abstract String getHelpPage();
    
    /**
     * Thrown by getRule when validateExpression rejects the expression.
     */
    public static class InvalidExpressionException extends Exception {}

    public void clear() {
    	// Empties the table, expression and view; the stored defaults are not refreshed, so
    	// hasChanges still compares against the last storeDefaults snapshot.
    	this.tblModel.reset();
    	this.tfExpresion.setText("");
    	this.taView.setText("");
    }
}
