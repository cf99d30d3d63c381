/*
 * Replacement of javax.cim.UnsignedInteger64 from the CIM/WBEM Java API, written from this
 * project's callers: an unsigned 64-bit integer, range-checked, written in decimal.
 */
package javax.cim;

import java.math.BigInteger;

/**
 * Holds a value from 0 to 2^64-1 in a BigInteger and rejects anything outside that range; unlike
 * the API class, this stub has no byte-array constructor.
 */
public class UnsignedInteger64 extends Number
{
    private static final long serialVersionUID = 1L;
    private static final BigInteger MAX = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);
    private final BigInteger mValue;

    public UnsignedInteger64(BigInteger value)
    {
        if (value.signum() < 0 || value.compareTo(MAX) > 0)
        {
            throw new NumberFormatException("Out of range for uint64: " + value);
        }
        mValue = value;
    }

    public UnsignedInteger64(String value)
    {
        this(new BigInteger(value.trim()));
    }

    public BigInteger bigIntegerValue()
    {
        return mValue;
    }

    @Override
    public int intValue()
    {
        return mValue.intValue();
    }

    @Override
    public long longValue()
    {
        return mValue.longValue();
    }

    @Override
    public float floatValue()
    {
        return mValue.floatValue();
    }

    @Override
    public double doubleValue()
    {
        return mValue.doubleValue();
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof UnsignedInteger64 && ((UnsignedInteger64) o).mValue.equals(mValue);
    }

    @Override
    public int hashCode()
    {
        return mValue.hashCode();
    }

    @Override
    public String toString()
    {
        return mValue.toString();
    }
}
