/*
 * Replacement of the WQL query library class of this name (org.wbemservices.wbem.query), written
 * from this project's callers. A WQL WHERE expression: it is evaluated on an instance and gives
 * its canonical DOC form (disjunction of conjunctions of relations).
 */
package org.wbemservices.wbem.query;

import java.util.List;

import javax.cim.CIMInstance;
import javax.wbem.WBEMException;

public abstract class QueryExp
{
    /**
     * @return the disjunction of conjunctions equal to this expression: each sublist holds
     *         the relations of one conjunction, negations are in the relations
     */
    public abstract List<List<BinaryRelQueryExp>> canonizeDOC();

    public abstract boolean apply(CIMInstance instance) throws WBEMException;

    /** @return the negation of this expression, with NOT pushed into the relations */
    abstract QueryExp negate();
}
