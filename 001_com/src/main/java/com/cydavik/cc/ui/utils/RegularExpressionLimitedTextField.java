/*
 * A text field in which every edit must leave text that matches the whole of a regular expression.
 */
package com.cydavik.cc.ui.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularExpressionLimitedTextField extends LimitedTextField {

    private String regularExpression;

    public RegularExpressionLimitedTextField(String regularExpression) {
		this.regularExpression = regularExpression;
    }
    
	protected boolean acceptString(String str) {
        // The expression is compiled on each check, so a new one applies from the next edit. The
        // empty string must also match, or clearing the field is refused.
        Pattern pattern = Pattern.compile(this.regularExpression);
        Matcher m = pattern.matcher(str);

        return m.matches();
	}

	/**
	 * @return the regularExpression
	 */
	public String getRegularExpression() {
		return regularExpression;
	}

	/**
	 * @param regularExpression the regularExpression to set
	 */
	public void setRegularExpression(String regularExpression) {
		this.regularExpression = regularExpression;
	}
}
