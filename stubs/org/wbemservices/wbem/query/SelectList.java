/*
 * Replacement of the WQL query library class of this name (org.wbemservices.wbem.query), written
 * from this project's callers. Placeholder until the WQL parser and evaluator are written.
 */
package org.wbemservices.wbem.query;

import javax.cim.CIMInstance;
import javax.wbem.WBEMException;

public class SelectList
{
    public CIMInstance apply(CIMInstance instance) throws WBEMException
    {
        throw new UnsupportedOperationException();
    }
}
