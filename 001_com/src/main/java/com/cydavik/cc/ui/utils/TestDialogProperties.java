/*
 * Lists every input component of dialog classes together with its help page. Each named class that
 * is a CCDialog or a JDialog is built by reflection, and its own declared fields of the listed
 * Swing component types are read. Each class gives one line per component with its help_page
 * value, null included. Lines for all classes are gathered and appended to a text file in a single
 * write at the end.
 */
package com.cydavik.cc.ui.utils;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.component.CCDialog;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class TestDialogProperties {

    private CCContext ctx;

    public TestDialogProperties(CCContext ctx) {
        this.ctx = ctx;
    }

    public void displayProperties(String[] classesToLoad) throws Exception {
        StringBuffer sb = new StringBuffer();

        try {
            for (int classIndex = 0; classIndex < classesToLoad.length; classIndex++) {
                Class clazz = Class.forName(classesToLoad[classIndex]);

                if (CCDialog.class.isAssignableFrom(clazz) || JDialog.class.isAssignableFrom(clazz)) {
                    System.out.println("Clazz: " + clazz.getName() + " assignable");
                    Constructor[] cons = clazz.getConstructors();
                    Object objClass = null;
                    for (int j = 0; j < cons.length; j++) {
                        Class[] paramTypes = cons[j].getParameterTypes();
                        if (paramTypes.length == 0) {
                            objClass = clazz.newInstance();
                        } else if (paramTypes.length == 1 && paramTypes[0].equals(CCContext.class)) {
                            objClass = cons[j].newInstance(ctx);
                        }
                    }

                    if (objClass != null) {
                        Field[] components = clazz.getDeclaredFields();
                        for (int i = 0; i < components.length; i++) {
                            if (JComponent.class.isAssignableFrom(components[i].getType())) {
                                components[i].setAccessible(true);
                                JComponent value = (JComponent) components[i].get(objClass);
                                if (value != null && (value instanceof JList || value instanceof JComboBox
                                    || value instanceof JTextField || value instanceof JTextArea
                                    || value instanceof JButton || value instanceof JTable
                                    || value instanceof JCheckBox || value instanceof JRadioButton)) {
                                    // For example, a field btnOk holding a JButton with help page
                                    // x in class a.B gives "a.B: btnOk : x".
                                    sb.append(clazz.getName() + ": " + components[i].getName() + " : "
                                        + value.getClientProperty("help_page") + "\n");
                                }
                            }
                        }
                    }
                }
            }

            // Runs once after all classes, so a failure while loading or building any class throws
            // before anything is written.
            try {
                // Opened in append mode, so each run adds to the lines of earlier runs.
                FileWriter writer = new FileWriter("/root/cc21DialogProperties.txt", true);
                BufferedWriter out = new BufferedWriter(writer);
                out.write(sb.toString());
                out.close();
            } catch (IOException ex) {
                // A write failure is only printed. The gathered lines are lost and the method
                // returns normally.
                ex.printStackTrace();
            }
        } catch (InvocationTargetException ex) {
            throw new Exception(ex.getCause());
        } catch (IllegalAccessException ex) {
            throw new Exception(ex.getCause());
        } catch (InstantiationException ex) {
            throw new Exception(ex.getCause());
        } catch (ClassNotFoundException ex) {
            throw new Exception(ex.getCause());
        }
    }
}
