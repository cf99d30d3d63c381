/*
 * Replacement of javax.wbem.provider.ProviderHandle from the CIM/WBEM Java API, written from
 * this project's callers: what the hosting WBEM server hands a provider to reach the server.
 */
package javax.wbem.provider;

import javax.cim.CIMClass;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;

public interface ProviderHandle
{
    CloseableIterator<CIMClass> enumerateClasses(CIMObjectPath path, boolean deep, boolean localOnly,
        boolean includeQualifiers) throws WBEMException;

    void deliverEvent(CIMInstance indication, CIMInstance[] handlers);
}
