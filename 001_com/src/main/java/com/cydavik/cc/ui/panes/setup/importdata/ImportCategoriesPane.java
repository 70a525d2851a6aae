/*
 * A Swing pane that bulk-imports categories and their elements from a CSV file in two steps,
 * validate and then import. The validate action parses the file with a column mapping loaded from
 * the classpath and splits the records into categories and elements. It fills in default values,
 * moves rejected records into error messages, and records category names that elements use but the
 * file does not define. The tree and the error table are rebuilt from these shared collections.
 * The import action sends the remaining records to the category access layer and keeps the
 * returned imported sets, which the tree uses to mark each item. clearPanel resets all of this
 * state, and the two validate() methods use the validated and imported flags to allow import only
 * after a successful validation and to block both actions once the file is imported.
 */
package com.cydavik.cc.ui.panes.setup.importdata;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.bulkimport.associations.Category;
import com.cydavik.cc.bl.objects.dto.bulkimport.associations.Element;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.CategoryAccess;
import com.cydavik.cc.ui.panes.ImportTreeItem;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.ManageReportsUtil;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.bulkimport.csv.CSVParser;
import com.cydavik.cc.ui.utils.bulkimport.csv.elements.ElementDefinitionRepository;
import com.cydavik.cc.ui.utils.renderers.CategoryTreeCellRenderer;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class is used for bulk import of categories.
 *
 */
public class ImportCategoriesPane extends ImportPane
{
		
	/**
	 * collection of categories
	 */
	private Collection collCategories;

	/**
	 * collection of elements
	 */
	private Collection collElements;
	/**
	 * collection of error massages
	 */
	private Collection collErrors;
	
	/**
	 * collection of category names referenced by elements but not defined in the file
	 */
	private Collection collExistCategories;
	
	/**
	 * collection of imported categories
	 */
	private Collection collImportedCategories;
	
	/**
	 * collection of imported elements
	 */
	private Collection collImportedElements;
	
	/**
	 * These are the exact spellings that validation writes for value types. A case-insensitive
	 * match such as "INTEGER" is rewritten to "Integer", which the integer check on element names
	 * then compares with equals.
	 */
	private static final String VALUE_TYPE_INTEGER = "Integer";
	private static final String VALUE_TYPE_STRING = "String";
	/**
	 * Applicability assigned to any parsed category whose applicability is null.
	 */
	private static final String DEFAULT_APPLICABILITY = "Both";
	
	/**
	 * Renders the shared trModel, in which categoriesNode holds all category rows.
	 */
	protected JTree trCategories;

	protected DefaultMutableTreeNode categoriesNode;

	private static final String CATEGORIES = "Categories";
	private static final String ELEMENTS = "Elements";

	
	/**
	 * Constructor
	 * @param ctx
	 */
	public ImportCategoriesPane( CCContext ctx )
	{
		super( ctx );
		this.putClientProperty("help_page", "importCategories.html");
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.setup.importdata.ImportPane#postInitComponents()
	 */
	public void postInitComponents(){
		
		// Inserted at index 0 of rootNode. refreshTree and clearPanel only replace this node's
		// children and never the node itself.
		categoriesNode = new DefaultMutableTreeNode( resource.getString("tree_categories_root") );
		trModel.insertNodeInto( categoriesNode, rootNode, 0 );
		
		trCategories = new JTree(trModel);
		trCategories.putClientProperty("help_page", "importCategories.html#categories");
		trCategories.setCellRenderer ( new CategoryTreeCellRenderer() );
		trCategories.setShowsRootHandles(true);
		// The root is hidden and root handles are shown, so categoriesNode appears as the
		// top-level, expandable entry.
		trCategories.setRootVisible(false);
		JScrollPane jspTrCategories = new JScrollPane (trCategories);
		jspTrCategories.setPreferredSize( new Dimension(100, 200) );
		pnlActions.add(jspTrCategories, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
	
		tfFile.putClientProperty("help_page", "importCategories.html#file");
		btnBrowse.putClientProperty("help_page", "importCategories.html#browseButton");
		trCategories.putClientProperty("help_page", "importCategories.html#categories");
		tblErrors.putClientProperty("help_page", "importCategories.html#errors");
		btnValidate.putClientProperty("help_page", "importCategories.html#validateButton");
		btnImport.putClientProperty("help_page", "importCategories.html#importButton");
		btnSave.putClientProperty("help_page", "importCategories.html#saveButton");
		btnClose.putClientProperty("help_page", "importCategories.html#closeButton");

	}

	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.setup.importdata.ImportPane#postExecute(java.lang.Object)
	 */
	protected void postExecute( Object obj )
	{
		// Sets the flag before delegating to the superclass, then empties the file field and all
		// collected data, so the pane starts blank after this step.
		shouldShowPanel = true;
		super.postExecute(obj);
		
		tfFile.setText("");
		clearPanel();
	}
	
	public String getTitle()
	{
		// The title message is filled with the two fixed words "Categories" and "Elements".
		return resource.getMessage("main_import", new String[]{CATEGORIES, ELEMENTS});
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed( ActionEvent ae )
	{
		String cmd = ae.getActionCommand();

		// Writes the error report built from collErrors to a file the user chooses.
		if ( cmd.equals("CMD_SAVE") )
		{
			String data = ManageReportsUtil.getImportReportFromRecord((List)this.collErrors, this.ctx);
			String fileName = ManageReportsUtil.getFileName(this.ctx);
			OutputStreamWriter osw;
			boolean error = false;
			// A null file name from the chooser ends the command without writing.
			if (fileName != null) {

				// The wait cursor is set for the write and restored below after success or after
				// any of the three caught failures.
				this.ctx.getOptionComponent().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

				try {
					osw = ManageReportsUtil.getExportFileOutputStreamWriter(fileName, this.ctx.getLocale());
					osw.write( data );
					osw.close();
				} catch (FileNotFoundException fnfe) {
					error = true;
				} catch (SecurityException se) {
					error = true;
				} catch (IOException ioe) {
					error = true;
				}

				this.ctx.getOptionComponent().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
				// All three failure kinds lead to the same single error dialog.
				if (error) {
					JOptionPane.showMessageDialog(this,
							this.resource.getString("msg_writing_reports_data_error"),
							this.resource.getString("msg_error"),
			    			JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		else if ( cmd.equals("CMD_CLOSE") )
		{
			// An enabled Import button means validated data has not been imported yet, so the user
			// is asked first and the pane hides only on YES. If the button is disabled, the pane
			// closes without asking.
			if (btnImport.isEnabled()) {
				int isSaveRequired = 0;
				isSaveRequired = GUIUtils.showDialog(resource.getString("msg_attention"),
						resource.getString("msg_unimported_warning"), JOptionPane.QUESTION_MESSAGE, 
						JOptionPane.YES_NO_OPTION, ctx, this);
	
				if (isSaveRequired == JOptionPane.YES_OPTION) {
					hidePane();
				}
			} else {
				hidePane();
			}
		}
	}

	@SuppressWarnings({"unchecked" })
	@Override
	protected DefaultMutableTreeNode addTreeItem( String title, Object obj,
			Collection importedItems, DefaultMutableTreeNode parent )
	{
		// The state is set only once the file is imported. Items contained in importedItems (by
		// equals) become STATE_IMPORTED, and all others, including every item when importedItems
		// is null, become STATE_ERROR.
		ImportTreeItem item = new ImportTreeItem( title);
		if (isFileImported()) {
			 
			// state 0 marks imported items, state 2 the others
			if (importedItems != null && importedItems.contains(obj))
				item.setState( ImportTreeItem.STATE_IMPORTED );
			else item.setState( ImportTreeItem.STATE_ERROR );
			
		}
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
		// Appending at the current child count keeps tree order the same as collection order.
		trModel.insertNodeInto( node, parent, parent.getChildCount() );

		return node;
	}

	/**
	 *  add collection of categories and elements, collection of imported categories and 
	 *  elements into catgory tree
	 */
	@SuppressWarnings({"unchecked" })
	private void refreshTree()
	{
		DefaultMutableTreeNode nodeCat;
		Category category;
		Element element;
		String categoryName;
		// Add categories and corresponding elements into catgory tree
		categoriesNode.removeAllChildren();
		for( Iterator it = collCategories.iterator(); it.hasNext(); )
		{
			category = ( Category )it.next();
			// The label joins three fields, for example "Colors, Both, String". For each category,
			// every element is scanned, so a category name that occurs twice gets its elements
			// listed under both nodes.
			nodeCat = addTreeItem( category.getName() + ", " + category.getApplicability() + ", " + category.getValueType(),
							category, collImportedCategories, categoriesNode );
			for( Iterator itel = collElements.iterator(); itel.hasNext(); )
			{
				element = ( Element )itel.next();
				if ( element.getCategoryName().equals( category.getName()))
					addTreeItem( element.getElementName(), element, collImportedElements, nodeCat );
			}
		}
		// Add categories referenced only by elements and corresponding elements into catgory tree		
		for( Iterator it = collExistCategories.iterator(); it.hasNext(); )
		{
			categoryName = ( String )it.next();
			// collExistCategories is passed as the imported set, so after import these undefined
			// category names always show as imported, because each name is contained in that
			// collection.
			nodeCat = addTreeItem( categoryName, categoryName, collExistCategories, categoriesNode );
			for( Iterator itel = collElements.iterator(); itel.hasNext(); )
			{
				element = ( Element )itel.next();
				if ( element.getCategoryName().equals( categoryName ) )
					addTreeItem( element.getElementName(), element, collImportedElements, nodeCat );
			}
		}

		// Notifies the tree of the node changes made directly on categoriesNode.
		trModel.reload();
		// getRowCount grows as rows expand, so this loop also reaches and expands the nested rows
		// that become visible.
		for ( int row = 0; row < trCategories.getRowCount(); row++ )
		{
			trCategories.expandRow( row );
		}

	}

	/**
	 *  add error messages ( warnings and error ) into errors table
	 */
	private void populateErrors()
	{
		// Clears and refills the table from collErrors. The Save button is only enabled here,
		// never disabled; clearPanel disables it.
		tblModel.clear();
		ErrorMessage error;
		for( Iterator it = collErrors.iterator(); it.hasNext(); )
		{
			error = ( ErrorMessage )it.next();
			tblModel.add( error );
		}
		tblModel.fireTableDataChanged();
		// if errors table is not empty, enable save reports button
		if ( collErrors.size() > 0)
			btnSave.setEnabled( true );
		
	}

	/**
	 * Returns the pane to its pre-validation state: empty record and error lists, both flags
	 * false, and empty table and tree.
	 */
	public void clearPanel()
	{
		collErrors = new ArrayList();
		btnSave.setEnabled( false );
		btnImport.setEnabled( false );
		setFileValidated( false );
		setFileImported( false );
		collCategories = new ArrayList();
		collElements = new ArrayList();
		collErrors = new ArrayList();
		collExistCategories = new ArrayList();
		// The imported sets are set to null rather than emptied. addTreeItem checks for null and
		// marks nothing as imported.
		collImportedCategories = null;
		collImportedElements = null;
		tblModel.clear();
		tblModel.fireTableDataChanged();
		categoriesNode.removeAllChildren();
		trModel.reload();
	}


	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.setup.importdata.ImportPane#createValidateAction()
	 */
	@Override
	protected AbstractAction createValidateAction()
	{
		// The superclass uses this factory to create the validate action.
		return new ValidateCategoryHeavyAction();
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.setup.importdata.ImportPane#createImportAction()
	 */
	@Override
	protected AbstractAction createImportAction()
	{
		// The superclass uses this factory to create the import action.
		return new ImportCategoryHeavyAction();
	}

	/**
	 * This is CCProgressAction class for validate of categories
	 */
	@SuppressWarnings({"unchecked" })		
	protected class ValidateCategoryHeavyAction extends CCProgressAction implements Validator
	{
		public ValidateCategoryHeavyAction()
		{
			super( ImportCategoriesPane.this.ctx, ImportCategoriesPane.this.resource.getString("btn_validate") );
		}

		@Override
		protected String getStatusMessage()
		{
			return ImportCategoriesPane.this.resource.getString("stm_validate");
		}

		protected Object execute()
		{
			// The mapping is loaded again on every run. Any exception while loading becomes a
			// message string instead of propagating.
			ElementDefinitionRepository repository = new ElementDefinitionRepository(ctx);
			try {
				repository.init(repository.getClass().getClassLoader().getResourceAsStream("com/cydavik/cc/bl/util/bulkimport/csv/categories.xml"));
			} catch (Exception e) {
				return ImportCategoriesPane.this.resource.getMessage("msg_csv_parser_error_loading_mapping", new String[]{e.getMessage()});
			}
			// A mapping that loads but defines no elements is reported as the same loading error.
			if (repository.getElementDefintions().size() == 0) {
				return ImportCategoriesPane.this.resource.getMessage("msg_csv_parser_error_loading_mapping", new String[]{ImportCategoriesPane.this.resource.getString("msg_csv_parser_no_elements_in_repository")});
			}
			
			// Uses ',' as the field separator and '"' as the quote character.
			CSVParser parser = new CSVParser(ctx, ',', '"', true, true);
			try {
			
				parser.init(repository, new File(tfFile.getText()));
				parser.parse();
	
				Collection result = parser.getResult();
				// The collections are replaced before the result checks. An early return therefore
				// leaves them empty, while collErrors already holds the parser's errors for
				// display.
				collCategories = new ArrayList();
				collElements = new ArrayList();
				collErrors = parser.getErrors();
				collExistCategories = new ArrayList();
				 
				// A null result means a parse failure, and an empty result means no usable
				// records; each gets its own message.
				if (result == null) {
					return ImportCategoriesPane.this.resource.getString("msg_bulk_import_error_parsing");
				}
				if (result.size() == 0) { 
					return ImportCategoriesPane.this.resource.getString("msg_csv_parser_error_no_valid_elements");
				}
				
				Iterator it = result.iterator();
				DTOObject record;
				// Records that are neither Category nor Element are dropped without an error.
				while (it.hasNext()) {
					record = (DTOObject)it.next();
					if (record instanceof Category) {
						if (((Category)record).getApplicability() == null)
							((Category)record).setApplicability(DEFAULT_APPLICABILITY);
						// A null value type becomes "String", and case-insensitive matches are
						// normalised. Any other value is kept unchanged, so it is never treated as
						// an integer type when element names are checked.
						if (((Category)record).getValueType() == null)
							((Category)record).setValueType(VALUE_TYPE_STRING);
						else if (((Category)record).getValueType().equalsIgnoreCase(VALUE_TYPE_STRING))
							((Category)record).setValueType(VALUE_TYPE_STRING);
						else if (((Category)record).getValueType().equalsIgnoreCase(VALUE_TYPE_INTEGER))
							((Category)record).setValueType(VALUE_TYPE_INTEGER);
						collCategories.add( record );
					}
					else if (record instanceof Element) {
						collElements.add( record );
					}
				}
				
				// Validate collection of categories and add virrors into error collection
				for( it = collCategories.iterator(); it.hasNext(); )
				{
					Category category = ( Category )it.next();
					// Calling trim on a null name throws. The outer catch turns that into a
					// returned message string.
					if ( ValidationUtils.checkEmptyString( category.getName().trim() ) )
					{
						//category name is missing
						collErrors.add( new ErrorMessage( category.getLineNumber(),  
								ImportCategoriesPane.this.resource.getString( "msg_bulk_category_import_category_name_miss" ), 
								1 ) );
						// A rejected category is removed from collCategories. Its elements then
						// find no matching category and are listed under collExistCategories.
						it.remove();
					    continue;
					}
					else if ( ValidationUtils.isLengthBiggerThan( category.getName(), 32 ) )
					{
						// category name exceeds allowed length
						collErrors.add( new ErrorMessage( category.getLineNumber(),         
								ImportCategoriesPane.this.resource.getMessage( "msg_bulk_category_import_category_name_long", 
		                        new String[] { String.valueOf( 32 ) } ) ,
		                        1 ) );
						it.remove();
					    continue;
					}
				}
				
				// Validate collection of elements and add virrors into error collection
				for( it = collElements.iterator(); it.hasNext(); )
				{
					// Reset for each element. It records whether any category defined in the file
					// has this element's category name.
					boolean existingCategoryFlag = false;
					Element element = ( Element )it.next();
					// The checks run in order, and the first one that fails produces the only
					// error for that element and removes it, so a record reports at most one name
					// problem.
					if ( ValidationUtils.checkEmptyString( element.getElementName().trim() ))
					{
						//element name is missing
						collErrors.add( new ErrorMessage( element.getLineNumber(),  
								ImportCategoriesPane.this.resource.getString( "msg_bulk_category_import_element_name_miss" ), 
		                        1 ) );
						it.remove();
					    continue;
					}
					else if ( ValidationUtils.isLengthBiggerThan( element.getElementName(), 32 ) )
					{
						// element name exceeds allowed length
						collErrors.add( new ErrorMessage( element.getLineNumber(),         
			                    ImportCategoriesPane.this.resource.getMessage( "msg_bulk_category_import_element_name_long", 
		                        new String[] { String.valueOf( 32 ) } ) ,
		                        1 ) );
						it.remove();
					    continue;
					}
					else if ( ValidationUtils.checkEmptyString( element.getCategoryName().trim() ))
					{
						//category name is missing
						collErrors.add( new ErrorMessage( element.getLineNumber(),  
								ImportCategoriesPane.this.resource.getString( "msg_bulk_category_import_category_name_miss" ), 
		                        1 ) );
						it.remove();
					    continue;
					}
					else if ( ValidationUtils.isLengthBiggerThan( element.getCategoryName(), 32 ) )
					{
						// category name exceeds allowed length
						collErrors.add( new ErrorMessage( element.getLineNumber(),         
		                        ImportCategoriesPane.this.resource.getMessage( "msg_bulk_category_import_category_name_long", 
		                        new String[] { String.valueOf( 32 ) } ) ,
		                        1 ) );
						it.remove();
					    continue;
					}
					else {
						// Matching is exact and case-sensitive. For a category of type "Integer",
						// the element name must pass validateNumber; otherwise an error showing
						// the int range is added and the element is removed.
						for (Iterator categoryIt = collCategories.iterator(); categoryIt.hasNext(); ) {
							Category category = (Category)categoryIt.next();
							if (category.getName().equals(element.getCategoryName())) {
								existingCategoryFlag = true;
								if (VALUE_TYPE_INTEGER.equals(category.getValueType())) {
									if (!ValidationUtils.validateNumber(element.getElementName())) {
										collErrors.add( new ErrorMessage( element.getLineNumber(),
		    	                        ImportCategoriesPane.this.resource.getMessage("hdr_add_element_value_too_big_integer", 
		    							  new Object[] { new Integer(Integer.MIN_VALUE), new Integer(Integer.MAX_VALUE) } ),
		    							  1 ) );
										it.remove();
									}
								}
							}
						}
						
						// For a category name not defined in the file, the name is recorded once,
						// using a linear duplicate check. For example, elements "Red" and "Blue"
						// under an undefined "Colors" add "Colors" a single time.
						if (!existingCategoryFlag) {
							boolean needAdd = true;
							for (Iterator existCategoryIt = collExistCategories.iterator(); existCategoryIt.hasNext(); ) {
								String existCatName = (String)existCategoryIt.next();
								if (existCatName.equals(element.getCategoryName())) {
									needAdd = false;
									break;
								}
							}
							if (needAdd)
								collExistCategories.add(element.getCategoryName());
						}
							
					}

				}
				
				
				// add error massages for categories that have no child elements into error collection
	       		for (Iterator catIt = collCategories.iterator(); catIt.hasNext(); ) {
	       		    // This runs after element filtering, so a category whose elements were all
	       		    // rejected is also reported and removed.
	       		    boolean noElement = true;
	       			Category curCategory = (Category)catIt.next();
		       		for (Iterator eleIt = collElements.iterator(); eleIt.hasNext(); ) {
		       			Element element = (Element)eleIt.next();
		       			if (curCategory.getName().equals(element.getCategoryName())) {
		       				noElement = false;
		       				break;
		       			}
		       		}
		       		if (noElement) {
					    collErrors.add( new ErrorMessage( curCategory.getLineNumber(),  
								ImportCategoriesPane.this.resource.getMessage( "msg_csv_parser_error_no_categoryelement", 
								new Object[] {curCategory.getName()} ), 1) );
						catIt.remove();
		       			
		       		}
	       		}
				
				// The file is marked validated even when errors were collected. The import
				// validator then refuses while collErrors is non-empty.
				setFileValidated( true );
				return Boolean.TRUE;
			} catch(Exception e) {
				// Any exception, including a null-name failure above, is returned as its message
				// string.
				e.printStackTrace();
				return e.getMessage();
			}
		}

		@Override
		protected void postExecute( Object obj )
		{
			// A String failure message still refreshes the table and tree from whatever was
			// collected. Boolean.TRUE does the same, and any other result skips the refresh. Each
			// refresh is followed by a call to validatorController.performValidation().
			if (obj instanceof String) {
				populateErrors();
				refreshTree();
				validatorController.performValidation();
		     } else if (obj instanceof Boolean) {
			    if (Boolean.TRUE.equals((Boolean)obj)) {
					populateErrors();
					refreshTree();
					validatorController.performValidation();
			    }
			}
			
			super.postExecute( obj );
			
		}

		/*
		 * The action itself displays no message
		 */
		@Override
		public boolean shouldDisplayMessage() {
			// Returns false.
			return false;
		}
		
		
		/*
		 *  validation is possible only for an existing file that is not imported yet
		 */
		public String validate(){
			// Returns an empty string when validation is blocked: there is no path, the file is
			// missing, or the file is already imported. It returns null when validation is
			// allowed.
			if (ValidationUtils.checkEmptyString(tfFile.getText()))
				return "";
			else{
				File file = new File(tfFile.getText() );
				if (!file.exists())
					return "";
			}

			if (isFileImported())
				return "";
	
			return null;
		}

	}

	/**
	 * This is CCProgressAction class for import of categories
	 */
	@SuppressWarnings({"unchecked" })		
	protected class ImportCategoryHeavyAction extends CCProgressAction  implements Validator
	{
		public ImportCategoryHeavyAction()
		{
			super( ImportCategoriesPane.this.ctx, ImportCategoriesPane.this.resource.getString("btn_import") );
		}

		@Override
		protected String getStatusMessage()
		{
			return ImportCategoriesPane.this.resource.getMessage("stm_import", new String[] {CATEGORIES, ELEMENTS} );
		}

		protected Object execute()
		{
			// Sends only the records that survived validation.
			return ImportCategoriesPane.this.access.getCategoryAccess().importAssociations(collCategories, collElements);
		}

		@Override
		protected void postExecute( Object obj )
		{
			// Any result other than AssociationImportData is reported as a server error. Otherwise
			// the returned sets are stored for addTreeItem to mark imported items.
			if (obj instanceof CategoryAccess.AssociationImportData) {

				CategoryAccess.AssociationImportData res = (CategoryAccess.AssociationImportData)obj;
				collImportedCategories = res.collCategories;
				collImportedElements = res.collElements;
				Collection errors = res.collErrors;

				// if errors exist show it in dialog and add erros into existing collection
				if (errors.size() > 0) { 
					JOptionPane.showMessageDialog(ctx.getOptionComponent(),
							ImportCategoriesPane.this.resource.getString ("msg_bulk_import_errors_on_import"),
							ImportCategoriesPane.this.resource.getString( "msg_warning" ),
							JOptionPane.WARNING_MESSAGE);
							
					collErrors.addAll(errors);
					populateErrors();
				} 
				else { 
					JOptionPane.showMessageDialog(ctx.getOptionComponent(),
							ImportCategoriesPane.this.resource.getString ("msg_bulk_import_completed"),
							ImportCategoriesPane.this.resource.getString( "msg_info" ),
							JOptionPane.INFORMATION_MESSAGE);
				}
				
				// The imported flag is set both with and without server errors. After that, both
				// validate() methods block their actions, and the tree is redrawn with each item's
				// state.
				setFileImported( true );
				refreshTree();
				validatorController.performValidation();
			}
			else {
				GUIUtils.showServerErrorMessage(ctx);
			}
			
			super.postExecute( obj );
		}
		
		/*
		 * The action itself displays no message
		 */
		@Override
		public boolean shouldDisplayMessage() {
			return false;
		}


		/*
		 *  import is possible only for a validated, not yet imported file without errors
		 */
		public String validate(){
			// Returns null only for a validated, not yet imported file that has at least one
			// category or element and no entries in collErrors. An empty string blocks the import.
			if (isFileImported()){
				return "";
			}

			if( isFileValidated()){
				if ((collCategories.size()>0 || collElements.size()>0) && collErrors.size()==0 ){
					return null;
				}
			}
			return "";
		}

	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.setup.importdata.ImportPane#getInvitationMessage()
	 */
	@Override
	public String getInvitationMessage() {
		// Validate error takes precedence over the invitation message
		if (btnValidate != null && btnValidate.isEnabled() && collErrors != null && collErrors.size() > 0) {
			// This header is returned whenever errors exist while the Validate button is enabled.
			return resource.getString("hdr_import_validate_error");
		}
		
		if (collErrors != null && collErrors.size() > 0) {
			for (Iterator errorIter = collErrors.iterator(); errorIter.hasNext(); ) {
				ErrorMessage error = (ErrorMessage) errorIter.next();
				// Otherwise, any error with severity 1 selects the import-error header. Every
				// error created in this pane uses severity 1, while errors of other severities
				// fall through to the invitation.
				if (error.getSeverity() == 1) {
					return resource.getString("hdr_import_import_error");
				}
			}
		}
	
		// The default prompt, shown when no errors were collected.
		return resource.getMessage("hdr_import_invitation", new String[] {CATEGORIES, ELEMENTS});
	}

		
	
}
