/*
 * Replacement of the WQL query library class of this name (org.wbemservices.wbem.query), written
 * from this project's callers. Placeholder until the WQL parser and evaluator are written.
 */
package org.wbemservices.wbem.query;

public class NonJoinExp
{
    public AttributeExp getAttribute()
    {
        throw new UnsupportedOperationException();
    }
}
