/*
 * Replacement of javax.cim.CIMTypedElement from the CIM/WBEM Java API, written from this
 * project's callers: a named element with a CIM data type.
 */
package javax.cim;

import java.util.Objects;

public abstract class CIMTypedElement extends CIMElement
{
    private static final long serialVersionUID = 1L;
    private final CIMDataType mType;

    protected CIMTypedElement(String name, CIMDataType type)
    {
        super(name);
        mType = type;
    }

    public CIMDataType getDataType()
    {
        return mType;
    }

    @Override
    public boolean equals(Object o)
    {
        return super.equals(o) && Objects.equals(mType, ((CIMTypedElement) o).mType);
    }
}
