/*
 * Replacement of javax.cim.CIMProperty from the CIM/WBEM Java API, written from this project's
 * callers: a named, typed value of an instance or object path, possibly a key.
 */
package javax.cim;

public class CIMProperty<E> extends CIMValuedElement<E>
{
    private static final long serialVersionUID = 1L;
    private final boolean mKey;

    public CIMProperty(String name, CIMDataType type, E value)
    {
        this(name, type, value, false);
    }

    public CIMProperty(String name, CIMDataType type, E value, boolean key)
    {
        super(name, type, value);
        mKey = key;
    }

    public boolean isKey()
    {
        return mKey;
    }

    @Override
    public boolean equals(Object o)
    {
        return super.equals(o) && mKey == ((CIMProperty<?>) o).mKey;
    }
}
