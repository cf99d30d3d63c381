/*
 * Replacement of javax.cim.UnsignedInteger32 from the CIM/WBEM Java API, written from this
 * project's callers: an unsigned 32-bit integer, range-checked, written in decimal.
 */
package javax.cim;

public class UnsignedInteger32 extends UnsignedInteger
{
    private static final long serialVersionUID = 1L;

    public UnsignedInteger32(long value)
    {
        super(value, 4294967295L, "uint32");
    }

    public UnsignedInteger32(String value)
    {
        this(Long.parseLong(value.trim()));
    }
}
