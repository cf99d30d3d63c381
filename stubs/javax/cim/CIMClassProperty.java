/*
 * Replacement of javax.cim.CIMClassProperty from the CIM/WBEM Java API, written from this
 * project's callers: a property declared in a class, with qualifiers and a propagated flag.
 */
package javax.cim;

import java.util.Arrays;

public class CIMClassProperty<E> extends CIMProperty<E>
{
    private static final long serialVersionUID = 1L;
    private final CIMQualifier<?>[] mQualifiers;
    private final boolean mPropagated;

    public CIMClassProperty(String name, CIMDataType type, E value, CIMQualifier<?>[] quals, boolean key,
        boolean propagated)
    {
        super(name, type, value, key);
        mQualifiers = quals == null ? new CIMQualifier<?>[0] : quals;
        mPropagated = propagated;
    }

    public CIMQualifier<?>[] getQualifiers()
    {
        return mQualifiers;
    }

    public int getQualifierCount()
    {
        return mQualifiers.length;
    }

    public boolean isPropagated()
    {
        return mPropagated;
    }

    @Override
    public boolean equals(Object o)
    {
        return super.equals(o) && mPropagated == ((CIMClassProperty<?>) o).mPropagated
            && Arrays.equals(mQualifiers, ((CIMClassProperty<?>) o).mQualifiers);
    }
}
