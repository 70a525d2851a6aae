package com.cydavik.cc.bl.objects.dto.security;

import java.util.HashMap;
import java.util.Map;

/**
 * SAML configuration parameters.
 */
public class SamlOptions extends SecurityOptions {

    private static final long serialVersionUID = -3651887348565428102L;
    /**
     * Sixty seconds, in milliseconds: 60 * 1000 = 60000.
     */
    public static final int SEARCH_TIMEOUT = 60 * 1000;   // ms

    // Do not dissect the data in this class.  Just store it.
    Map samlOptions = null;

    public SamlOptions() {
    }


    public SamlOptions(Map o) {
        samlOptions = o;
    }

    /**
     * Set new options, replacing the current ones.
     *
     * @param o Map<String, String> of options.
     */
    @Override
    public void setOptions(Map o) {
        // Stores the map by reference, so the caller's later changes show through here.
        samlOptions = o;
    }

    /**
     * Set a single option.
     *
     * @param name name of the option
     * @param value value of the option
     */
    public void setOption(String name, String value) {

        // The map is created lazily, so the first single-option set works even when no map was
        // given.
        if (samlOptions == null) {
            samlOptions = new HashMap<String, String>();
        }

        samlOptions.put(name, value);
    }

    @Override
    public Map getOptions() {
        return samlOptions;
    }

    /**
     * Get a single option value.
     * 
     * @param name
     *            the option name
     * @return the value of the option
     */
    public String getOption(String name) {

        if (this.samlOptions == null) {
            return null;
        }

        // Throws ClassCastException if a non-String value was put in through setOptions.
        return (String) this.samlOptions.get(name);
    }

}
