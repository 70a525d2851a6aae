/*
 * Parsing contract: parse may throw any Exception; results and errors are raw collections.
 */
package com.cydavik.cc.ui.utils.bulkimport;

import java.util.Collection;
import java.util.List;

public interface Parser {

    public void parse() throws Exception;

    public Collection getResult();

    public List getErrors();

}
