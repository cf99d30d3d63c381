/*
 * Replacement of javax.cim.CIMArgument from the CIM/WBEM Java API, written from this project's
 * callers: a named, typed method argument.
 */
package javax.cim;

public class CIMArgument<E> extends CIMValuedElement<E>
{
    private static final long serialVersionUID = 1L;

    public CIMArgument(String name, CIMDataType type, E value)
    {
        super(name, type, value);
    }
}
