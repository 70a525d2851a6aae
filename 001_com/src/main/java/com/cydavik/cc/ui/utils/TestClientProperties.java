/*
 * Reports the input components of dialog classes that have no help page set. For each class name
 * that is a CCDialog type, it builds an instance by reflection and reads that class's own
 * component fields. It appends a line for each list, combo box, text field, text area, button,
 * table, check box or radio button whose help_page client property is null. Each class's lines go
 * to the console and are appended to a text file.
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
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class TestClientProperties {

    private CCContext ctx;

    public TestClientProperties(CCContext ctx) {
        this.ctx = ctx;
    }

    public void displayProperties(String[] classesToLoad) throws Exception {
        StringBuffer sb = new StringBuffer();

        try {
            // Classes are handled in array order. A name that cannot be loaded stops the whole
            // run, and entries for earlier classes have already been written.
            for (int classIndex = 0; classIndex < classesToLoad.length; classIndex++) {
                Class clazz = Class.forName(classesToLoad[classIndex]);

                if (CCDialog.class.isAssignableFrom(clazz)) {
                    // Every public constructor that takes no arguments, or a single argument that
                    // accepts the context, is invoked, and the last such instance is the one
                    // inspected. A class with no such constructor gets no entries.
                    Constructor[] cons = clazz.getConstructors();
                    Object objClass = null;
                    for (int j = 0; j < cons.length; j++) {
                        System.out.println("Clazz: " + clazz.getName());
                        Class[] paramTypes = cons[j].getParameterTypes();
                        System.out.println("Params length: " + paramTypes.length);
                        if (paramTypes.length == 0) {
                            objClass = clazz.newInstance();
                        } else if (paramTypes.length == 1 && paramTypes[0].isAssignableFrom(CCContext.class)) {
                            // A one-parameter constructor is given the context only when its
                            // declared type accepts it; other one-parameter constructors are skipped.
                            objClass = cons[j].newInstance(ctx);
                        }
                    }

                    if (objClass != null) {
                        // Only fields declared by this class itself are read, not inherited ones.
                        Field[] components = clazz.getDeclaredFields();
                        for (int i = 0; i < components.length; i++) {
                            if (JComponent.class.isAssignableFrom(components[i].getType())) {
                                components[i].setAccessible(true);
                                JComponent value = (JComponent) components[i].get(objClass);
                                if (value != null && (value instanceof JList || value instanceof JComboBox
                                    || value instanceof JTextField || value instanceof JTextArea
                                    || value instanceof JButton || value instanceof JTable
                                    || value instanceof JCheckBox || value instanceof JRadioButton)) {
                                    // Only components lacking a help page are listed, so the
                                    // printed value is always null, for example "a.B: btnOk =
                                    // null".
                                    if (value.getClientProperty("help_page") == null) {
                                        System.out.println(clazz.getName() + ": " + components[i].getName() + " = "
                                            + value.getClientProperty("help_page") + "\n");

                                        sb.append(clazz.getName() + ": " + components[i].getName() + " = "
                                            + value.getClientProperty("help_page") + "\n");
                                    }
                                }
                            }
                        }
                    }

                    try {
                        // Appends this class's entries to the file, then clears the buffer so
                        // each entry is written once.
                        FileWriter writer = new FileWriter("/home/testuser/ccPropertiesDialogs.txt", true);
                        BufferedWriter out = new BufferedWriter(writer);
                        out.write(sb.toString());
                        out.close();
                        // If the write fails this line is skipped, so the unwritten entries are
                        // carried into the next class's write.
                        sb.setLength(0);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (InvocationTargetException ex) {
            // Reflection and loading failures are rethrown wrapped around their cause. Other
            // runtime exceptions pass through unchanged.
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
