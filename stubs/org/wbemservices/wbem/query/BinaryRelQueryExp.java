/*
 * Replacement of the WQL query library class of this name (org.wbemservices.wbem.query), written
 * from this project's callers. Placeholder until the WQL parser and evaluator are written.
 */
package org.wbemservices.wbem.query;

import java.util.List;

import javax.cim.CIMInstance;
import javax.wbem.WBEMException;

public class BinaryRelQueryExp extends QueryExp
{
    public int getOperator()
    {
        throw new UnsupportedOperationException();
    }

    public List<List<BinaryRelQueryExp>> canonizeDOC()
    {
        throw new UnsupportedOperationException();
    }

    public boolean apply(CIMInstance instance) throws WBEMException
    {
        throw new UnsupportedOperationException();
    }
}
