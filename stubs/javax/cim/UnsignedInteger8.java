/*
 * Replacement of javax.cim.UnsignedInteger8 from the CIM/WBEM Java API, written from this
 * project's callers: an unsigned 8-bit integer, range-checked, written in decimal.
 */
package javax.cim;

public class UnsignedInteger8 extends Number
{
    private static final long serialVersionUID = 1L;
    private final short mValue;

    public UnsignedInteger8(short value)
    {
        if (value < 0 || value > 255)
        {
            throw new NumberFormatException("Out of range for uint8: " + value);
        }
        mValue = value;
    }

    public UnsignedInteger8(String value)
    {
        this(Short.parseShort(value.trim()));
    }

    @Override
    public short shortValue()
    {
        return mValue;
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
        return o instanceof UnsignedInteger8 && ((UnsignedInteger8) o).mValue == mValue;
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
