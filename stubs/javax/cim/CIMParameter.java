/*
 * Replacement of javax.cim.CIMParameter from the CIM/WBEM Java API, written from this project's
 * callers: a typed method parameter with qualifiers.
 */
package javax.cim;

import java.util.Arrays;

public class CIMParameter<E> extends CIMTypedElement
{
    private static final long serialVersionUID = 1L;
    private final CIMQualifier<?>[] mQualifiers;

    public CIMParameter(String name, CIMDataType type, CIMQualifier<?>[] quals)
    {
        super(name, type);
        mQualifiers = quals == null ? new CIMQualifier<?>[0] : quals;
    }

    public CIMQualifier<?>[] getQualifiers()
    {
        return mQualifiers;
    }

    public int getQualifierCount()
    {
        return mQualifiers.length;
    }

    @Override
    public boolean equals(Object o)
    {
        return super.equals(o) && Arrays.equals(mQualifiers, ((CIMParameter<?>) o).mQualifiers);
    }
}
