/*
 * Replacement of javax.cim.CIMDateTimeInterval from the CIM/WBEM Java API, written from this
 * project's callers: a duration as ddddddddhhmmss.mmmmmm:000; an absolute string is refused.
 */
package javax.cim;

public class CIMDateTimeInterval extends CIMDateTime
{
    private static final long serialVersionUID = 1L;

    public CIMDateTimeInterval(String value)
    {
        super(value, ":");
    }
}
