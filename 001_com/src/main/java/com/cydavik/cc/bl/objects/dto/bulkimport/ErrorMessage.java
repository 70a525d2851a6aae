/*
 * Holds one problem found during a bulk import as a line number, a severity and a message, and
 * converts it to and from the text form severity:line:message. toString writes that form, the
 * single-string constructor reads one entry back, and fromDocument pulls every entry out of a
 * larger text. A line of -1 means no line is known, and a severity of -1 means the severity text
 * was not recognized.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport;

import com.cydavik.cc.bl.objects.dto.DTOObject;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Problems found
 */
public class ErrorMessage extends DTOObject implements Comparable<ErrorMessage> {

    private static final long serialVersionUID = -4812017991237016954L;

    public static final int WARNING = 0;
    public static final int ERROR = 1;
    public static final String DELIMITER = ":";

    private int line;
    private int severity;
    private String message;

    public ErrorMessage(int line, String message, int severity) {
        this.line = line;
        this.message = message;
        this.severity = severity;
    }

    /**
     * Integer.parseInt also throws NumberFormatException on null, so a missing or non-numeric line
     * keeps the -1 set by the delegated constructor.
     */
    public ErrorMessage(String line, String message, String severity) {
        this(message, severityFromString(severity));
        try {
            this.line = Integer.parseInt(line);
        } catch (NumberFormatException e) {
            // Line left to -1
        }
    }

    public ErrorMessage(String message, int severity) {
        this(-1, message, severity);
    }

    /**
     * Parses one severity:line:message entry, and only when the split gives exactly three parts:
     * "Error:12:Bad name" gives ERROR, 12 and "Bad name", while a message that itself holds a
     * colon, or "Error:5:" (split drops the trailing empty part), keeps the whole string as
     * message with line and severity -1.
     */
    public ErrorMessage(String full) {
        String[] parts = full.split(DELIMITER);
        this.line = -1;
        this.message = full;  // Fallback; set the whole string
        this.severity = -1;

        if (parts.length == 3) {
            try {
                this.line = Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                // Line left to -1
            }
            this.message = parts[2];  // Message part only
            this.severity = severityFromString(parts[0]);
        }
    }

    public static List<ErrorMessage> fromDocument(String messages) throws Exception {
        List<ErrorMessage> errors = new LinkedList<>();

        // The severity names match case-sensitively here, unlike severityFromString; since . stops
        // at a line end, each entry runs to the end of its line, and any text before the severity
        // on that line is skipped.
        String severityRegex = "(" + severityToString(WARNING) + "|" + severityToString(ERROR) + ")";
        String refRegex = "(\\d+)?";
        String messageRegex = "(.*)";

        Pattern pattern = Pattern.compile(severityRegex + DELIMITER + refRegex + DELIMITER + messageRegex);
        Matcher matcher = pattern.matcher(messages);

        while (matcher.find()) {
            errors.add(new ErrorMessage(matcher.group(2), matcher.group(3), matcher.group(1)));
        }

        return errors;
    }

    /**
     * @return the line
     */
    public int getLine() {
        return line;
    }

    /**
     * @param line
     * the line to set
     */
    public void setLine(int line) {
        this.line = line;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message
     * the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the severity
     */
    public int getSeverity() {
        return severity;
    }

    /**
     * @param severity
     * the severity to set
     */
    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public static String severityToString(int severity) {
        switch (severity) {
        case WARNING:
            return "Warning";
        case ERROR:
            return "Error";
        default:
            return "";
        }
    }

    public static int severityFromString(String severity) {
        int r = -1;

        if ("Error".equalsIgnoreCase(severity)) {
            r = ERROR;
        } else if ("Warning".equalsIgnoreCase(severity)) {
            r = WARNING;
        }

        return r;
    }

    @Override
    public String toString() {
        // A line of -1 writes an empty field, e.g. "Warning::msg", which fromDocument reads back
        // with line -1.
        return severityToString(severity) + DELIMITER +
                (line > -1 ? line : "") + DELIMITER + message;
    }

    @Override
    public int compareTo(ErrorMessage b) {
        // Sorts by ascending line, so entries without a line (-1) come before numbered ones.
        return line - b.line;
    }
}
