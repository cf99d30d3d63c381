/*
 * Replacement of javax.cim.CIMMethod from the CIM/WBEM Java API, written from this project's
 * callers: a class method with its return type, qualifiers and parameters.
 */
package javax.cim;

import java.util.Arrays;

public class CIMMethod<E> extends CIMTypedElement
{
    private static final long serialVersionUID = 1L;
    private final CIMQualifier<?>[] mQualifiers;
    private final CIMParameter<?>[] mParameters;
    private final boolean mPropagated;

    public CIMMethod(String name, CIMDataType returnType, CIMQualifier<?>[] quals, CIMParameter<?>[] params,
        boolean propagated)
    {
        super(name, returnType);
        mQualifiers = quals == null ? new CIMQualifier<?>[0] : quals;
        mParameters = params == null ? new CIMParameter<?>[0] : params;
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

    public CIMParameter<?>[] getParameters()
    {
        return mParameters;
    }

    public boolean isPropagated()
    {
        return mPropagated;
    }

    @Override
    public boolean equals(Object o)
    {
        CIMMethod<?> m = (CIMMethod<?>) (super.equals(o) ? o : null);
        return m != null && mPropagated == m.mPropagated && Arrays.equals(mQualifiers, m.mQualifiers)
            && Arrays.equals(mParameters, m.mParameters);
    }
}
