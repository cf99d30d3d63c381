/*
 * Replacement of javax.cim.UnsignedInteger8 from the CIM/WBEM Java API, written from this
 * project's callers: an unsigned 8-bit integer, range-checked, written in decimal.
 */
package javax.cim;

public class UnsignedInteger8 extends UnsignedInteger
{
    private static final long serialVersionUID = 1L;

    public UnsignedInteger8(short value)
    {
        super(value, 255, "uint8");
    }

    public UnsignedInteger8(String value)
    {
        this(Short.parseShort(value.trim()));
    }
}
