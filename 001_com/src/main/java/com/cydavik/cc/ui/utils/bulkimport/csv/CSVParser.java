/*
 * Reads a CSV bulk-import file line by line and turns each accepted line into a BulkImportObject,
 * adding an ErrorMessage for each line it rejects. A hand-written tokenizer (getFieldValue,
 * getAllFieldsInLine, categorise, maybeTrim) splits the current text, held in the shared line
 * field, into fields using the configured separator and quote characters. parse reads the first
 * field as a command and the second as a tag, then looks up an ElementDefinition for that pair. It
 * creates the class that definition names and fills its bean properties from the remaining fields
 * through each property type's String constructor. Callers construct the parser, call init, call
 * parse, and then read getResult and getErrors.
 */
package com.cydavik.cc.ui.utils.bulkimport.csv;

import com.cydavik.cc.bl.objects.dto.bulkimport.BulkImportObject;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.util.UnicodeInputStream;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.bulkimport.Parser;
import com.cydavik.cc.ui.utils.bulkimport.csv.elements.ElementDefinition;
import com.cydavik.cc.ui.utils.bulkimport.csv.elements.ElementDefinitionRepository;
import com.cydavik.cc.ui.utils.bulkimport.csv.elements.Field;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CSVParser implements Parser {

	private CCResourceBundle resource;
	private ElementDefinitionRepository repository;
	private File csvFile;
	private List<ErrorMessage> errors;
	private ArrayList<BulkImportObject> result;
	/**
	 * Maps each primitive class to its wrapper, so a property of type int, for example, is filled
	 * through Integer's String constructor, since primitive classes have no constructors to call.
	 */
	private static Map primitiveToWrapper = new HashMap();
	protected CCContext ctx;
	/**
	 * Only lines whose command and tag pair has no definition count toward this limit; the 1001st
	 * such line makes parse throw and stop.
	 */
	private static final int MAX_INVALID_LINES = 1000;
	public static final String ADDCOMMAND = "ADD";
	public static final String UPDATECOMMAND = "UPDATE";
	public static final String DELETECOMMAND = "DELETE";
	/**
	 * Counts every physical line read, blank and comment lines included, so reported numbers match
	 * the file; the tokenizer's exceptions quote it too, and parse never resets it.
	 */
	int lineNumber = 0;

	
    static {
        primitiveToWrapper.put(Integer.TYPE, Integer.class);
        primitiveToWrapper.put(Float.TYPE, Float.class);
        primitiveToWrapper.put(Long.TYPE, Long.class);
        primitiveToWrapper.put(Short.TYPE, Short.class);
        primitiveToWrapper.put(Double.TYPE, Double.class);
        primitiveToWrapper.put(Byte.TYPE, Byte.class);
        primitiveToWrapper.put(Character.TYPE, Character.class);
        primitiveToWrapper.put(Boolean.TYPE, Boolean.class);
        
    }
	

	/**
	 * DELETE lines are accepted unless the system property EnableAllImports is set to something
	 * other than "true" (in any case); when the property is absent, supportAllImports keeps its
	 * default of true.
	 */
	public CSVParser(CCContext ctx, char separator, char quote,
            boolean allowMultiLineFields, boolean trim) {
		resource = ctx.getResourceBundle();
		this.ctx = ctx;
		this.separator=separator;
		this.quote = quote;
		this.allowMultiLineFields = allowMultiLineFields;
		this.trim = trim;
		String setAll= System.getProperty("EnableAllImports");
		if (setAll!=null && !setAll.equalsIgnoreCase("true")) supportAllImports=false;
	}

	/**
	 * Must run before parse, because parse adds to the errors list created here and reads the
	 * repository and file set here.
	 */
	public void init(ElementDefinitionRepository repository, File csvFile) {
		this.repository = repository;
		this.csvFile = csvFile;
		errors = new ArrayList<ErrorMessage>();
	}

	/**
	 * Returns null until parse has run; each parse replaces the list.
	 */
	@Override
	public Collection<BulkImportObject> getResult() {
		return result;
	}

	@Override
	public List<ErrorMessage> getErrors() {
		return errors;
	}

	@Override
	public void parse() throws Exception {
		int currentIndex=0;
		
		result = new ArrayList<BulkImportObject>();
		String commandTag;

		String tag;
		
		// BULK IMPORT UNICODE ENABLE
        String charset="UTF-8";

        // UTF-8 is passed as the default, and the encoding UnicodeInputStream reports then
        // replaces it, so the reader decodes with whatever encoding the stream settles on.
        UnicodeInputStream uis = new UnicodeInputStream(new FileInputStream(csvFile), charset);
        charset=uis.getEncoding();
        InputStreamReader isr=new InputStreamReader(uis, charset);
        BufferedReader reader=new BufferedReader(isr);

		int invalidLinesCount = 0;
		String[] parsedLine;
		lines:
		while ((line = reader.readLine()) != null) {
			currentIndex=0;
			lineNumber++;
			
			// Blank lines and lines starting with # or "# (after leading whitespace) are skipped,
			// but lineNumber has already counted them.
			if (line.length()==0) continue;
			if (line.trim().startsWith("#")) continue;
			if (line.trim().startsWith("\"#")) continue;
			
			// Trailing literal commas are stripped whatever the configured separator is, and '\n'
			// is appended because the tokenizer only ends a line on that character; for example
			// "ADD,USER,x,," becomes "ADD,USER,x\n" and yields three fields.
			int len =line.length();
			while (len >0 && line.charAt(len-1)==',') len--;
			
			line = line.substring(0,len) + '\n';

			parsedLine = getAllFieldsInLine();

			boolean commandAllowed = false;
			commandTag = "";

			// An empty field list leaves commandTag empty, which then fails the command check and
			// records an error.
			if (parsedLine.length > 0) {
				commandTag = parsedLine[0];
				currentIndex++;
			}

			commandTag=commandTag.toUpperCase();
			
			if (commandTag.equalsIgnoreCase(ADDCOMMAND)
					|| commandTag.equalsIgnoreCase(UPDATECOMMAND)||(supportAllImports && commandTag.equalsIgnoreCase(DELETECOMMAND))
					)
				commandAllowed = true;

			if (!commandAllowed) {
				errors.add(new ErrorMessage(
						lineNumber,
						resource.getString("msg_csv_parser_error_no_valid_command"), 1));
				continue;
			}

			// A missing tag becomes an empty string, and the definition lookup for that empty tag
			// decides whether the line is rejected.
			tag = parsedLine.length > 1 ? parsedLine[1].toUpperCase() : "";
			currentIndex++;

			ElementDefinition definition = repository.getElementDefinition(
					commandTag, tag);

			if (definition == null) {
				errors.add(new ErrorMessage(lineNumber, resource.getMessage(
						"msg_csv_parser_invalid_element", new String[] { tag,
								commandTag }), 1));
				if (++invalidLinesCount>CSVParser.MAX_INVALID_LINES) {
					throw new Exception(resource.getMessage("msg_csv_parser_too_many_errors", new String[]{String.valueOf(CSVParser.MAX_INVALID_LINES)}));
				}
				continue;
			}
			
			// The first two fields are command and tag, so the rest must number between the
			// required count and the maximum; with 2 required and a maximum of 4, "ADD,USER,a,b,c"
			// gives 5-2=3 and is accepted, while "ADD,USER,a" gives 1 and is rejected.
			if (parsedLine.length-2>=definition.getRequiredFieldsCount() && parsedLine.length - 2<=definition.getMaxFieldCount()) {
				BulkImportObject currentObject = (BulkImportObject) Class
						.forName(definition.getClassName()).newInstance();
				
				currentObject.setCommand(definition.getCommand());
	
				PropertyDescriptor[] descriptors = Introspector.getBeanInfo(
						currentObject.getClass()).getPropertyDescriptors();
				
				// Required fields consume columns in definition order starting at index 2; the
				// index moves on only when a bean property with the field's Java name is found.
				for (int i = 0; i < definition.getRequiredFieldsCount(); i++) {
					Field field = definition.getRequiredField(i);
					for (int j = 0; j < descriptors.length; j++) {
						if (descriptors[j].getName().equals(
								field.getJavaFieldName())) {
							
							Class propertyType = descriptors[j].getPropertyType();
							
							if (propertyType.isPrimitive()) {
			                    propertyType = (Class)primitiveToWrapper.get(propertyType);
							}
							
							Object value = null;
							String tmpValue = null;
							try {
								tmpValue = parsedLine[currentIndex];
								currentIndex++;                    
								// A column past the end of the line or a failed conversion records
								// an error and abandons the whole line through the lines label, so
								// no partial object reaches the result.
								value = propertyType.getConstructor(String.class).newInstance(tmpValue);
								
							} catch (Exception e) {
								errors.add(new ErrorMessage(lineNumber, resource.getMessage("msg_csv_parser_invalid_filedvalue", new String[]{ tmpValue}), 1));
								continue lines;
							}
							
							// Allowed values are compared case-insensitively with the converted
							// value's toString, so an unlisted value rejects the line.
							if (field.getPossibleValues()!=null) {
								boolean found=false;
								Iterator possibleValues = field.getPossibleValues().iterator();
								while (possibleValues.hasNext()) {
									if (value.toString().equalsIgnoreCase((String) possibleValues.next())) {
										found=true;
										break;
									}
								}
								if (!found) {
									errors.add(new ErrorMessage(lineNumber, resource.getMessage("msg_csv_parser_invalid_value", new String[]{String.valueOf(value), tag}), 1));
									continue lines;
								}
							}
							
							descriptors[j].getWriteMethod().invoke(
									currentObject, value);
						}
					}			
				}
				
				
				// Optional fields continue reading from the column where the required fields
				// stopped.
				for (int i = 0; i < definition.getOptionalFieldsCount(); i++) {
					Field field = definition.getOptionalField(i);
					for (int j = 0; j < descriptors.length; j++) {
						if (descriptors[j].getName().equals(
								field.getJavaFieldName())) {
							
							Class propertyType = descriptors[j].getPropertyType();
							
							if (propertyType.isPrimitive()) {
			                    propertyType = (Class)primitiveToWrapper.get(propertyType);
							}
							
							Object value = null;
							String tmpValue = null;
							// An empty column leaves the property unset, and a missing column or
							// failed conversion is ignored silently; these continue statements
							// only move to the next descriptor, so the rest of the line is still
							// processed.
							try {
								tmpValue = parsedLine[currentIndex];
								currentIndex++;
                                
								if (tmpValue!=null && tmpValue.length()== 0) continue; 
								
								value = propertyType.getConstructor(String.class).newInstance(tmpValue);
								
								
							} catch (Exception e) {
								continue;
							}
							
							// A non-empty optional value that is not in the allowed list rejects
							// the whole line, just as a required one does.
							if (value!=null && field.getPossibleValues()!=null && !value.equals("")) {
								boolean found=false;
								
								Iterator possibleValues = field.getPossibleValues().iterator();
								while (possibleValues.hasNext()) {
									String tmp = (String) possibleValues.next();
									if (value.toString().equalsIgnoreCase(tmp)) {
										found=true;
										break;
									}
								}
                                
								if (!found) {
									errors.add(new ErrorMessage(lineNumber, resource.getMessage("msg_csv_parser_invalid_value", new String[]{String.valueOf(value), tag}), 1));
									continue lines;
								}
							}
							
							descriptors[j].getWriteMethod().invoke(
									currentObject, value);
						}
					}			
				}
				
				
				if (definition.hasDynamicField()) {
					Field field = definition.getDynamicField();
					for (int j = 0; j < descriptors.length; j++) {
						if (descriptors[j].getName().equals(
								field.getJavaFieldName())) {
							
							Class propertyType = descriptors[j].getPropertyType();
							
							if (propertyType.isPrimitive()) {
			                    propertyType = (Class)primitiveToWrapper.get(propertyType);
							}
							
							Object value = null;
							// The list holds the raw strings without conversion and stays empty
							// when no columns remain.
							ArrayList valueArray = new ArrayList();
							String tmpValue = null;
							
							// all remaining fields go into the dynamic field
							for (int i=currentIndex, maxIndex =parsedLine.length;i<maxIndex;i++) {							
								tmpValue = parsedLine[i];
								valueArray.add(tmpValue);
							}
							
							descriptors[j].getWriteMethod().invoke(
									currentObject, valueArray);
							
						}
					}
				}				
				
				// The object keeps the file line it came from, counted as in lineNumber.
				currentObject.setLineNumber(lineNumber);
	
				result.add(currentObject);
				
			} else {
				// The count shown in the message excludes the command and tag columns.
				errors.add(new ErrorMessage(lineNumber, resource.getMessage("msg_csv_parser_invalid_number_of_fields", new String[]{String.valueOf(parsedLine.length-2), tag}), 1));
			}
		}
		

		
		// Closing the BufferedReader also closes the InputStreamReader and file stream beneath it.
		if (reader!=null) reader.close();

	}
	
    /**
     * Unread remainder of the current line; getFieldValue consumes it from the front and sets it
     * to null once the line has no more fields.
     */
    private String line = null;
    /**
     * While true, reaching the end of line while still seeking a field start ends the line with
     * null instead of returning a last empty field.
     */
    private boolean allFieldsDone = true;
    private final boolean allowMultiLineFields;
    private final boolean trim;

    // Separating and quoting characters
    private final char quote;
    private final char separator;

    // Tokens
    private static final int EOL = 0;
    private static final int ORDINARY = 1;
    private static final int QUOTE = 2;
    private static final int SEPARATOR = 3;
    private static final int WHITESPACE = 4;

    // States
    private static final int SEEKING_START = 0;
    private static final int IN_PLAIN = 1;
    private static final int IN_QUOTED = 2;
    private static final int AFTER_END_QUOTE = 3;
    private static final int SKIPPING_TAIL = 4;
    private static final String lineSeparator = System.getProperty("line.separator");
    
    private static final int COMMAND_INDEX = 0;
    
    private final int TAG_INDEX = 1;
    
    boolean supportAllImports=true;
	
    /**
     * @return the next field on the line or {@code null} if there are no more
     *     fields
     * @throws IOException
     */

    public String getFieldValue() throws IOException {
        // Precondition: line is non-null and ends with '\n', which parse ensures; without that
        // mark the for loop would finish and the enclosing while would repeat it forever.
        StringBuffer field = new StringBuffer(allowMultiLineFields ? 512 : 64);

        // SEEKING_START is before any field character, IN_PLAIN inside unquoted text, IN_QUOTED
        // inside quotes, AFTER_END_QUOTE just after a closing quote, and SKIPPING_TAIL in
        // whitespace after that quote.
        int state = SEEKING_START;
        while (true) {
            for (int i=0; i<line.length(); i++) {

                char c = line.charAt(i);
                switch (categorise(c)) {
                case EOL:
                    // the line keeps its end-of-line mark, so the next call returns null
                    switch (state) {
                    case SEEKING_START:
                        if (allFieldsDone) {
                            line = null;
                            return null;
                        }
                        allFieldsDone = true;
                        line = line.substring(i); 
                        return "";
                    // An unclosed quote at end of line throws in both branches, and parse does not
                    // catch it, so the whole parse stops instead of recording a line error.
                    case IN_QUOTED:
                        if (allowMultiLineFields) {
                            field.append(lineSeparator);
                            line = null; 
                            throw new IOException("Malformed CSV stream. Missing quote on line "+lineNumber);
                        }
                        allFieldsDone = true;
                        throw new IOException("Malformed CSV stream. Missing quote (\") after field on line "+lineNumber);
                    case IN_PLAIN:
                    case AFTER_END_QUOTE:
                    case SKIPPING_TAIL:
                        line = line.substring(i);
                        allFieldsDone = true;
                        return maybeTrim(field);
                    default:
                        break;
                    }
                    break;
                case ORDINARY:
                    switch (state) {
                    case SEEKING_START:
                        field.append(c);
                        state = IN_PLAIN;
                        break;
                    case IN_PLAIN:
                        field.append(c);
                        break;
                    case IN_QUOTED:
                        field.append(c);
                        break;
                    // After a closing quote only whitespace or the separator may follow, so input
                    // such as "ab"c throws.
                    case AFTER_END_QUOTE:
                    case SKIPPING_TAIL:
                        throw new IOException(
                            "Malformed CSV stream, missing separator after field on line "+lineNumber);
                    default:
                        break;
                    }
                    break;
                case SEPARATOR:
                    switch (state) {
                    // A separator seen before any field text yields an empty field, so "a,,b"
                    // gives "a", "" and "b".
                    case SEEKING_START:
                        line = line.substring(i+1);
                        return "";
                    case IN_PLAIN:
                        line = line.substring(i+1);
                        return maybeTrim(field);
                    case IN_QUOTED:
                        field.append(c);
                        break;
                    case AFTER_END_QUOTE:
                    case SKIPPING_TAIL:
                        line = line.substring(i+1);
                        return maybeTrim(field);
                    default:
                        break;
                    }
                    break;
                case QUOTE:
                    switch (state) {
                    case SEEKING_START:
                        state = IN_QUOTED;
                        break;
                    // A quote inside unquoted text is kept literally, so ab"c stays ab"c.
                    case IN_PLAIN:
                        field.append(c);
                        break;
                    case IN_QUOTED:
                        state = AFTER_END_QUOTE;
                        break;
                    // A doubled quote inside a quoted field stores one quote and reopens the
                    // field, so "a""b" yields a"b.
                    case AFTER_END_QUOTE:
                        field.append(c);
                        state = IN_QUOTED;
                        break;
                    case SKIPPING_TAIL:
                        throw new IOException(
                            "Malformed CSV stream, missing separator after field on line "+lineNumber);
                    default:
                        break;
                    }
                    break;
                case WHITESPACE:
                    switch (state) {
                    // Leading whitespace is dropped, while every whitespace character inside a
                    // field, such as a tab, is stored as one space.
                    case SEEKING_START:
                        break;
                    case IN_PLAIN:
                        field.append(' ');
                        break;
                    case IN_QUOTED:
                        field.append(' ');
                        break;
                    case AFTER_END_QUOTE:
                        state = SKIPPING_TAIL;
                        break;
                    case SKIPPING_TAIL:
                    default:
                        break;
                    }
                    break;

                default:
                    break;
                } // end switch
            } // end for
        }

    }
    
    /*
     * Reads the rest of the line and returns all its fields.
     */
    public String[] getAllFieldsInLine() throws IOException {
        // Collects fields until getFieldValue returns null; that call leaves line null, so line
        // must be assigned again, as parse does, before the next call.
        ArrayList<String> al = new ArrayList<String>(30);

        while (true) {
			String field;
            field = getFieldValue();
            if (field == null)
                break;
            al.add(field);
        }

        return al.toArray(new String[al.size()]);
    }

    private int categorise(char c) {
        // The fixed cases come first, so '\n', '\r', 0xff and space never act as quote or
        // separator; quote and separator are tested before the printable ASCII range, other
        // control characters count as whitespace, and non-ASCII characters count as ordinary
        // unless Character.isWhitespace says otherwise.
        switch (c) {
        case '\n':
            return EOL;
        case '\r':
        case (char)0xff: // treat this as whitespace
        case ' ' :
            return WHITESPACE;
        default:
            if (c == quote)
                return QUOTE;
            if (c == separator)
                return SEPARATOR;
            if ('!' <= c && c <= '~')
                return ORDINARY;
            if ('\0' <= c && c <= ' ') // c <= 32
                return WHITESPACE;
            if (Character.isWhitespace(c))
                return WHITESPACE;
            else return ORDINARY;
        }
    }

    /**
     * String.trim removes characters up to space from both ends, and quoted fields pass through
     * here as well, so with trim set a quoted " a " becomes "a".
     */
    private String maybeTrim(StringBuffer field) {
        String s = field.toString();
        if (trim) {
            return s.trim();
        } else {
            return s;
        }
    }	

}
