/*
 * Keeps the query definitions given through setQueries and finds one by its id. On the first
 * lookup, it indexes the definitions into a map keyed by trimmed id. It can also render every
 * definition, sorted by id, as one XML document, with a comment line of dollar signs between
 * entries.
 */
package com.cydavik.cc.bl.query.loader.xml;

import com.cydavik.cc.bl.query.exceptions.QueryNotFoundException;
import com.cydavik.cc.bl.query.loader.QueryDefinition;
import com.cydavik.cc.bl.query.loader.QueryRepository;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class XMLQueryRepository implements QueryRepository {

    protected Collection queries;

    protected HashMap queriesMap = new HashMap(100);

    private static final long serialVersionUID = 6172900321905851285L;

    public XMLQueryRepository() {
        super();
    }

    public Collection getQueries() {
        return queries;
    }

    public void setQueries(Collection queries) {
        this.queries = queries;
    }

    public QueryDefinition findQueryDefinition(String queryId) throws QueryNotFoundException {
        // The map is filled only while it is empty, so definitions added to queries after a
        // successful fill are not indexed. If two definitions share an id, the later one wins.
        if (queriesMap.size() == 0) {
            Iterator i = queries.iterator();
            while (i.hasNext()) {
                XMLQueryDefinition xmlQueryDefinition = (XMLQueryDefinition)i.next();
                queriesMap.put(xmlQueryDefinition.getId().trim(), xmlQueryDefinition);
            }
        }
        // The requested id is not trimmed, so " q1" does not match a stored "q1".
        QueryDefinition result = (QueryDefinition)queriesMap.get(queryId);
        if (result == null) {
            throw new QueryNotFoundException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.loader.xml.XMLQueryRepository.EXCEPTION_UNABLE_TO_FIND_QUERY_DEFINITION_FOR", new String[] {queryId}));
        }
        return result;
    }

    public String toXML() {
        StringBuffer result = new StringBuffer();
        TreeMap treeMap = new TreeMap();
        Iterator i = queries.iterator();
        while (i.hasNext()) {
            XMLQueryDefinition definition = (XMLQueryDefinition)i.next();
            // Here ids are used untrimmed, and TreeMap's natural ordering sorts them
            // alphabetically. A duplicate id keeps only the last definition.
            treeMap.put(definition.getId(), definition);
        }
        result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        result.append("\n<query-repository>");
        for (i = treeMap.keySet().iterator(); i.hasNext();) {
            String queryId = (String)i.next();
            // Each definition writes its own XML, using a newline plus a tab as its indent prefix.
            result.append(((XMLQueryDefinition)treeMap.get(queryId)).toXML("\n\t"));
            // The separator goes only between entries, so three definitions get two separator
            // comments and none after the last.
            if (i.hasNext()) {
                result.append("\n<!--\n");
                for (int count = 0; count < 150; count++) {
                    result.append("$");
                }
                result.append("\n-->");
            }
        }
        result.append("\n</query-repository>");
        return result.toString();
    }
}
