/*
 * Replacement of the WQL query library class of this name (org.wbemservices.wbem.query), written
 * from this project's callers. The SELECT list of a query: it projects an instance to the
 * selected properties and those the WHERE clause reads (* keeps them all).
 */
package org.wbemservices.wbem.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.cim.CIMInstance;
import javax.cim.CIMProperty;
import javax.wbem.WBEMException;

public class SelectList
{
    private final List<String> mNames;

    /**
     * @param selected   the first names of the selected properties, null for *
     * @param whereNames the first names of the properties the WHERE clause reads
     */
    public SelectList(List<String> selected, Collection<String> whereNames)
    {
        mNames = selected;
        if (mNames != null)
        {
            mNames.addAll(whereNames);
        }
    }

    public CIMInstance apply(CIMInstance instance) throws WBEMException
    {
        if (mNames == null)
        {
            return instance;
        }
        List<CIMProperty<?>> props = new ArrayList<CIMProperty<?>>();
        for (CIMProperty<?> p : instance.getProperties())
        {
            for (String name : mNames)
            {
                if (name.equalsIgnoreCase(p.getName()))
                {
                    props.add(p);
                    break;
                }
            }
        }
        return new CIMInstance(instance.getObjectPath(), props.toArray(new CIMProperty<?>[props.size()]));
    }
}
