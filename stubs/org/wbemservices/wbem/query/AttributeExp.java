/*
 * Replacement of the WQL query library class of this name (org.wbemservices.wbem.query), written
 * from this project's callers. A name in a query: the class of a FROM clause, or a property
 * name or name.name path into embedded instances, looked up ignoring case.
 */
package org.wbemservices.wbem.query;

import javax.cim.CIMInstance;

public class AttributeExp
{
    private final String mClassName;
    private final String mAttrName;

    public AttributeExp(String className, String attrName)
    {
        mClassName = className;
        mAttrName = attrName;
    }

    public String getAttrClassName()
    {
        return mClassName;
    }

    public String getAttrName()
    {
        return mAttrName;
    }

    /** @return the value the path names in the instance, null when a step is missing */
    Object apply(CIMInstance instance)
    {
        Object value = instance;
        for (String name : mAttrName.split("\\."))
        {
            if (!(value instanceof CIMInstance))
            {
                return null;
            }
            value = ((CIMInstance) value).getPropertyValue(name);
        }
        return value;
    }
}
