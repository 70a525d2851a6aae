/*
 * Implements both Swing's and java.io's FileFilter through one accept method, so the same object
 * works in a file chooser and for directory listings. Extensions are stored lower-case, without
 * their dot and without duplicates. accept lower-cases a file's last suffix before comparing.
 * getDescription rebuilds its label on every call from the current description and extensions.
 */
package com.cydavik.cc.ui.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with one of the added extensions
 * (compared without regard to case).
 */
public class CustomFileFilter extends FileFilter implements java.io.FileFilter {

    /**
     * getExtensions returns this same list, so additions made through it skip the normalizing in
     * addExtension.
     */
    private List extensions = new ArrayList();
    private String description;

    public CustomFileFilter() {
    }

    public CustomFileFilter(String extension, String description) {
        addExtension(extension);
        setDescription(description);
    }

    /**
     * Adds an extension, given with or without its leading dot.
     */
    public void addExtension(String extension) {
        if (extension == null) {
            return;
        }
        // ".CSV" is stored as "csv". A lone "." becomes empty and is dropped by the length check
        // below.
        if (extension.startsWith(".")) {
            extension = extension.substring(1);
        }
        extension = extension.toLowerCase();
        if (extension.length() > 0 && !extensions.contains(extension)) {
            extensions.add(extension);
        }
    }

    public List getExtensions() {
        return extensions;
    }

    public static String getExtension(File f) {
        if (f == null) {
            return null;
        }
        String name = f.getName();
        int i = name.lastIndexOf('.');
        // i > 0 rejects names whose only dot comes first, such as ".profile", and the upper bound
        // rejects a trailing dot, as in "a.". "x.tar.gz" gives "gz".
        if (i > 0 && i < name.length() - 1) {
            return name.substring(i + 1).toLowerCase();
        }
        return null;
    }

    public boolean accept(File f) {
        if (f == null) {
            return false;
        }
        // Folders always pass so the user can move through them in a chooser.
        if (f.isDirectory()) {
            return true;
        }
        String extension = getExtension(f);
        return extension != null && extensions.contains(extension);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The description followed by the extensions, e.g. "CSV files (*.csv)".
     */
    public String getDescription() {
        StringBuffer sb = new StringBuffer(description == null ? "" : description);
        if (!extensions.isEmpty()) {
            // With no description the label starts straight at the bracket, as in "(*.csv,
            // *.txt)".
            sb.append(description == null ? "(" : " (");
            for (Iterator it = extensions.iterator(); it.hasNext();) {
                sb.append("*.").append(it.next());
                if (it.hasNext()) {
                    sb.append(", ");
                }
            }
            sb.append(")");
        }
        return sb.toString();
    }
}
