package com.cydavik.cc.bl.appliance.security.rule.generator;

import java.io.Serializable;
import java.util.Set;

/**
 * Holds the table names and WHERE clause built from one rule tree.
 */
public class RuleSqlResult implements Serializable {
    private static final long serialVersionUID = 3256437002026104885L;

    /**
     * The names of the tables (and views) that have to be used in the select
     * query.
     */
    protected Set queryTableNames;

    /**
     * The WHERE clause of the select query.
     */
    protected StringBuffer queryWhereClause;

    /**
     * Constructor.
     *
     * @param queryTableNames the names of the tables (or views) that have to be
     * used in the query.
     *
     * @param queryWhereClause the WHERE clause of the query.
     */
    public RuleSqlResult(Set queryTableNames, StringBuffer queryWhereClause) {
        // Both arguments are kept by reference, so later changes to them show through the getters.
        this.queryTableNames = queryTableNames;
        this.queryWhereClause = queryWhereClause;
    }

    /**
     * Gets the names of the tables (and views) that have to be used in the
     * select query.
     *
     * @return the names of the tables (and views).
     */
    public Set getQueryTableNames() {
        // Returns the live set, so callers that change it change this result.
        return queryTableNames;
    }

    /**
     * Gets the WHERE clause of the select query.
     *
     * @return the WHERE clause string.
     */
    public StringBuffer getQueryWhereClause() {
        return queryWhereClause;
    }
}
