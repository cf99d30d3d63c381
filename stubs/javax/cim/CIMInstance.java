/*
 * Replacement of javax.cim.CIMInstance from the CIM/WBEM Java API, written from this project's
 * callers: an instance of a class, named by its path, holding properties; lookups by property
 * name ignore case.
 */
package javax.cim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class CIMInstance implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final CIMObjectPath mPath;
    private final CIMProperty<?>[] mProperties;

    public CIMInstance(CIMObjectPath path, CIMProperty<?>[] props)
    {
        mPath = path;
        mProperties = props == null ? new CIMProperty<?>[0] : props;
    }

    public CIMObjectPath getObjectPath()
    {
        return mPath;
    }

    public String getClassName()
    {
        return mPath.getObjectName();
    }

    public CIMProperty<?>[] getProperties()
    {
        return mProperties;
    }

    public int getPropertyCount()
    {
        return mProperties.length;
    }

    public CIMProperty<?> getProperty(String name)
    {
        return CIMElement.find(mProperties, name);
    }

    public Object getPropertyValue(String name)
    {
        CIMProperty<?> p = getProperty(name);
        return p == null ? null : p.getValue();
    }

    public CIMProperty<?>[] getKeys()
    {
        List<CIMProperty<?>> keys = new ArrayList<CIMProperty<?>>();
        for (CIMProperty<?> p : mProperties)
        {
            if (p.isKey())
            {
                keys.add(p);
            }
        }
        return keys.toArray(new CIMProperty<?>[keys.size()]);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof CIMInstance && Objects.equals(mPath, ((CIMInstance) o).mPath)
            && Arrays.equals(mProperties, ((CIMInstance) o).mProperties);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(mPath);
    }

    @Override
    public String toString()
    {
        return "instance of " + getClassName() + " " + Arrays.toString(mProperties);
    }
}
