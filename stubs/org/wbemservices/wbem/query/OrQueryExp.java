/*
 * Replacement of the WQL query library class of this name (org.wbemservices.wbem.query), written
 * from this project's callers. The disjunction of two expressions.
 */
package org.wbemservices.wbem.query;

import java.util.List;

import javax.cim.CIMInstance;
import javax.wbem.WBEMException;

public class OrQueryExp extends QueryExp
{
    private final QueryExp mLeft;
    private final QueryExp mRight;

    public OrQueryExp(QueryExp left, QueryExp right)
    {
        mLeft = left;
        mRight = right;
    }

    public List<List<BinaryRelQueryExp>> canonizeDOC()
    {
        List<List<BinaryRelQueryExp>> doc = mLeft.canonizeDOC();
        doc.addAll(mRight.canonizeDOC());
        return doc;
    }

    public boolean apply(CIMInstance instance) throws WBEMException
    {
        return mLeft.apply(instance) || mRight.apply(instance);
    }

    QueryExp negate()
    {
        return new AndQueryExp(mLeft.negate(), mRight.negate());
    }
}
