/*
 * Replacement of javax.cim.CIMElement from the CIM/WBEM Java API, written from this project's
 * callers: a named CIM element. Names compare ignoring case, as CIM names do.
 */
package javax.cim;

import java.io.Serializable;

public abstract class CIMElement implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final String mName;

    protected CIMElement(String name)
    {
        mName = name;
    }

    public String getName()
    {
        return mName;
    }

    @Override
    public boolean equals(Object o)
    {
        return o != null && o.getClass() == getClass()
            && (mName == null ? ((CIMElement) o).mName == null : mName.equalsIgnoreCase(((CIMElement) o).mName));
    }

    @Override
    public int hashCode()
    {
        return mName == null ? 0 : mName.toLowerCase().hashCode();
    }

    @Override
    public String toString()
    {
        return mName;
    }

    /** Finds an element by name, ignoring case, as CIM names are case-insensitive. */
    static <T extends CIMElement> T find(T[] elements, String name)
    {
        for (T e : elements)
        {
            if (e.getName().equalsIgnoreCase(name))
            {
                return e;
            }
        }
        return null;
    }
}
