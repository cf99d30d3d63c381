/*
 * Replacement of the WQL query library class of this name (org.wbemservices.wbem.query), written
 * from this project's callers. Placeholder until the WQL parser and evaluator are written.
 */
package org.wbemservices.wbem.query;

public class SelectExp
{
    public SelectExp(String query)
    {
        throw new UnsupportedOperationException("WQL parser not written yet");
    }

    public NonJoinExp getFromClause()
    {
        throw new UnsupportedOperationException();
    }

    public QueryExp getWhereClause()
    {
        throw new UnsupportedOperationException();
    }

    public SelectList getSelectList()
    {
        throw new UnsupportedOperationException();
    }
}
