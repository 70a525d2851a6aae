/*
 * Holds the outcome of one executed statement: its SQL text, an update count that stays -1 unless
 * set, and rows kept in insertion order. QueryImpl fills either the count or the rows, and
 * getResultRows returns the backing collection itself.
 */
package com.cydavik.cc.bl.query.builder;

import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;

import java.util.ArrayList;
import java.util.Collection;

public class QueryResultImpl implements QueryResult {

	protected String sql;

	protected int updatedRows = -1;

	protected Collection rows = new ArrayList();

	private static final long serialVersionUID = 6894709989785677933L;
	
	public QueryResultImpl(String sql) {
		this.sql = sql;
	}

	@Override
	public int getUpdatedRows() {
		return this.updatedRows;
	}

	@Override
	public void setUpdatedRows(int count) {
		this.updatedRows = count;
	}

	@Override
	public Collection<QueryResultRow> getResultRows() {
		return this.rows;
	}

	@Override
	public void addRow(QueryResultRow row) {
		this.rows.add(row);
	}

    @Override
    public String getSQL() {
        return this.sql;
    }

}
