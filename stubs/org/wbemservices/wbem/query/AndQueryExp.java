/*
 * Replacement of the WQL query library class of this name (org.wbemservices.wbem.query), written
 * from this project's callers. The conjunction of two expressions.
 */
package org.wbemservices.wbem.query;

import java.util.ArrayList;
import java.util.List;

import javax.cim.CIMInstance;
import javax.wbem.WBEMException;

/**
 * Joins two expressions by AND; canonizeDOC pairs every left conjunction with every right one, so
 * (a OR b) AND c gives [[a, c], [b, c]].
 */
public class AndQueryExp extends QueryExp
{
    private final QueryExp mLeft;
    private final QueryExp mRight;

    public AndQueryExp(QueryExp left, QueryExp right)
    {
        mLeft = left;
        mRight = right;
    }

    public List<List<BinaryRelQueryExp>> canonizeDOC()
    {
        List<List<BinaryRelQueryExp>> doc = new ArrayList<List<BinaryRelQueryExp>>();
        for (List<BinaryRelQueryExp> left : mLeft.canonizeDOC())
        {
            for (List<BinaryRelQueryExp> right : mRight.canonizeDOC())
            {
                List<BinaryRelQueryExp> and = new ArrayList<BinaryRelQueryExp>(left);
                and.addAll(right);
                doc.add(and);
            }
        }
        return doc;
    }

    public boolean apply(CIMInstance instance) throws WBEMException
    {
        return mLeft.apply(instance) && mRight.apply(instance);
    }

    QueryExp negate()
    {
        return new OrQueryExp(mLeft.negate(), mRight.negate());
    }
}
