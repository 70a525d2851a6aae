package com.cydavik.cc.ui.panes.associations;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.appliance.ApplianceTypeRule;
import com.cydavik.cc.bl.appliance.security.rule.objects.impl.node.NodeInterfaceTypeRule;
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
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InterfaceType;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.DescribeGroupTab;
import com.cydavik.cc.ui.panes.devices.access.EmbadedComboKeyListener;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.OptionPaneUtils;
import com.cydavik.cc.ui.utils.combo.SortedComboBoxModel;
import com.cydavik.cc.ui.utils.comparator.HierComparator;
import com.cydavik.cc.ui.utils.comparator.RuleDefinitionComparator;
import com.cydavik.cc.ui.utils.component.BTextField;
import com.cydavik.cc.ui.utils.component.RulesTable;
import com.cydavik.cc.ui.utils.localization.LocalizedMessages;
import com.cydavik.cc.ui.utils.renderers.OperationListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.OperationTableCellRenderer;
import com.cydavik.cc.ui.utils.renderers.OperatorListCellRenderer;
import com.cydavik.cc.ui.utils.renderers.OperatorTableCellRenderer;
import com.cydavik.cc.ui.utils.table.TableSorter;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;
import com.cydavik.cc.ui.utils.validation.ValidatorController;
import com.cydavik.cc.ui.utils.validation.VerifyingValidator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * This class contains common parts of the describing node group case.
 *
 */
public abstract class DescribeGroupPane extends JPanel implements
		java.awt.event.ActionListener {
	
	/**
	 * The 'Validate' button command. 
	 */
	public static final String CMD_VALIDATE_EXPRESION = "CMD_VALIDATE_EXPRESSION";
	
	/**
	 * The add rule button command. 
	 */
	protected static final String ADD_ROW_BUTTON = "addRow";
	/**
	 * <code>Action command</code> for the remove button.
	 */
	protected static final String REMOVE_ROW_BUTTON = "removeRow";
	/**
	 * This is an empty insets. Used to configure the buttons' margin.
	 */
	protected static final Insets ZERO_INSETS = new Insets(0, 0, 0, 0);

	/*
	 * The column indexes in the table.
	 */
	private static final int CATEGORY_COLUMN_INDEX = 1;
	private static final int OPERATION_COLUMN_INDEX = 2;

	private static final int ELEMENT_COLUMN_INDEX = 3;

	/**
	 * The flag - do nothing with sql expression.
	 */
	public static final int DO_NOTHING = 0;
	
	/**
	 * The flag - insert something to the sql expression - add a new rule.
	 */
	public static final int DO_INSERT = 1;

	/**
	 * The flag - insert something to the sql expression - add a new rule.
	 * Do it in the next validate triggered by the document listener.
	 */
	public static final int DO_PREINSERT = 2;
	
	/**
	 * The rules' expression validator	.
	 */
	protected RuleExpressionValidator validator;
	
	/**
	 * The app context.
	 */
	protected CCContext ctx;
	
	/**
	 * The resource bundle to get rules/messages there. 
	 */
	protected CCResourceBundle resource;

	// the model used to display rules in the table
	private EditableRuleTableModel tblModel;
	
	protected TableSorter sorter;
	
	/**
	 * A table with rules.
	 */
	protected JTable tblRules;
	
	private JComboBox cmbPrefix; // rule prefix ( NOT )
	private JComboBox cmbOperation; // rule operation
	
	private JComboBox cmbElement; // an element to use in the rule expression 
	private JComboBox cmbCategory; // a category to use in the rule expression 

	private BTextField tfExpresion; // a text container for the rule expression
	private JTextArea taView; // normalized expression text
	private JButton btnValidate;
	
	private JButton btnDelRule;
	private ValidatorController validatorController;

	/**
	 * Flag to perform insert to the expression.
	 */
	protected int explicitInsert;
	
	private boolean isRowDeleted;

	
	private JCheckBox chkCreateAccessPolicy;
	
	// used to localize the category names
	private LocalizedMessages localizedMessages;
	
	/**
	 * Class constructor.
	 * @param ctx - the app context.
	 */
	public DescribeGroupPane(CCContext ctx) {
		super();
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		this.putClientProperty( "help_page", getHelpPage() );

		validator = new RuleExpressionValidator(ctx);
		this.localizedMessages = new LocalizedMessages( ctx.getLocale() );
		this.validatorController = new ValidatorController( this );
		initComponents();
	}

	/**
	 * Initializes components.
	 */
	private void initComponents() {
		// the describe panel
		JPanel describePanel = new JPanel();
		describePanel.setLayout( new GridBagLayout() );
		
		// the rules table with 'add' 'remove' buttons
		final JScrollPane scrTblOpreations = createRulesTableComponent();
		describePanel.add(
				scrTblOpreations,
				new GridBagConstraints(
						0, 0, 2, 2, 1.0, 0.5, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(2, 4, 10, 4),
						0, 0
				) );

		AddRemoveButtonsActionListener btnActionListener =
			new AddRemoveButtonsActionListener();
		JButton btnAddRule =
			new JButton(ctx.getImageIcon("addrow.gif"));
		btnAddRule.putClientProperty( "help_page",
				getHelpPage() + "#addRule" );
		btnAddRule.setToolTipText(ctx.getResourceBundle().getString("tt_add_row"));
		btnAddRule.setActionCommand(ADD_ROW_BUTTON);
		btnAddRule.setMargin(ZERO_INSETS);
		btnAddRule.addActionListener(btnActionListener);
		btnAddRule.putClientProperty("COMPONENT_VALIDATOR_PROPERTY",
				new RuleRowValidator());
		describePanel.add(
				btnAddRule,
				new GridBagConstraints(
						2, 0, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHWEST,
						GridBagConstraints.NONE, new Insets(0, 0, 2, 4),
						0, 0
				) );

		btnDelRule =
			new JButton(ctx.getImageIcon("removerow.gif"));
		btnDelRule.putClientProperty( "help_page",
				getHelpPage() + "#deleteRule" );
		btnDelRule.setToolTipText(ctx.getResourceBundle().getString("tt_remove_row"));
		btnDelRule.setActionCommand(REMOVE_ROW_BUTTON);
		btnDelRule.setMargin(ZERO_INSETS);
		btnDelRule.addActionListener(btnActionListener);
		btnDelRule.setEnabled(false);
		describePanel.add(
				btnDelRule,
				new GridBagConstraints(
						2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
						GridBagConstraints.NONE, new Insets(2, 0, 10, 4),
						0, 0
				) );
		
		// the short expression label
		JLabel lblShortExpression = new JLabel( resource.getString("fld_short_expression") );
		lblShortExpression.setFont( lblShortExpression.getFont().deriveFont(Font.BOLD));
		describePanel.add(
				lblShortExpression,
				new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(0, 4, 0, 2), 0, 0));

			// the short expression and validate button 
		tfExpresion = new BTextField();
		tfExpresion.putClientProperty( "help_page",
				getHelpPage() + "#expression" );
		// The initial state is DO_INSERT before any text is typed. After reset the same state
		// applies.
		this.explicitInsert = DO_INSERT;
		tfExpresion.getDocument().addDocumentListener( new ValidateDocumentListener() );
		describePanel.add(tfExpresion, new GridBagConstraints(0, 3, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 10, 4), 0, 0));

		btnValidate = new JButton(resource.getString("btn_validate_expression"));
		StateController objStateController = new StateController( this, ctx )
		{
			public boolean isSaveRequired()
			{
				// Save is treated as required whenever the expression holds any non-blank text.
				return ! ValidationUtils.checkEmptyString( tfExpresion.getText() );
			}
		};
		btnValidate.putClientProperty("OK_APPLY_BUTTON", objStateController);
		btnValidate.putClientProperty( "help_page",
				getHelpPage() + "#validate" );
		btnValidate.setPreferredSize(new Dimension( (int)btnValidate.getPreferredSize().getWidth(),
				(int)tfExpresion.getPreferredSize().getHeight() ));
		btnValidate.setActionCommand( CMD_VALIDATE_EXPRESION );
		btnValidate.addActionListener( this );
		btnValidate.putClientProperty("COMPONENT_VALIDATOR_PROPERTY",
				new EmptyExpressionValidator());
		describePanel.add(btnValidate, new GridBagConstraints(1, 3, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 0, 10, 4), 0, 0));

		// the normalized expression label
		JLabel lblNormalizedExpression = new JLabel( resource.getString("fld_normalized_expression") );
		lblNormalizedExpression.setFont( lblNormalizedExpression.getFont().deriveFont(Font.BOLD));
		describePanel.add(
				lblNormalizedExpression,
				new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(0, 4, 0, 2), 0, 0));

		// the normalized expression panel
		taView = new JTextArea();
		taView.putClientProperty( "help_page",
				getHelpPage() + "#view" );
		taView.setEditable(false);
		taView.setLineWrap(true);
		JScrollPane scrTaExpresion = new JScrollPane( taView );
		scrTaExpresion.setPreferredSize(new Dimension(400, 100));
		describePanel.add(scrTaExpresion, new GridBagConstraints(0, 5, 2,
				1, 1.0, 0.5, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 4, 4), 0, 0));
		
		// the button to view modified group contents
		JButton btnViewContents = new JButton(getViewGroupAction());
		btnViewContents
				.putClientProperty("help_page",
						getHelpPage()
								+ "#viewContents");
		describePanel
				.add(
						btnViewContents,
						new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
								GridBagConstraints.SOUTHWEST,
								GridBagConstraints.HORIZONTAL, new Insets(2, 0, 4, 4),
								0, 0));

		// the current panel
		this.setLayout( new GridBagLayout() );
		// add the describe group panel
		this.add( describePanel,
				new GridBagConstraints(
						0, 0, 1, 1,
						1, 0, 
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(2, 0, 2, 2), 0, 0)
		);

		// the access policy creation option
		chkCreateAccessPolicy = new JCheckBox(
				resource.getString("chk_create_access_policy_for_group") );
		chkCreateAccessPolicy.setSelected( true );
		chkCreateAccessPolicy.putClientProperty( "help_page",
				getHelpPage() + "#createAccessPolicy" );
		chkCreateAccessPolicy.setFont(
				chkCreateAccessPolicy.getFont().deriveFont(Font.BOLD));
		this.add( chkCreateAccessPolicy, new GridBagConstraints( 
				0, 1, 1, 1,
				1, 0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0) ); 
		
		// an empty panel to take the remaining vertical space
		this.add( new JPanel(), 
				new GridBagConstraints(
						0, 2, 1, 1,
						1, 1,
						GridBagConstraints.CENTER,
						GridBagConstraints.VERTICAL,
						new Insets(0, 0, 0, 0), 0, 0) );
	}

	/**
	 * Creates the rules table component.
	 * @return the rules table component.
	 */
	private JScrollPane createRulesTableComponent() {
		Dimension szCombos = new Dimension(70,24);
		cmbPrefix = new JComboBox();
		cmbPrefix.setMinimumSize(szCombos);
		cmbPrefix.setPreferredSize(szCombos);
		cmbPrefix.setMaximumSize(szCombos);
		cmbPrefix.setRenderer(new OperatorListCellRenderer());
		cmbPrefix.addItem(" ");
		// The NOT prefix is added at construction time, so the prefix editor has choices before
		// any row is selected.
		cmbPrefix.addItem(new com.cydavik.cc.bl.appliance.security.rule.objects.operator.NotOperator());


		cmbCategory = new JComboBox(new SortedComboBoxModel( new RuleDefinitionComparator(1) ) );

		cmbOperation = new JComboBox();
		cmbOperation.setMinimumSize(szCombos);
		cmbOperation.setPreferredSize(szCombos);
		cmbOperation.setMaximumSize(szCombos);
		cmbOperation.setRenderer(new OperationListCellRenderer());

		// set up rules table model
		tblModel = new EditableRuleTableModel( ctx );
		tblModel.addTableModelListener(new CategoryTableModelListener());

		// Create a TableModel for sorting "Model".
		sorter = new TableSorter(tblModel);
		sorter.setColumnComparator(RuleDefinition.class, TableSorter.COMPARABLE_COMAPRATOR);
		tblRules = new RulesTable( sorter );
		tblRules.putClientProperty( "help_page",
				getHelpPage() + "#rules" );
		sorter.setTableHeader(tblRules.getTableHeader());
		tblRules.setModel( sorter );
		tblRules.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		tblRules.getSelectionModel().addListSelectionListener( new RulesTableSelectionListener() );

		cmbElement = new JComboBox( new SortedComboBoxModel( new HierComparator() ) );
		cmbElement.setEditable( true );
		// The key listener lets keys typed into the editable element combo reach the table.
		cmbElement.getEditor().getEditorComponent().addKeyListener( new EmbadedComboKeyListener( tblRules, cmbElement ) );
		
		CellEditorListener cellEditorListener = new CellEditorListener(){
			@Override
			public void editingStopped(ChangeEvent e) {
				tblRules.revalidate();
				tblRules.repaint();
			}
			@Override
			public void editingCanceled(ChangeEvent e) {}};
			
			
		// Column 0 is the prefix column. Editors need a double click so that a single click only
		// selects, which triggers the combo refills in the selection listener.
		TableColumn tc = tblRules.getColumnModel().getColumn(0);
		DefaultCellEditor editor = new DefaultCellEditor( cmbPrefix );
		editor.setClickCountToStart(2);
		editor.addCellEditorListener(cellEditorListener);
		tc.setCellEditor( editor );
		tc.setCellRenderer( new OperatorTableCellRenderer() );

		tc = tblRules.getColumnModel().getColumn( CATEGORY_COLUMN_INDEX );
		editor = new DefaultCellEditor( cmbCategory );
		editor.setClickCountToStart(2);
		editor.addCellEditorListener(cellEditorListener);
		tc.setCellEditor( editor );

		tc = tblRules.getColumnModel().getColumn( OPERATION_COLUMN_INDEX );
		editor = new DefaultCellEditor( cmbOperation );
		editor.setClickCountToStart(2);
		editor.addCellEditorListener(cellEditorListener);
		tc.setCellEditor( editor );
		tc.setCellRenderer( new OperationTableCellRenderer() );

		editor = new DefaultCellEditor( cmbElement );
		editor.setClickCountToStart(2);
		editor.addCellEditorListener(cellEditorListener);
		tc = tblRules.getColumnModel().getColumn( ELEMENT_COLUMN_INDEX );
		tc.setCellEditor( editor );
		
		JScrollPane scrTblOpreations = new JScrollPane( tblRules );
		scrTblOpreations.setPreferredSize(new Dimension(400, 150));
		
		// This listens on the sorter, which is the table's model, so every row change reruns the
		// component validators.
		tblRules.getModel().addTableModelListener(new TableModelListener(){
			public void tableChanged(TableModelEvent e) {
				validatorController.performValidation();
			}});
		return scrTblOpreations;
	}

	/**
	 * This method fill other elements for the table rows. 
	 * @param ruleDefinition - the current rule.
	 */
	protected void fillOtherRuleElements( RuleDefinition ruleDefinition ) {
		if(ruleDefinition == null) {
			return;
		}
		if (ruleDefinition.getRuleClass().equals(
				NodeInterfaceTypeRule.class)) {
			Collection interfaceTypes = ctx.getAccess().getNodeAccess().getAllInterfaceTypes(false);
			for (Iterator it = interfaceTypes.iterator(); it.hasNext();) {
				InterfaceType type = (InterfaceType) it.next();
				cmbElement.addItem(type.getName());
			}
		}else if (ApplianceTypeRule.class.equals(ruleDefinition.getRuleClass())) {
			Collection applianceTypes = ctx.getAccess().getApplianceAccess().getAllApplianceTypes();
			for (Iterator iter = applianceTypes.iterator(); iter.hasNext();) {
				ApplianceType type = (ApplianceType) iter.next();
				cmbElement.addItem(type.getName());
			}
		}
	}

	/**
	 * This method should return a bool value that indicates if this is the
	 * node/node group case.
	 * @return <code>true</code> if the node group case is set, <code>false</code> otherwise.
	 */
	protected abstract boolean isNodeGroup();

	/**
	 * This method should return an action to view group contents.
	 * @return the action to view group contents.
	 */
	protected abstract Action getViewGroupAction();

	/**
	 * This is used to get specific rules found for the current instance of
	 * DescribeGroupPane.
	 * @return the specific rules.
	 */
	protected abstract RuleDefinition[] getSpecificRules();

	/**
	 * This is used to get a rule class used in the current instance of
	 * DescribeGroupPane.
	 * @return the rule class used in the current instance of
	 * 	DescribeGroupPane.
	 */
	protected abstract Class getRuleClass();
	
	/**
	 * Returns a help page.
	 * @return the help page.
	 */
	protected abstract String getHelpPage();

	/**
	 * This is used to set empty operation in the table.
	 */
	protected void setEmptyOperation() {
		cmbPrefix.removeAllItems();
		cmbOperation.removeAllItems();
		cmbElement.removeAllItems();
	}

	/**
	 * This is used to set integer operation in the table.
	 * @param ruleDefinition - the current rule definition.
	 */
	protected void setIntegerOperation( RuleDefinition ruleDefinition ) {
		setIntegerOperation();
		fillElements( ruleDefinition );
	}

	/**
	 * This method fill filterable elements in the table.
	 * @param ruleDefinition - the current rule.
	 */
	protected void fillElements( RuleDefinition ruleDefinition ) {
		if(ruleDefinition == null) {
			return;
		}
		if(ruleDefinition.isCategoryRule()){
			Category category = (Category) ruleDefinition.getRuleName();
			fillCategoryRuleElements( category );
		} else {
			fillOtherRuleElements( ruleDefinition );
		}
	}

	/**
	 * This method fill filterable elements in the table
	 * if the rule is a category rule.
	 * @param categ - the current category rule.
	 */
	protected void fillCategoryRuleElements(Category categ) {
		Collection els = ctx.getAccess().getCategoryAccess().findElementsForCategory( (CategoryPK)categ.getPrimaryKey() );
		for( Iterator ite = els.iterator();ite.hasNext(); )
		{
			CategoryElement el = (CategoryElement) ite.next();
			cmbElement.addItem( el.getCategoryValue() );
		}
	}

	/**
	 * This is used to set string operation in the table.
	 * @param ruleDefinition - the current rule definition.
	 */
	protected void setStringOperation( RuleDefinition ruleDefinition ) {
		setStringOperation();
		fillElements( ruleDefinition );
	}

	/**
	 * This is used to set string operations in the table.
	 */
	protected void setStringOperation() {
		setEmptyOperation();
		setCommonOperation();
		cmbOperation.addItem(new EqualsOperation());
		cmbOperation.addItem(new LikeOperation());
		cmbOperation.addItem(new NotEqualsOperation());
	}

	/**
	 * This is used to set common operations in the table.
	 */
	protected void setCommonOperation() {
		cmbPrefix.addItem(" ");
		cmbPrefix.addItem(new NotOperator());
	}

	/**
	 * This is used to set integer operations in the table.
	 */
	protected void setIntegerOperation() {
		setEmptyOperation();
		setCommonOperation();
		cmbOperation.addItem(new EqualsOperation());
		cmbOperation.addItem(new GreatThanOperation());
		cmbOperation.addItem(new GreatThanOrEqualOperation());
		cmbOperation.addItem(new LessThanOperation());
		cmbOperation.addItem(new LessThanOrEqualOperation());
		cmbOperation.addItem(new NotEqualsOperation());
	}

	protected void categoryComboValueChanged(int rowIndex) {
		if(rowIndex < 0) {
			return;
		}
		setEmptyOperation();
		// rowIndex is a model index, because the model is read directly rather than through the
		// sorter.
		RuleDefinition def = (RuleDefinition) tblModel.getValueAt(rowIndex, CATEGORY_COLUMN_INDEX);
		if(def != null) {
			String valueType = def.getValueType();
			// An unrecognized value type falls back to the string operations. A null value type
			// would throw here.
			if (valueType.equals("Integer")) {
				setIntegerOperation( def );
			} 
			else if (valueType.equals("String")) {
				setStringOperation( def );
			} 
			else {
				// here we treat all cases that are not determined by value type
				setStringOperation( def );
			}
		}
	}

	public void actionPerformed(ActionEvent ae) {
		ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String cmd = ae.getActionCommand();
		if( cmd.equals(CMD_VALIDATE_EXPRESION) ) {

			if(tblRules.getCellEditor() != null)
				tblRules.getCellEditor().stopCellEditing();
			
			validateExpression(isNodeGroup(),true);
			isRowDeleted = false;
		}
		ctx.getOptionComponent().setCursor(
				Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * This is used to validate the rule Expression.
	 * @param categoryType - a category type.
	 * @param shouldShowErrors - if <code>true</code> then the error messages
	 *     	are displayed to the user. 
	 * @return <code>true</code> if everything is ok, <code>false</code> otherwise.
	 */
	public boolean validateExpression( final boolean categoryType, boolean shouldShowErrors ) {
		String txt = tfExpresion.getText();
		if( txt == null || txt.length() == 0 || txt.trim().length()==0) {
			taView.setText("");
			return true;
		}
		// register all operations & elements
		// check that elements are valid..
		String ret = validator.validate(txt, tblModel.lstRules);
		if( ret != null ) {
			if( shouldShowErrors ) {
				OptionPaneUtils.showErrorMessage( this, ctx, ret );
			}
			return false;
		}
		// elements are ok, transform them

		// rule might fail while transforming an element.
		// if this happens, show error message to the user
		List<SimpleRuleRow> rules = transformRules( tblModel.lstRules );
		if( rules == null ) {
			return false;
		}

		// now rules are constructed & are ok
		Rule rule = RuleExpressionToTree.makeRule(tfExpresion.getText(), rules);
		RuleTreeDecompresor dec = new RuleTreeDecompresor(ctx, rule, categoryType);
		taView.setText(dec.getRuleFullString());
		return true;
	}

	/**
	 * This method transform rules into a data format.
	 * @param lstRules - the list of partial rule rows.
	 * @return the list of simple rule rows.
	 */
	protected List<SimpleRuleRow> transformRules( List<SimpleRuleRow> lstRules ) {
		List<SimpleRuleRow> transformedRules =
			new ArrayList<SimpleRuleRow>( lstRules.size() );
		// goes through all rules and transforms elements
		for( int i = 0; i < lstRules.size(); ++i ) {
			SimpleRuleRow row = lstRules.get( i );
			RuleDefinition def = row.getDefinition();
			RuleOperation operation = row.getOperation();
			String strValue = row.getValue() == null ? null : String.valueOf(row.getValue());

			if( def == null ) {
				OptionPaneUtils.showErrorMessageByKey( this, ctx, "msg_rule_category_miss");
				return null;
			}
			if( operation == null ) {
				OptionPaneUtils.showErrorMessageByKey( this, ctx, "msg_rule_operation_miss", new String[] { row.getName() });
				return null;
			}
			// A value that is only whitespace is treated as missing.
			if( strValue == null || strValue.length() == 0 || strValue.trim().length()==0) {
				OptionPaneUtils.showErrorMessageByKey( this, ctx, "msg_rule_value_miss");
				return null;
			}
			// here we check if element is registered
			if( def.getRuleName() instanceof Category ) {
				Category categ = (Category)def.getRuleName();
				// Category values must pass checkElementValue for the category's value type before
				// they are converted.
				if( AssociationManagerPane.checkElementValue(strValue, categ.getValueType()) == null ) {
					OptionPaneUtils.showErrorMessageByKey( this, ctx, "msg_rule_add_wrong_element" );
					return null;
				}
			}
			{
				Object value = getTransofrmedValue(def, strValue);
				SimpleRuleRow transformedRow = new SimpleRuleRow(row.getPrefix(),
						row.getDefinition(), row.getOperation(), value, row
								.getName());
				transformedRules.add(transformedRow);
			}
		}
		return transformedRules;
	}

	/**
	 * This method transform value.
	 * @param definition the current rule definition.
	 * @param strValue - a string value.
	 * @return the transformed value.
	 */
	protected Object getTransofrmedValue(RuleDefinition definition, String strValue) {
		if (definition != null) {
			Object category = definition.getRuleName();
			Class ruleClazz = definition.getRuleClass();

			// Values of Integer categories and of port-number rules become Integers. The earlier
			// check is assumed to guarantee the string parses; otherwise Integer.valueOf throws
			// NumberFormatException.
			if ((category instanceof Category && ((Category) category)
					.getValueType().equals("Integer"))
					|| ruleClazz.equals(PortNumberRule.class)){
				return Integer.valueOf(strValue);
			} else {
				return strValue;
			}
		}
		return null;
	}

	/**
	 * This method delete selected rules from the table.
	 */
	protected void deleteSelectedRule() {
		// This flag makes EmptyExpressionValidator ask for a revalidation until the Validate
		// button is pressed. The flag is cleared if nothing is selected.
		isRowDeleted = true;
		int selectedRowsCount = tblRules.getSelectedRowCount();
		// The returned view-to-model index is discarded. The rows below are converted from view
		// indexes to model indexes before they are read from the list.
		sorter.modelIndex(tblRules.getSelectedRow());
		
		TableCellEditor tblCellEditor = tblRules.getCellEditor();
		if (tblCellEditor != null) {
			tblCellEditor.stopCellEditing();
		}
		
		if (selectedRowsCount <= 0) {
			this.isRowDeleted = false;
			OptionPaneUtils.showErrorMessageByKey(this, ctx,
			"msg_rule_selection_missing");
			return;
		}
		// The rule objects are collected first and removed afterwards. Removing by index inside
		// the first loop would shift the indexes of the rows still to be read.
		int[] selectedRowsIndexes = tblRules.getSelectedRows();
		Object[] o = new Object[selectedRowsIndexes.length];
		List<String> deleteNameRules = new ArrayList<String>();
		for (int i = 0; i < selectedRowsCount; i++) {
			deleteNameRules.add(((SimpleRuleRow) tblModel.lstRules.get(sorter.modelIndex(selectedRowsIndexes[i]))).getName());
			o[i] = tblModel.lstRules.get(sorter.modelIndex(selectedRowsIndexes[i]));
		}
		for (int i = 0; i < selectedRowsCount; i++) {
			if (tblModel.lstRules.contains(o[i])){
				tblModel.lstRules.remove(o[i]);
			}
		}

		// A single range event from the first to the last selected row is fired even if the
		// selection has gaps. Listeners may therefore refresh rows that were not deleted.
		int deletedRowMinIndex = selectedRowsIndexes[0];
		int deletedRowMaxIndex = selectedRowsIndexes[selectedRowsCount - 1];
		tblModel.fireTableRowsDeleted(deletedRowMinIndex, deletedRowMaxIndex);

		// HACK - to update short expression
		String expression = tfExpresion.getText().trim();
		String newExpression;
		// With exactly one rule left, the expression is reset to that rule's name and no string
		// surgery is done on it.
		if (tblModel.lstRules.isEmpty() == false
				&& tblModel.lstRules.size() == 1) {
			newExpression = ((SimpleRuleRow) tblModel.lstRules.get(0)).getName();
		} 
		else {
			newExpression = this.recalculateExpressionOnDelete(expression,
					deleteNameRules);
		}
		tfExpresion.setText(newExpression.trim());
		// The expression is revalidated only when a normalized view is already shown, so an
		// expression that was never validated causes no error popup here.
		if(!taView.getText().equals("")) {
			validateExpression(isNodeGroup(),true);
		}
	}

	/**
	 * Removes the deleted rule names, together with their surrounding
	 * operators and brackets, from the short expression.
	 * @param expression - the current short expression.
	 * @param deleteNameRules - the names of the deleted rules.
	 * @return the updated expression.
	 */
	private String recalculateExpressionOnDelete(String expression,
			List<String> deleteNameRules) {
		String result = "";
		StringBuffer sb = new StringBuffer();
		sb.append(expression);
		String temp = expression;
		for (String delRuleName : deleteNameRules) {

			int pos = indexOfRuleName(temp, delRuleName);
			if (pos < 0) {
				continue;
			}
			// Assumes a rule name found in the first five characters is the leading operand, so it
			// is cut together with the two characters after it (for example "Rule0 & Rule1" minus
			// "Rule0" leaves " Rule1"). Only the first whole occurrence of the name is matched, so
			// a name that is a prefix of another (Rule1 inside Rule12) is not matched in the longer name.
			if (pos < 5) {
				// Charcode 40 is '(' and 41 is ')'. A leading operand wrapped as "(RuleN)" is
				// removed from the opening bracket up to three characters past the name, taking
				// the ")" and the following separator with it.
				if (pos > 0
						&& ((temp.charAt((pos - 1)) == 40) && (temp
								.charAt(pos
										+ delRuleName.length()) == 41))) {
					temp = sb
							.replace(
									pos - 1,
									pos
											+ delRuleName.length() + 3, "")
							.toString();
				} 
				else {
					temp = sb
							.replace(
									pos,
									pos
											+ delRuleName.length() + 2, "")
							.toString();
				}

			} // end first rule element
			else {

				// For a later operand the code reads the characters before and after the name,
				// which can run past the end of the string. Any exception from those reads falls
				// to the catch below, which removes the name and the two characters in front of
				// it.
				try {
					if ((temp.charAt((pos - 1)) == 40)
							&& (temp.charAt(pos
									+ delRuleName.length()) == 41)) {
						// For "(RuleN)" the three characters before the name and the closing
						// bracket are removed, for example " &(RuleN)" becomes empty.
						temp = sb.replace(pos - 3,
								pos
										+ delRuleName.length() + 1, "")
								.toString();
					} // end checking for () case
					else {
						if ((temp.charAt((pos - 1)) == 40)) { // preceded by (
							temp = sb.replace(pos - 3,
									pos + delRuleName.length(), "")
									.toString();
						} else {
							if ((temp.charAt(pos
									+ delRuleName.length() - 1)) == 41) { // ends with )
								// The character checked here is the last character of the name
								// itself, not the one after it. The three-character removal it
								// guards only runs when the name ends with ')'.
								temp = sb
										.replace(
												pos - 2,
												pos
														+ delRuleName.length() + 1,
												"").toString();
							} else {
								temp = sb.replace(
										pos - 2,
										pos
												+ delRuleName.length(), "")
										.toString();
							}
						} // no brackets case
					}
				} catch (Exception e) {
					temp = sb.replace(pos - 2,
							pos + delRuleName.length(),
							"").toString();
				}
			}// end all other rule elements

		}
		// Once no generated "Rule" name is left, the expression becomes empty.
		if (temp.indexOf("Rule") == -1) {
			return result;
		} 
		// A leading "&" or "|" left in the first six characters by the removals above is dropped
		// along with everything before it. When the operator is absent, indexOf returns -1, which
		// is also below 6, so substring(0) leaves the text unchanged.
		if (temp.indexOf("&") < 6) {
			temp = temp.substring(temp.indexOf("&") + 1, temp.length());
		} 
		if (temp.indexOf("|") < 6) {
			temp = temp.substring(temp.indexOf("|") + 1, temp.length());
		}

		result = temp;
		return result;
	}

	/**
	 * Finds the first occurrence of a rule name that is not part of a longer name.
	 * @param text - the expression to search.
	 * @param name - the rule name.
	 * @return the index of the name or -1 if it is not found.
	 */
	private static int indexOfRuleName(String text, String name) {
		int idx = text.indexOf(name);
		while (idx >= 0) {
			int end = idx + name.length();
			boolean startOk = idx == 0 || !Character.isLetterOrDigit(text.charAt(idx - 1));
			boolean endOk = end >= text.length() || !Character.isLetterOrDigit(text.charAt(end));
			if (startOk && endOk) {
				return idx;
			}
			idx = text.indexOf(name, idx + 1);
		}
		return -1;
	}

	/**
	 * This method generate a unique name for a rule.
	 * @return the generated name or <code>null</code> if such a name
	 * 	could not be found.
	 */
	protected String generateUniqueName() {
		// Returns the lowest unused "RuleN". This scan is quadratic in the number of rows, but the
		// row count stays small. The names "RuleN" must keep containing "Rule", because
		// recalculateExpressionOnDelete looks for that text.
		for( int i = 0; i < Integer.MAX_VALUE; ++i ) {
			String name = "Rule" + i; 
			if( isNameUnique( name ) ) {
				return name;
			}
		}
		return null;
	}

	/**
	 * This is performed to check if the name is unique.
	 * @param name - a name to be checked.
	 * @return <code>true</code> if the name is unique, this returns
	 * 	<code>false</code> otherwise.
	 */
	protected boolean isNameUnique(String name) {
		for( Iterator<SimpleRuleRow> ite = tblModel.lstRules.iterator();ite.hasNext(); ) {
			SimpleRuleRow row = ite.next();
			if( row.getName().equals(name) ) {
				return false;
			}
		}
		return true;
	}

	protected class RulesTableSelectionListener implements
	ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			// Converts the view row to a model row, because categoryComboValueChanged reads the
			// model directly. A selection of -1 is passed on and ignored there.
			int rowIndex = sorter.modelIndex(tblRules.getSelectedRow());
			JComboBox cmbPrefixForRow =
				(JComboBox)((DefaultCellEditor)tblRules.getCellEditor( rowIndex, 0 )).getComponent();
			// The selection of the NOT prefix is saved before categoryComboValueChanged clears and
			// refills the combo, then restored afterwards. This works because the prefix items are
			// always added in the same order: blank, then NOT.
			int sel = cmbPrefixForRow.getSelectedIndex();
			categoryComboValueChanged(rowIndex);
			if( cmbPrefixForRow.getItemCount() > 0 ) {
				cmbPrefixForRow.setSelectedIndex(sel);
			}
			btnDelRule.setEnabled(tblRules.getSelectedRowCount()>0);
		}

	}

	/**
	 * This is used to add and delete partial rules from the rules table.
	 */
	private class AddRemoveButtonsActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			if (ADD_ROW_BUTTON.equals(e.getActionCommand())) {
				addEmptyRule();
			} else if (REMOVE_ROW_BUTTON.equals(e.getActionCommand())) {
				deleteSelectedRule();
			}
		}

	}

	/**
	 * Add a new partial rule into the table.
	 */
	public void addEmptyRule() {
		// setting empty operation clears all the combo boxes
		setEmptyOperation();

		SimpleRuleRow newRow = new SimpleRuleRow(null, null, null, null,
				generateUniqueName());
		tblModel.lstRules.add(newRow);
		tblModel.fireTableDataChanged();
		tblRules.setRowSelectionInterval(tblModel.getRowCount() - 1, tblModel
				.getRowCount() - 1);

		// New rules are ANDed onto the end of the existing expression, for example "Rule0" becomes
		// "Rule0 & Rule1".
		String txt = tfExpresion.getText().trim();
		if (txt.length() != 0) {
			txt += " & ";
		}
		txt += newRow.getName();
		this.explicitInsert = DO_PREINSERT;
		tfExpresion.setText(txt);
	}

	protected class EmptyExpressionValidator implements VerifyingValidator{

		public boolean shouldDisplayMessage() {
			return true;
		}

		public String validate() {
			// A whitespace-only expression is not treated as empty here, unlike in
			// validateExpression.
			if (tfExpresion.getText() == null || tfExpresion.getText().length() == 0 ) {
				return resource.getString("msg_warning_node_group_short_expression_missing");
			} else if (isRowDeleted){
				return resource.getString("msg_warning_validate_expression");
			} else {
				return null;
			}
		}

		public boolean shouldDisableComponent() {
				return false;
		}

		public String verify() {
			if (tblModel.lstRules == null || tblModel.lstRules.isEmpty()) {
				return resource.getString("msg_warning_node_group_short_expression_missing");
			} else {
				return null;
			}
		}
	
	}
	
	protected class CategoryTableModelListener implements TableModelListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
		 */
		public void tableChanged(TableModelEvent e) {
			// Only RuleTableModelEvents are handled, and only when both old and new values are
			// null or RuleDefinitions, meaning edits to the category column. Events fired by the
			// other columns are ignored.
			if ( (e instanceof RuleTableModelEvent) &&
					(((((RuleTableModelEvent) e).getOldValue() == null) || (((RuleTableModelEvent) e).getOldValue() instanceof RuleDefinition)) &&
							((((RuleTableModelEvent) e).getNewValue() == null) || (((RuleTableModelEvent) e).getNewValue() instanceof RuleDefinition))) ) {
				RuleDefinition oldRuleDefinition = (RuleDefinition)((RuleTableModelEvent) e).getOldValue();
				RuleDefinition newRuleDefinition = (RuleDefinition)((RuleTableModelEvent) e).getNewValue();
				
				if( ((oldRuleDefinition != null) && !oldRuleDefinition.equals(newRuleDefinition)) ||
						((newRuleDefinition != null) && !newRuleDefinition.equals(oldRuleDefinition)) ) {
					// Converts from model to view because JTable.setValueAt below expects a view
					// row. categoryComboValueChanged, however, is given the model row.
					int rowIndex = sorter.viewIndex( e.getFirstRow() );
					Object oldRuleName = oldRuleDefinition == null ? null : oldRuleDefinition.getRuleName();
					Object newRuleName = newRuleDefinition == null ? null : newRuleDefinition.getRuleName();
					// The operation cell is reset only when the underlying category or rule object
					// actually changes. Replacing a definition that has the same rule name keeps
					// the operation but still clears the element.
					if( ((oldRuleName != null) && !oldRuleName.equals(newRuleName)) ||
							((newRuleName != null) && !newRuleName.equals(oldRuleName)) ) {
						categoryComboValueChanged(e.getFirstRow());
						if(rowIndex>=0)
							tblRules.setValueAt(cmbOperation.getSelectedItem(), rowIndex, OPERATION_COLUMN_INDEX);
					}
					// The element is cleared because values listed for the old category may not be
					// valid for the new one.
					cmbElement.setSelectedIndex(-1);
					if(rowIndex>=0)
						tblRules.setValueAt(cmbElement.getSelectedItem(), rowIndex, ELEMENT_COLUMN_INDEX);
				}
			}
		}
	}

	/**
	 * This class handle document events to track the insert state
	 * of the short expression.
	 */
	protected class ValidateDocumentListener implements DocumentListener {

		/*
		 * (non-Javadoc)
		 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
		 */
		public void changedUpdate(DocumentEvent de) {
			// DO_PREINSERT is set just before addEmptyRule changes the text programmatically. The
			// first insert event then turns it into DO_INSERT, and any other edit resets it to
			// DO_NOTHING.
			if( explicitInsert == DO_PREINSERT ) {
				explicitInsert = DO_INSERT;
			} else {
				explicitInsert = DO_NOTHING;
			}
		}

		/*
		 * (non-Javadoc)
		 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
		 */
		public void insertUpdate(DocumentEvent de) {
			if( explicitInsert == DO_PREINSERT ) {
				explicitInsert = DO_INSERT;
			} else {
				explicitInsert = DO_NOTHING;
			}
		}

		/*
		 * (non-Javadoc)
		 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
		 */
		public void removeUpdate(DocumentEvent de) {
			// setText first removes the old text and then inserts the new text. The removal must
			// keep DO_PREINSERT so that the following insert can promote it.
			if( explicitInsert == DO_PREINSERT ) {
				explicitInsert = DO_PREINSERT;
			} else {
				explicitInsert = DO_NOTHING;
			}
		}

	}

	/**
	 * This method sets categories to the category combo box.
	 * @param collCategories - a collection of retrieved categories.
	 */
	public void setCategories(Collection collCategories) {
		cmbCategory.removeAllItems();
		// add the specific rules
		fillSpecificRules(getSpecificRules());
		// add the given categories
		if (collCategories != null) {
			for (Iterator ite = collCategories.iterator(); ite.hasNext();) {
				Object obj = ite.next();
				if( obj instanceof Category ) {
					// Category names are overwritten in place with their localized form, so the
					// Category objects passed in are changed for other holders too.
					localizedMessages.setMessage( ((Category)obj).getName() );
					((Category)obj).setName( localizedMessages.getLocalizedMessageByNonLocalized( ((Category)obj).getName() ) );
				}
				cmbCategory.addItem(new RuleDefinition(obj, getRuleClass()));
			}
		}
	}

	/**
	 * This is used to fill the category combo box with specific rules.
	 * @param ruleDefinitions - specific rules to be added.
	 */
	private void fillSpecificRules(RuleDefinition[] ruleDefinitions) {
		// Specific rules are added first. The sorted combo model decides the final order.
		for (int i = 0; i < ruleDefinitions.length; i++) {
			RuleDefinition ruleDefinition = ruleDefinitions[i];
			cmbCategory.addItem(ruleDefinition);
		}
	}
	
	public Rule getRule() throws DescribeGroupTab.InvalidExpressionException {

		// Validation shows errors to the user, then throws so the caller can stop the save.
		if( !validateExpression(isNodeGroup(),true) ) {
			throw new DescribeGroupTab.InvalidExpressionException();
		}

		String text = tfExpresion.getText();

		if (text == null || text.length()==0 || text.trim().length()==0){
			text = null;
		}

		if (text != null) {
			// The rules are transformed again because validateExpression does not keep its result.
			// An empty expression yields a null rule.
			return RuleExpressionToTree.makeRule(text, transformRules(tblModel.lstRules));
		}

		return null;
	}

	/**
	 * This method check if all rules are selected in the short expression.
	 * @param type - the group type.
	 * @return <code>true</code> if all rules are selected, <code>false</code> otherwise.
	 */
	protected boolean isAllRulesSelected(boolean type) {
		// An expression that does not validate is reported as "all selected", so callers do not
		// raise a separate missing-rules warning for it. No error dialog is shown here.
		if( !validateExpression(type, false) ) {
			// if the expression is invalid, return true.
			return true;
		}
		String text = tfExpresion.getText();
		if (text == null || text.length()==0 || text.trim().length()==0){
			text = null;
		}
		if (text != null) {
			Rule parseRule = RuleExpressionToTree.makeRule(text, tblModel.lstRules);
			RuleTreeDecompresor decompresor = new RuleTreeDecompresor(ctx, parseRule, type);
			// The rule count is compared with the number of rows the tree references. Raw rows are
			// used here, not transformed ones, because only the names matter.
			return tblModel.lstRules.size() == decompresor.getRuleRows().size();
		}
		return tblModel.lstRules.size() == 0;
	}

	public boolean isAllRulesIncludedInTheExpression() {
		return isAllRulesSelected(isNodeGroup());
	}
	
	public boolean shouldCreateFullAccessPolicy() {
		return chkCreateAccessPolicy.isSelected();
	}
	
	public void reset() {
		tfExpresion.setText("");
		taView.setText("");
		chkCreateAccessPolicy.setSelected( true );
		tblModel.reset();
		this.explicitInsert = DO_INSERT;
	}
	
	private class RuleRowValidator implements Validator 
	{

		public boolean shouldDisplayMessage() {
			return false;
		}

		public String validate() {
			java.util.List<SimpleRuleRow> listRows = tblModel.lstRules;
			SimpleRuleRow currentRow = null;
			for (int i = 0; i < listRows.size(); i ++){
				currentRow = listRows.get(i);
				if (currentRow.getDefinition() == null || 
						currentRow.getOperation() == null ||
						currentRow.getValue() == null || 
						currentRow.getValue().equals("")){
					// An empty string, not null, marks an incomplete row. Since
					// shouldDisplayMessage is false, this presumably keeps the add button disabled
					// without showing a message.
					return "";
				}
			}
			return null;
		}
	}

}
