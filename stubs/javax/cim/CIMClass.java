/*
 * Replacement of javax.cim.CIMClass from the CIM/WBEM Java API, written from this project's
 * callers: a class named by its path's object name, with superclass, qualifiers, properties and
 * methods.
 */
package javax.cim;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class CIMClass extends CIMElement
{
    private static final long serialVersionUID = 1L;
    private final CIMObjectPath mPath;
    private final String mSuperClass;
    private final CIMQualifier<?>[] mQualifiers;
    private final CIMClassProperty<?>[] mProperties;
    private final CIMMethod<?>[] mMethods;
    private final boolean mAssociation;
    private final boolean mAbstract;

    public CIMClass(CIMObjectPath path, String superClass, CIMQualifier<?>[] quals, CIMClassProperty<?>[] props,
        CIMMethod<?>[] methods, boolean isAssociation, boolean isAbstract)
    {
        super(path.getObjectName());
        mPath = path;
        mSuperClass = superClass;
        mQualifiers = quals == null ? new CIMQualifier<?>[0] : quals;
        mProperties = props == null ? new CIMClassProperty<?>[0] : props;
        mMethods = methods == null ? new CIMMethod<?>[0] : methods;
        mAssociation = isAssociation;
        mAbstract = isAbstract;
    }

    public String getSuperClassName()
    {
        return mSuperClass;
    }

    public CIMObjectPath getObjectPath()
    {
        return mPath;
    }

    public CIMQualifier<?>[] getQualifiers()
    {
        return mQualifiers;
    }

    public int getQualifierCount()
    {
        return mQualifiers.length;
    }

    public CIMClassProperty<?>[] getProperties()
    {
        return mProperties;
    }

    public int getPropertyCount()
    {
        return mProperties.length;
    }

    public CIMMethod<?>[] getMethods()
    {
        return mMethods;
    }

    public int getMethodCount()
    {
        return mMethods.length;
    }

    public boolean isAssociation()
    {
        return mAssociation;
    }

    /**
     * A copy of this class; with localOnly the propagated properties and methods are left out,
     * and without includeQualifiers the class qualifiers are.
     */
    public CIMClass filterProperties(boolean localOnly, boolean includeQualifiers)
    {
        List<CIMClassProperty<?>> props = new ArrayList<CIMClassProperty<?>>();
        for (CIMClassProperty<?> p : mProperties)
        {
            if (!localOnly || !p.isPropagated())
            {
                props.add(p);
            }
        }
        List<CIMMethod<?>> methods = new ArrayList<CIMMethod<?>>();
        for (CIMMethod<?> m : mMethods)
        {
            if (!localOnly || !m.isPropagated())
            {
                methods.add(m);
            }
        }
        return new CIMClass(mPath, mSuperClass, includeQualifiers ? mQualifiers : null,
            props.toArray(new CIMClassProperty<?>[props.size()]), methods.toArray(new CIMMethod<?>[methods.size()]),
            mAssociation, mAbstract);
    }

    @Override
    public boolean equals(Object o)
    {
        if (!super.equals(o))
        {
            return false;
        }
        CIMClass c = (CIMClass) o;
        return Objects.equals(mPath, c.mPath) && Objects.equals(mSuperClass, c.mSuperClass)
            && mAssociation == c.mAssociation && mAbstract == c.mAbstract && Arrays.equals(mQualifiers, c.mQualifiers)
            && Arrays.equals(mProperties, c.mProperties) && Arrays.equals(mMethods, c.mMethods);
    }
}
