/*
 * Replacement of javax.cim.CIMValuedElement from the CIM/WBEM Java API, written from this
 * project's callers: a typed element that holds a value (arrays compare element by element).
 */
package javax.cim;

import java.util.Objects;

public abstract class CIMValuedElement<E> extends CIMTypedElement
{
    private static final long serialVersionUID = 1L;
    private final E mValue;

    protected CIMValuedElement(String name, CIMDataType type, E value)
    {
        super(name, type);
        mValue = value;
    }

    public E getValue()
    {
        return mValue;
    }

    @Override
    public boolean equals(Object o)
    {
        return super.equals(o) && Objects.deepEquals(mValue, ((CIMValuedElement<?>) o).mValue);
    }

    @Override
    public String toString()
    {
        Object v = mValue instanceof Object[] ? java.util.Arrays.asList((Object[]) mValue) : mValue;
        return getName() + "=" + v;
    }
}
