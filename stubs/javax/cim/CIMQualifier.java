/*
 * Replacement of javax.cim.CIMQualifier from the CIM/WBEM Java API, written from this project's
 * callers: a qualifier value with its flavor bits (1 DisableOverride, 2 Restricted,
 * 4 Translatable).
 */
package javax.cim;

public class CIMQualifier<E> extends CIMValuedElement<E>
{
    private static final long serialVersionUID = 1L;
    private final int mFlavor;

    public CIMQualifier(String name, CIMDataType type, E value, int flavor)
    {
        super(name, type, value);
        mFlavor = flavor;
    }

    public int getFlavor()
    {
        return mFlavor;
    }

    @Override
    public boolean equals(Object o)
    {
        return super.equals(o) && mFlavor == ((CIMQualifier<?>) o).mFlavor;
    }
}
