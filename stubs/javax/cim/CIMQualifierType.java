/*
 * Replacement of javax.cim.CIMQualifierType from the CIM/WBEM Java API, written from this
 * project's callers: a qualifier declaration, named by its path's object name, with scope bits
 * (see CIMScope) and flavor bits (see CIMQualifier).
 */
package javax.cim;

public class CIMQualifierType<E> extends CIMValuedElement<E>
{
    private static final long serialVersionUID = 1L;
    private final CIMObjectPath mPath;
    private final int mScope;
    private final int mFlavor;

    public CIMQualifierType(CIMObjectPath path, CIMDataType type, E value, int scope, int flavor)
    {
        super(path.getObjectName(), type, value);
        mPath = path;
        mScope = scope;
        mFlavor = flavor;
    }

    public CIMObjectPath getObjectPath()
    {
        return mPath;
    }

    public int getScope()
    {
        return mScope;
    }

    public int getFlavor()
    {
        return mFlavor;
    }

    @Override
    public boolean equals(Object o)
    {
        return super.equals(o) && mScope == ((CIMQualifierType<?>) o).mScope
            && mFlavor == ((CIMQualifierType<?>) o).mFlavor;
    }
}
