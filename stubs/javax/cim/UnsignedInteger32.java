/*
 * Replacement of javax.cim.UnsignedInteger32 from the CIM/WBEM Java API, written from this
 * project's callers: an unsigned 32-bit integer, range-checked, written in decimal.
 */
package javax.cim;

public class UnsignedInteger32 extends Number
{
    private static final long serialVersionUID = 1L;
    private final long mValue;

    public UnsignedInteger32(long value)
    {
        if (value < 0 || value > 4294967295L)
        {
            throw new NumberFormatException("Out of range for uint32: " + value);
        }
        mValue = value;
    }

    public UnsignedInteger32(String value)
    {
        this(Long.parseLong(value.trim()));
    }

    @Override
    public int intValue()
    {
        return (int) mValue;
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
        return o instanceof UnsignedInteger32 && ((UnsignedInteger32) o).mValue == mValue;
    }

    @Override
    public int hashCode()
    {
        return (int) mValue;
    }

    @Override
    public String toString()
    {
        return String.valueOf(mValue);
    }
}
