/*
 * Replacement of the WQL query library class of this name (org.wbemservices.wbem.query), written
 * from this project's callers. The FROM clause of a query that names a single class.
 */
package org.wbemservices.wbem.query;

public class NonJoinExp
{
    private final AttributeExp mAttribute;

    public NonJoinExp(AttributeExp attribute)
    {
        mAttribute = attribute;
    }

    /** @return the class of the FROM clause, as getAttrClassName() */
    public AttributeExp getAttribute()
    {
        return mAttribute;
    }
}
