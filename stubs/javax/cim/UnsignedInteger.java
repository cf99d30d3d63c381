/*
 * Part of the replacement of the CIM/WBEM Java API, written from this project's callers: the
 * common body of UnsignedInteger8, UnsignedInteger16 and UnsignedInteger32, an unsigned value
 * checked against its type's range and written in decimal.
 */
package javax.cim;

abstract class UnsignedInteger extends Number
{
    private static final long serialVersionUID = 1L;
    private final long mValue;

    UnsignedInteger(long value, long max, String type)
    {
        if (value < 0 || value > max)
        {
            throw new NumberFormatException("Out of range for " + type + ": " + value);
        }
        mValue = value;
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
        return o != null && o.getClass() == getClass() && ((UnsignedInteger) o).mValue == mValue;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(mValue);
    }

    @Override
    public String toString()
    {
        return String.valueOf(mValue);
    }
}
