/*
 * Replacement of javax.cim.UnsignedInteger16 from the CIM/WBEM Java API, written from this
 * project's callers: an unsigned 16-bit integer, range-checked, written in decimal.
 */
package javax.cim;

public class UnsignedInteger16 extends UnsignedInteger
{
    private static final long serialVersionUID = 1L;

    public UnsignedInteger16(int value)
    {
        super(value, 65535, "uint16");
    }

    public UnsignedInteger16(String value)
    {
        this(Integer.parseInt(value.trim()));
    }
}
