package com.cydavik.cc.ui.debug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Render the components in the tree in special way, showing the text and the class of each one.
 * You get more information when you make hover over an element of the tree, like preferred size or bounds.
 */
public class DebugTreeCellRenderer extends DefaultTreeCellRenderer
{
	/* Html begin tag. */
	private static final String HTML_START = "<html>";
	
	/* Html end tag. */
	private static final String HTML_END = "</html>";
	
	/* Bold start tag. */
	private static final String BOLD_START = "<b>";
	
	/* Bold end tag. */
	private static final String BOLD_END = "</b>";
	
	/* New line tag. */
	private static final String NEW_LINE = "<br>";
	
	/* Black font color start tag. */
	private static final String BLACK_COLOR_START = "<font color=black>";
	
	/* Blue font color start tag. */
	private static final String BLUE_COLOR_START = "<font color=blue>";
	
	/* Highlight start tag: white text on a red background. */
	private static final String GREEN_BG_COLOR_START = "<font color=white bgcolor=#CC0000 style='font-size: 10px'>";
	
	/* Font end tag. */
	private static final String COLOR_END = "</font>";
	
	/* Empty string. */
	private static final String EMPTY_STRING = "";
	
	/* Space character. */
	private static final String SPACE = " ";
	
	/* Tooltip class label. */
	private static final String CLASS = "Class: ";
	
	/* Tooltip parent label. */
	private static final String PARENT = "Parent: ";
	
	/* Tooltip action label. */
	private static final String ACTION = "Action: ";
	
	/* Tooltip action command label. */
	private static final String ACTION_COMMAND = "Action command: ";
	
	/* Tooltip preferred size label. */
	private static final String PREFFERED_SIZE = "Preffered size: ";
	
	/* Tooltip bounds label. */
	private static final String BOUNDS = "Bounds: ";

	/* Tooltip editable label. */
	private static final String EDITABLE = "Editable: ";
	
	/* Tooltip visible label. */
	private static final String VISIBLE = "Visible: ";
	
	/* Tooltip enabled label. */
	private static final String ENABLED = "Enabled: ";
	
	/* Tree used to perform search in objects. */
	private DebugTree tree;
	
	/* Text to search for in the debug tree. */
	private String searchedText;
	
	/**
	 * Optional; it stays null until it is set, and is skipped while null.
	 */
	private RenderComponent renderComponent;
	
	/**
	 * Class constructor.
	 * 
	 * @param tree tree used to perform search
	 */
	public DebugTreeCellRenderer(DebugTree tree)
	{
		this.tree = tree;
		this.searchedText = EMPTY_STRING;
		this.renderComponent = null;
	}
	
	/**
	 * This is the heart of the JTree. It renders every component in the tree.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, 
			boolean expanded, boolean leaf, int row, boolean hasFocus)
	{	
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		 
		Object userObject = node.getUserObject();
		String fullClassName = userObject.getClass().getName();
		// Strips the package and its dot, e.g. "javax.swing.JButton" to "JButton"; a class with no
		// package gives null from getPackage and fails here.
		String shortClassName = fullClassName.substring(userObject.getClass().getPackage().getName().length() + 1);
		String text = EMPTY_STRING;
		String parent = EMPTY_STRING;
		String prefferedSize = EMPTY_STRING;
		String bounds = EMPTY_STRING;
		String action = EMPTY_STRING;
		String actionCommand = null;
		Icon icon = null;
		
		boolean editable = false;
		boolean visible = false;
		boolean enabled = false;
		boolean searchedTextFound = false;
		
		// The base renderer is called first so the selection colors are set before the text and
		// icon are replaced.
		JLabel renderedComponent = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		
		if (userObject instanceof AbstractButton)
		{
			AbstractButton button = (AbstractButton) userObject;
			String buttonText = button.getText();
			
			if (buttonText != null)
			{
				text = buttonText;
			}
			
			// Picks the icon that fits the button's selected and enabled state; one of the four
			// branches always matches.
			if (!button.isSelected() && button.isEnabled())
			{
				icon = button.getIcon();
			}
			else if (button.isSelected() && button.isEnabled())
			{
				icon = button.getSelectedIcon();
			}
			else if (!button.isSelected() && !button.isEnabled())
			{
				icon = button.getDisabledIcon();
			}
			else if (button.isSelected() && !button.isEnabled())
			{
				icon = button.getDisabledSelectedIcon();
			}
			
			if (button.getAction() != null)
			{
				action = button.getAction().getClass().getName();
			}
			
			actionCommand = button.getActionCommand();
		}
		else if (userObject instanceof JLabel)
		{
			JLabel label = (JLabel) userObject;
			
			String labelText = label.getText();
			if (labelText != null)
			{
				text = labelText;
			}
			
			icon = label.getIcon();
		}
		else if (userObject instanceof JTextField)
		{
			JTextField textField = (JTextField) userObject;
			
			String labelText = textField.getText();
			if (labelText != null)
			{
				text = labelText;
			}
			
			if (textField.getAction() != null)
			{
				action = textField.getAction().getClass().getName();
			}
		}
		else if (userObject instanceof JPasswordField)
		{
			JPasswordField passwordField = (JPasswordField) userObject;
			
			String labelText = passwordField.getText();
			if (labelText != null)
			{
				text = labelText;
			}
		}
		else if (userObject instanceof JTextArea)
		{
			JTextArea textArea = (JTextArea) userObject;
			
			String labelText = textArea.getText();
			
			if (labelText != null)
			{
				// Long text is cut to 128 characters so one node does not fill the tree.
				if (labelText.length() > 128)
				{
					text = labelText.substring(0, 128);
				}
				else
				{
					text = labelText;
				}
			}
		}
		else if (userObject instanceof JComboBox)
		{
			JComboBox comboBox = (JComboBox) userObject;
			
			// Appending to an empty string turns a null selection into "null", so this null check
			// never fails.
			String labelText = comboBox.getSelectedItem() + EMPTY_STRING;
			if (labelText != null)
			{
				text = labelText;
			}
			
			actionCommand = comboBox.getActionCommand();
		}
		else if (userObject instanceof JPanel)
		{
			JPanel panel = (JPanel) userObject;		
			
			Border border = panel.getBorder();
			
			if (border != null && border instanceof TitledBorder)
			{
				String borderTitle = ((TitledBorder) border).getTitle();
				if (borderTitle != null)
				{
					text = borderTitle;
				}
			}
		}
		
		// These values apply to every component, including the typed cases above.
		if (userObject instanceof Component)
		{
			Component component = (Component) userObject;
			
			if (component.getParent() != null)
			{
				parent = component.getParent().getClass().getName();
			}
			
			prefferedSize = component.getPreferredSize().toString();
			bounds = component.getBounds().toString();
					
			visible = component.isVisible();
			enabled = component.isEnabled();
		}
		
		if (userObject instanceof JTextComponent)
		{
			JTextComponent textComponent = (JTextComponent) userObject;
			
			editable = textComponent.isEditable();
		}
		
		// Highlight the node if the searched text matches its text or its class name.
		if (searchedText.length() > 0)
		{	
			try
			{
				// Recompiled for every rendered cell; the match is case-insensitive and may occur
				// anywhere in the node text or the short class name.
				Pattern pattern = Pattern.compile(searchedText, Pattern.CASE_INSENSITIVE);
				if (pattern.matcher(text).find() || pattern.matcher(shortClassName).find())
				{
					searchedTextFound = true;
				}
			}
			catch (PatternSyntaxException e)
			{
				// an incomplete expression matches nothing
			}
		}
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(HTML_START);
		// The highlight is dropped for a selected row so the selection colors stay readable.
		buffer.append(searchedTextFound && !selected ? GREEN_BG_COLOR_START : BLACK_COLOR_START);
		buffer.append(BOLD_START);
		buffer.append(text);
		buffer.append(BOLD_END);
		buffer.append(SPACE);
		buffer.append(COLOR_END);
		buffer.append(searchedTextFound && !selected ? GREEN_BG_COLOR_START : BLUE_COLOR_START);
		buffer.append(shortClassName);
		buffer.append(COLOR_END);
		buffer.append(HTML_END);
		
		renderedComponent.setText(buffer.toString());
		
		buffer = new StringBuffer();
		buffer.append(HTML_START);
		
		buffer.append(BOLD_START);
		buffer.append(CLASS);
		buffer.append(BOLD_END);
		buffer.append(fullClassName);
		buffer.append(NEW_LINE);
		
		if (!parent.equals(EMPTY_STRING))
		{
			buffer.append(BOLD_START);
			buffer.append(PARENT);
			buffer.append(BOLD_END);
			buffer.append(parent);
			buffer.append(NEW_LINE);
		}
		
		if (!action.equals(EMPTY_STRING))
		{
			buffer.append(BOLD_START);
			buffer.append(ACTION);
			buffer.append(BOLD_END);
			buffer.append(action);
			buffer.append(NEW_LINE);
		}
	
		if (actionCommand != null)
		{
			buffer.append(BOLD_START);
			buffer.append(ACTION_COMMAND);
			buffer.append(BOLD_END);
			buffer.append(actionCommand);
			buffer.append(NEW_LINE);
		}
		
		buffer.append(BOLD_START);
		buffer.append(EDITABLE);
		buffer.append(BOLD_END);
		buffer.append(editable);
		buffer.append(NEW_LINE);
		
		buffer.append(BOLD_START);
		buffer.append(VISIBLE);
		buffer.append(BOLD_END);
		buffer.append(visible);
		buffer.append(NEW_LINE);
		
		buffer.append(BOLD_START);
		buffer.append(ENABLED);
		buffer.append(BOLD_END);
		buffer.append(enabled);
		buffer.append(NEW_LINE);
		
		buffer.append(BOLD_START);
		buffer.append(PREFFERED_SIZE);
		buffer.append(BOLD_END);
		buffer.append(prefferedSize);
		buffer.append(NEW_LINE);
	
		buffer.append(BOLD_START);
		buffer.append(BOUNDS);
		buffer.append(BOLD_END);
		buffer.append(bounds);
		buffer.append(HTML_END);
		
		// The tooltip holds the full details, and the selected row repeats it in the render
		// component.
		renderedComponent.setToolTipText(buffer.toString());
		
		if (selected && renderComponent != null)
		{	
			// Runs during painting, so the info panel follows whichever row was last painted as
			// selected.
			renderComponent.renderText(renderedComponent.getToolTipText());
		}

		renderedComponent.setIcon(icon);
		
		return renderedComponent;
	}
	
	/**
	 * Create image from a component
	 * @param component your component
	 * @param imageType as BufferedImage.TYPE_INT_RGB
	 * @return image the created image of type <code>imageType</code>
	 */
	public BufferedImage createImage(JComponent component, int imageType) 
	{
		Dimension componentSize = component.getPreferredSize();
		component.setSize(componentSize);
		
		// Fails if the preferred width or height is 0.
		BufferedImage img = new BufferedImage(componentSize.width, componentSize.height, imageType);
		Graphics2D grap = img.createGraphics();
		// Fills with the new Graphics default color before painting, so transparent areas show
		// that background.
		grap.fillRect(0, 0, img.getWidth(), img.getHeight());
		component.paint(grap);
		
		return img;
	}
	
	/**
	 * Set the text that the user wants to search in the tree and update the tree to show
	 * the result from the search.
	 * @param searchedText the regular expression to search for
	 */
	public void search(String searchedText)
	{
		this.searchedText = searchedText;
		((DefaultTreeModel) tree.getModel()).reload();
		tree.expandAll(new TreePath(tree.getModel().getRoot()), true);

		if (renderComponent != null)
		{
			// Cleared because the selection the text belonged to may no longer be highlighted.
			renderComponent.renderText(EMPTY_STRING);
		}
	}
	
	public void setRenderComponent(RenderComponent renderComponent)
	{
		this.renderComponent = renderComponent;
	}
}
