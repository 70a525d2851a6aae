/*
 * Builds a text table of help links for Swing panels and dialogs by reflection and writes it to a
 * fixed file. displayProperties loads each named class and instantiates it through
 * getObjectFromClass. It then reads the class's declared component fields and emits a header line
 * for the class followed by one row per list, combo box, text field, text area, button, table,
 * check box or radio button. Each row names the control (getComponentName) and turns its
 * "help_page" client property into a URL (getHelpURL). getClasses and visitAllDirsAndFiles walk a
 * source tree to produce class names to feed in.
 */
package com.cydavik.cc.ui.utils;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.CCPane;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class TestPanesProperties {
	private CCContext ctx;
	
	public TestPanesProperties(CCContext ctx){
		this.ctx = ctx;
	}
		

    public void displayProperties(String[] classesToLoad) throws Exception {
    	StringBuffer sb = new StringBuffer();
    	try{
        	
        	// Each class fills its own buffer, which is copied to the output only if some
        	// component carried a "help_page" property; classes without one produce no lines.
        	for (int classIndex=0; classIndex<classesToLoad.length; classIndex++){
				Class clazz = Class.forName(classesToLoad[classIndex]);
				
				Object objClass = getObjectFromClass(clazz);
				if (objClass == null)
					continue;
				
	            boolean headerAdded = false;
        		
    			Field[] components = clazz.getDeclaredFields();
            	StringBuffer objBuffer = new StringBuffer();
	    			
				for(int i = 0; i < components.length; i++) {
					
	    			if (JComponent.class.isAssignableFrom(components[i].getType())) {
	    				// The accessible flag stays on the shared Field object, so
	    				// getComponentName can later read label fields already passed here.
	    				components[i].setAccessible(true); 
		    			JComponent value = (JComponent)components[i].get(objClass);
		    			if (value != null){
		    				// The header is retried on each component until one has a help_page;
		    				// addHeader inserts it at index 0, so it sits above rows appended
		    				// before it.
		    				if (!headerAdded)
		    					headerAdded = addHeader(objClass, value.getClientProperty("help_page"), objBuffer); 

		    				if ((value instanceof JList
		    					|| value instanceof JComboBox
		    					|| value instanceof JTextField
		    					|| value instanceof JTextArea
		    					|| value instanceof JButton
		    					|| value instanceof JTable
		    					|| value instanceof JCheckBox
		    					|| value instanceof JRadioButton))
		    				{
		    					// Rows look like " | |<name>|<url>", leaving the header's class
		    					// and title columns blank; a component without help_page gets
		    					// "missing".
		    					objBuffer.append(" | |" + getComponentName(components[i], components, objClass) + "|" + getHelpURL(value.getClientProperty("help_page")) + "\n");
		    				}
		    			}
	    			}
				}
				
	            if (headerAdded){
	            	sb.append(objBuffer);
	            }
				
        	}
        	
        	try {  
                File file = new File("/root/cc21PanesProperties.txt");
                // Passing false overwrites the file on each run instead of appending.
                FileWriter writer = new FileWriter(file, false);

                BufferedWriter out = new BufferedWriter(writer);  
                out.write(sb.toString());
                out.flush();
                out.close();
              }
              catch (IOException ex) {  
                ex.printStackTrace();  
              }
    		
    		
    	}   
    	catch(IllegalAccessException ex) {
    		throw new Exception(ex.getCause());
    	}
    	catch (ClassNotFoundException ex) {
    		ex.printStackTrace();
    		throw new Exception(ex.getCause());
		}
    }

	/**
	 * Returns null for abstract types, for types that are neither JPanel nor JDialog, when no
	 * public constructor is no-arg or takes exactly one CCContext, and when construction throws
	 * one of the caught exceptions.
	 */
	private Object getObjectFromClass(Class clazz) {
	  	if (Modifier.isAbstract(clazz.getModifiers())){
			return null;
		}
	  	
	  	if (!JPanel.class.isAssignableFrom(clazz) && !JDialog.class.isAssignableFrom(clazz))
	  		return null;
	  	
		Constructor[] cons = clazz.getConstructors();
		try{
			// The first suitable constructor in getConstructors order wins; that order is
			// unspecified, so when both forms exist either may be used.
			for (int j=0; j<cons.length; j++){
				Class[] paramTypes = cons[j].getParameterTypes();
				if (paramTypes.length == 0)
					return clazz.newInstance();
				else if (paramTypes.length == 1 && paramTypes[0].equals(CCContext.class))
					return cons[j].newInstance(ctx);
			}
		}
		catch (IllegalArgumentException e) {
			return null;
		} catch (InstantiationException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		} catch (InvocationTargetException e) {
			return null;
		}
		return null;
	}
    
	private String getHelpURL(Object objPage) {
		if (objPage==null)
			return "missing";
		
		return "http://BaseURL/cc21/en/" + objPage.toString();
	}
	

	/**
	 * Returns false without writing when the page is null, so the caller tries later components.
	 * Otherwise the anchor is dropped, e.g. "users.html#add" becomes "users.html". The line
	 * "<class name>|<title>| |<url>" is put at the front of sb, with the title taken from the
	 * CCPane, from the dialog plus " (dialog)", or from the class's toString.
	 */
	private boolean addHeader(Object panel, Object objPage, StringBuffer sb) {
		
		if (objPage == null){
			return false;
		}
		
		String page = ((String) objPage);
		if (page.indexOf("#") > -1)
			page = page.substring(0, page.indexOf("#"));
		getHelpURL(page);
        String title = panel.getClass().toString();
		if (panel instanceof CCPane) 
			title = ((CCPane)(panel)).getTitle();
		else if (panel instanceof JDialog)
			title = ((JDialog)(panel)).getTitle() + " (dialog)";
		
		sb.insert(0, panel.getClass().getName() + "|" + title + "| |" + getHelpURL(page) + "\n");

		return true;
	}

	private boolean addHeader(Object panel, StringBuffer sb) {
		String url = "missing"; 
        String title = panel.getClass().toString();
		if (panel instanceof CCPane) 
			title = ((CCPane)(panel)).getTitle();
		else if (panel instanceof JDialog)
			title = ((JDialog)(panel)).getTitle() + " (dialog)";
    
		sb.insert(0, panel.getClass().getName() + "|" + title + "| |" + url + "\n");

		return true;
	}
	
	// Uses the text of the label whose field name shares the component's name suffix, else the suffix itself
	private String getComponentName(Field component, Field[] fields, Object obj) {
		
		// A label matches when its field name from the first capital on equals the component's,
		// e.g. "lblUserName" and "txtUserName" both give "UserName".
		for (int i=0; i<fields.length; i++){
			Field field = fields[i];
			if (!JLabel.class.isAssignableFrom(field.getType()))
				continue;
			
			try {
				String s1 = cutToFirstCapitalLetter(component.getName());
				String s2 = cutToFirstCapitalLetter(field.getName());
				if (!s1.equals(s2))
					continue;
				
				// Label text "User name:" becomes "User name", and " text box" is added for a
				// JTextField.
				String s = ((JLabel)field.get(obj)).getText().trim(); 
				if (s.endsWith(":")) 
					s = s.substring(0, s.length()-1);
				
				s = s + " " + getFieldDescrition(component.getType());
				
				return s;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
			}
		}

		// Without a readable matching label the suffix alone is used, e.g. "UserName text box".
		String s = cutToFirstCapitalLetter(component.getName());
		return s + " " + getFieldDescrition(component.getType());
	}
	
	/**
	 * "okButton" gives "Button"; a name with no capital is returned whole.
	 */
	private String cutToFirstCapitalLetter(String s) {
		for (int i=0; i<s.length(); i++){
			if (Character.isUpperCase(s.charAt(i))){
				return s.substring(i);
			}
		}
		
		return s;
	}
	
	/**
	 * Types outside the eight checked give "", leaving a trailing space in the row name.
	 */
	private String getFieldDescrition(Class clazz){
		
    	if (JList.class.isAssignableFrom(clazz))
    		return "list";
    	else if (JComboBox.class.isAssignableFrom(clazz))
    		return "combo box";
    	else if (JTextField.class.isAssignableFrom(clazz))
    		return "text box";
    	else if (JTextArea.class.isAssignableFrom(clazz))
    		return "text area";
    	else if (JButton.class.isAssignableFrom(clazz))
    		return "button";
    	else if (JTable.class.isAssignableFrom(clazz))
    		return "table";
    	else if (JCheckBox.class.isAssignableFrom(clazz))
    		return "check box";
    	else if (JRadioButton.class.isAssignableFrom(clazz))
    		return "radio button";
    						
		return "";
	}
	
	
    static String basePath = "/data/workspaces/CC2.1branch/CommandCenterApplet/src/";

    /**
     * Adds a class name for each ".java" file under dir by cutting the basePath prefix and the
     * five-character suffix and turning slashes into dots, so basePath plus "com/a/B.java" gives
     * "com.a.B". Every path must therefore start with basePath.
     */
    public static void visitAllDirsAndFiles(File dir, Collection classes) {
        if (dir.getName().endsWith(".java")){
        	String s = dir.getAbsolutePath();
        	String s2 = s.substring(basePath.length(), s.length() - 5);
        	String s3 = s2.replace('/', '.'); 
        	classes.add(s3);
        }

        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                visitAllDirsAndFiles(new File(dir, children[i]), classes);
            }
        }
    }
    
    public static Collection getClasses() {
		File path = new File("/data/workspaces/CC2.1branch/CommandCenterApplet/src/com/cydavik/cc/ui");
    	ArrayList result = new ArrayList();
    	visitAllDirsAndFiles(path, result);
        return result;
    }

}
