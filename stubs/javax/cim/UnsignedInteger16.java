/*
 * Replacement of javax.cim.UnsignedInteger16 from the CIM/WBEM Java API, written from this
 * project's callers: an unsigned 16-bit integer, range-checked, written in decimal.
 */
package javax.cim;

public class UnsignedInteger16 extends Number
{
    private static final long serialVersionUID = 1L;
    private final int mValue;

    public UnsignedInteger16(int value)
    {
        if (value < 0 || value > 65535)
        {
            throw new NumberFormatException("Out of range for uint16: " + value);
        }
        mValue = value;
    }

    public UnsignedInteger16(String value)
    {
        this(Integer.parseInt(value.trim()));
    }

    @Override
    public int intValue()
    {
        return mValue;
    }

    @Override
    public long longValue()
    {
        return mValue;
    }

    @Override
    public float floatValue()
    {
        return mValue;
    }

    @Override
    public double doubleValue()
    {
        return mValue;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof UnsignedInteger16 && ((UnsignedInteger16) o).mValue == mValue;
    }

    @Override
    public int hashCode()
    {
        return mValue;
    }

    @Override
    public String toString()
    {
        return String.valueOf(mValue);
    }
}
