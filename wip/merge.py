#!/usr/bin/env python3
"""Builds the schema and the query repository from the fragments in wip/ (see wip/HELPERS.md)."""
import glob, os, re, sys
import xml.etree.ElementTree as ET

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
wip = os.path.join(root, 'wip')
res = os.path.join(root, '003_bl/src/main/resources')
schema_out = os.path.join(res, 'ccscripts/db_cydavik2_create.sql')
query_out = os.path.join(res, 'com/cydavik/cc/bl/query/loader/xml/query-repository.xml')

def schema():
    parts = sorted(glob.glob(os.path.join(wip, 'schema', '*.sql')))
    out = ['-- The Command Center database (PostgreSQL): tables, sequences, functions and initial rows.\n']
    for p in parts:
        with open(p, encoding='utf-8') as f:
            out.append('\n-- ' + os.path.basename(p) + '\n' + f.read().rstrip() + '\n')
    os.makedirs(os.path.dirname(schema_out), exist_ok=True)
    with open(schema_out, 'w', encoding='utf-8') as f:
        f.write(''.join(out))
    return len(parts)

def queries():
    parts = sorted(glob.glob(os.path.join(wip, 'queries', '*.xml')))
    seen, body, errors = {}, [], []
    for p in parts:
        name = os.path.basename(p)
        text = open(p, encoding='utf-8').read()
        try:
            tree = ET.fromstring(text.encode('utf-8'))
        except ET.ParseError as e:
            errors.append('%s: not well-formed: %s' % (name, e)); continue
        for q in tree.findall('query'):
            qid = (q.get('id') or '').strip()
            if qid in seen:
                errors.append('%s: query %s already stands in %s' % (name, qid, seen[qid]))
            seen[qid] = name
        m = re.search(r'<query-repository[^>]*>(.*)</query-repository>', text, re.S)
        body.append('\n\t<!-- ' + name + ' -->' + (m.group(1).rstrip() if m else '') + '\n')
    if errors:
        sys.exit('\n'.join(errors))
    os.makedirs(os.path.dirname(query_out), exist_ok=True)
    with open(query_out, 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="UTF-8"?>\n<!-- The queries of the server (QueryManager), by id. -->\n'
                '<query-repository>' + ''.join(body) + '</query-repository>\n')
    return len(parts), len(seen)

if __name__ == '__main__':
    n = schema()
    qp, qn = queries()
    print('schema: %d fragments -> %s' % (n, os.path.relpath(schema_out, root)))
    print('queries: %d fragments, %d ids -> %s' % (qp, qn, os.path.relpath(query_out, root)))
