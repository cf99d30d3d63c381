package com.ws.utilities.wbem.client;

import com.ws.wbem.jserver.JServerProperties;

import java.util.ArrayList;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger32;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.client.WBEMClient;

/**
 * A little Helper to Create/Delete/Enumerate Namespaces
 *
 */
public class WBEMServerNamespace {

    /**
     * Creates a Namespace. Requires that the WBEMServer supports the CIM_WBEMServerNamespace
     *
     * @param wbem Remote Connection
     * @param cop path whose namespace holds the CIM_WBEMServer instance.
     * @param namespaceName name of the namespace to be created.
     * @return CIMObjectPath of the Created Namespace, null if it could not be created
     */
    public static CIMObjectPath createNamespace(WBEMClient wbem, CIMObjectPath cop, String namespaceName)
            throws WBEMException {

        //Namespace Instances
        CloseableIterator<CIMInstance> ii = wbem.enumerateInstances(new CIMObjectPath(cop.getScheme(), cop.getHost(), cop.getPort(), cop.getNamespace(), "CIM_WBEMServer", null), null);
        CIMInstance inst = null;

        while (null != ii && ii.hasNext()) {
            inst = ii.next();
        }
        if (null != ii) {
            ii.close();
        }

        if (null != inst) {
            CIMObjectPath inReference = inst.getObjectPath();
            CIMInstance tmpl = generateDefaultNamespaceTemplate(namespaceName);
            CIMArgument[] in = new CIMArgument[]{new CIMArgument("NamespaceTemplate", CIMDataType.OBJECT_T, tmpl)};
            CIMArgument[] out = new CIMArgument[]{new CIMArgument("Namespace", new CIMDataType("CIM_WBEMServerNamespace"), null), new CIMArgument("Errors", CIMDataType.OBJECT_ARRAY_T, null)};

            //Invokes the method
            UnsignedInteger32 rc = (UnsignedInteger32) wbem.invokeMethod(inReference, "CreateWBEMServerNamespace", in, out);

            if (0 == rc.intValue()) {
                for (CIMArgument outArg : out) {
                    if ("Namespace".equalsIgnoreCase(outArg.getName())) {
                        return (CIMObjectPath) outArg.getValue();
                    }
                }
            }
        }

        return null;
    }

    private static CIMInstance generateDefaultNamespaceTemplate(String namespaceName) {
        // Set all properties
        CIMProperty[] cps = {
            new CIMProperty("Name", CIMDataType.STRING_T, namespaceName),
            new CIMProperty("Caption", CIMDataType.STRING_T, namespaceName + " caption"),
            new CIMProperty("ElementName", CIMDataType.STRING_T, namespaceName + " element name")
        };

        //Creating stand alone CIMInstance
        CIMObjectPath cop = new CIMObjectPath("CIM_WBEMServerNamespace");
        return new CIMInstance(cop, cps);
    }

    public void deleteNamespace(WBEMClient wbem, String namespace, String namespaceName)
            throws WBEMException {
        if (null != namespaceName) {
            //Namespace Instances
            CloseableIterator<CIMInstance> ii = wbem.enumerateInstances(new CIMObjectPath(null, null, null, namespace, "CIM_WBEMServerNamespace", null), null);

            while (ii.hasNext()) {
                CIMInstance inst = ii.next();
                if (namespaceName.equals(inst.getPropertyValue("Name"))) {
                    // Delete the matching namespace instance
                    wbem.deleteInstance(inst.getObjectPath());
                }
            }
            ii.close();
        }
    }

    /**
     * Enumerates all Namespaces
     *
     * @param wbem Remote Connection
     * @param cop Connection Object path.
     * @return Array of CIMInstance of namespaces
     */
    public CIMInstance[] enumerateNamespaces(WBEMClient wbem, CIMObjectPath cop)
            throws WBEMException {
        ArrayList<CIMInstance> namespaces = new ArrayList<CIMInstance>();
        CIMObjectPath cimPath;
        CloseableIterator<CIMInstance> ii;
        // query interop namespace
        cimPath = new CIMObjectPath(cop.getScheme(), cop.getHost(), cop.getPort(), JServerProperties.getInteropNamespace(), "CIM_WBEMServerNamespace", null);
        try {
            ii = wbem.enumerateInstances(cimPath, null);

            while (ii.hasNext()) {
                namespaces.add(ii.next());
            }
            ii.close();
        } catch (Exception e) {
            // query interop namespace
            cimPath = new CIMObjectPath(cop.getScheme(), cop.getHost(), cop.getPort(), JServerProperties.getInteropNamespace(), "CIM_Namespace", null);
            ii = wbem.enumerateInstances(cimPath, null);

            while (ii.hasNext()) {
                namespaces.add(ii.next());
            }
            ii.close();
        }

        CIMInstance[] rc = new CIMInstance[namespaces.size()];
        namespaces.toArray(rc);

        return rc;
    }

    /**
     * Checks if namespace exists
     *
     * @param wbem Remote Connection
     * @param cop Connection Object path.
     * @return true if namespace exists; otherwise false.
     */
    public static boolean namespaceExist(WBEMClient wbem, CIMObjectPath cop) {
        CloseableIterator<CIMInstance> ii;

        // query interop namespace
        CIMObjectPath cimPath = new CIMObjectPath(cop.getScheme(), cop.getHost(), cop.getPort(), JServerProperties.getInteropNamespace(), "CIM_WBEMServerNamespace", null);
        try {
            ii = wbem.enumerateInstances(cimPath, null);

            while (ii.hasNext()) {
                CIMInstance inst = ii.next();
                if (cop.getNamespace().equals(inst.getPropertyValue("Name"))) {
                    ii.close();
                    return true;
                }
            }
            ii.close();
            // We iterated all WBEMServerNamespace and could not find a match
            return false;
        } catch (WBEMException ex) {
            // error enumerating WBEMServerNamespace, this namespace probably does not exist
            return false;
        }
    }
}
