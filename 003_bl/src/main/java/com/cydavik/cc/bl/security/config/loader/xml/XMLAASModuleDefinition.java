/*
 * Describes one login module read from XML: its class name, control flag text and option entries.
 * getControlFlag maps the flag text onto a JAAS control flag, and getOptions turns the option
 * entries into a Properties object that is built on first use and then cached.
 */
package com.cydavik.cc.bl.security.config.loader.xml;

import com.cydavik.cc.bl.security.config.loader.AASModuleDefinition;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import javax.security.auth.login.AppConfigurationEntry;

public class XMLAASModuleDefinition implements AASModuleDefinition {

    /**
     * SVUID.
     */
    private static final long serialVersionUID = 4051040874265784626L;

    /**
     * Class name.
     */
    protected String className;
    /**
     * Control flag.
     */
    protected String flag;
    /**
     * Module options collection.
     */
    protected Collection moduleOptions;
    /**
     * CacheForOptions.
     */
    protected Properties options;

    /**
     * Default constructor.
     */
    public XMLAASModuleDefinition() {
        // Nothing to do here
    }

    /**
     * @see AASModuleDefinition#getClassName()
     */
    public String getClassName() {
        return this.className;
    }

    /**
     * @see AASModuleDefinition#getControlFlag()
     */
    public AppConfigurationEntry.LoginModuleControlFlag getControlFlag() {
        if (this.flag != null) {
            // Matching ignores case, so "required" or "Required" both give REQUIRED.
            if (this.flag.equalsIgnoreCase("REQUIRED")) {
                return AppConfigurationEntry.LoginModuleControlFlag.REQUIRED;
            }
            else if (this.flag.equalsIgnoreCase("REQUISITE")) {
                return AppConfigurationEntry.LoginModuleControlFlag.REQUISITE;
            }
            else if (this.flag.equalsIgnoreCase("SUFFICIENT")) {
                return AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT;
            }
        }

        // A null flag, or any other text such as "optional" or a misspelling, falls back to
        // OPTIONAL.
        return AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL;
    }

    public String getFlag() {
        // Returns the raw text, not the mapped control flag.
        return this.flag;
    }

    /**
     * @param className The className to set.
     */
    public void setClassName(final String className) {
        this.className = className;
    }

    /**
     * @param flag The flag to set.
     */
    public void setFlag(final String flag) {
        this.flag = flag;
    }

    /**
     * @return Returns the moduleOptions.
     */
    public Collection getModuleOptions() {
        return this.moduleOptions;
    }

    /**
     * @param moduleOptions The moduleOptions to set.
     */
    public void setModuleOptions(final Collection moduleOptions) {
        // Setting this after getOptions has run leaves the cached Properties unchanged.
        this.moduleOptions = moduleOptions;
    }

    /**
     * @see AASModuleDefinition#getOptions()
     */
    public java.util.Properties getOptions() {
        // Built only on the first call, and moduleOptions must be set by then.
        if (this.options == null) {
            // Prepare the options collection
            this.options = new Properties();

            final Iterator i = this.moduleOptions.iterator();
            while (i.hasNext()) {
                // Every element must be an XMLAASModuleOptionDefinition, or the cast throws
                // ClassCastException.
                final XMLAASModuleOptionDefinition option = (XMLAASModuleOptionDefinition) i.next();

                final String name = option.getName();
                String value = option.getValue();

                // Entries without a name are skipped, and a null value is stored as empty text
                // because Properties, a Hashtable, rejects null values.
                if (name != null) {
                    if (value == null) {
                        value = "";
                    }

                    // When a name repeats, the value from its last occurrence is kept.
                    this.options.put(name, value);
                }
            }
        }

        // The same cached instance is returned on every call, so changes a caller makes to it are
        // seen by later callers.
        return this.options;
    }
}
