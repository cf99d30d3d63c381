/*
 * Replacement of javax.cim.CIMScope from the CIM/WBEM Java API, written from this project's
 * callers: the qualifier scope bits class 1, association 2, indication 4, property 8,
 * reference 16, method 32, parameter 64 (any is all of them, 127).
 */
package javax.cim;

public final class CIMScope
{
    private CIMScope()
    {
    }

    /** Every single scope bit, in MOF order. */
    public static int[] getScopes()
    {
        return new int[] { 1, 2, 4, 8, 16, 32, 64 };
    }
}
