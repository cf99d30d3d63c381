/*
 * Replacement of javax.cim.CIMDateTime from the CIM/WBEM Java API, written from this project's
 * callers: a DMTF datetime string, absolute (yyyymmddhhmmss.mmmmmmsutc) or an interval
 * (ddddddddhhmmss.mmmmmm:000). toString() gives the same string.
 */
package javax.cim;

import java.io.Serializable;

public abstract class CIMDateTime implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final String mValue;

    /** Checks the 25-character form: digits, a '.' at 14, and the given marker at 21. */
    CIMDateTime(String value, String markers)
    {
        boolean ok = value != null && value.length() == 25 && value.charAt(14) == '.'
            && markers.indexOf(value.charAt(21)) >= 0;
        for (int i = 0; ok && i < 25; i++)
        {
            ok = i == 14 || i == 21 || Character.isDigit(value.charAt(i));
        }
        if (!ok)
        {
            throw new IllegalArgumentException("Not a " + getClass().getSimpleName() + " string: " + value);
        }
        mValue = value;
    }

    public String getDateTimeString()
    {
        return mValue;
    }

    @Override
    public boolean equals(Object o)
    {
        return o != null && o.getClass() == getClass() && mValue.equals(((CIMDateTime) o).mValue);
    }

    @Override
    public int hashCode()
    {
        return mValue.hashCode();
    }

    @Override
    public String toString()
    {
        return mValue;
    }
}
