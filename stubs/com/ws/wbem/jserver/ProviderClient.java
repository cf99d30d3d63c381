/*
 * Plain stand-in for the WBEM server's in-process client, which is not part of this library.
 * It is a WBEMClient over an in-memory repository of classes and qualifier types rooted at the
 * given path: it answers class and qualifier type lookups from what was created through it,
 * and every other operation with CIM_ERR_NOT_SUPPORTED. close() keeps it usable.
 */
package com.ws.wbem.jserver;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.cim.CIMArgument;
import javax.cim.CIMClass;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMQualifierType;
import javax.cim.UnsignedInteger32;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.client.EnumerateResponse;
import javax.wbem.client.WBEMClient;

public class ProviderClient implements WBEMClient
{
    private final String mRoot;
    private final Map<String, CIMClass> mClasses = new ConcurrentHashMap<String, CIMClass>();
    private final Map<String, CIMQualifierType<?>> mQualifierTypes = new ConcurrentHashMap<String, CIMQualifierType<?>>();

    public ProviderClient(String root) throws WBEMException
    {
        mRoot = root;
    }

    private static String key(CIMObjectPath path)
    {
        return path.getObjectName().toLowerCase();
    }

    private WBEMException notFound(CIMObjectPath path)
    {
        return new WBEMException(WBEMException.CIM_ERR_NOT_FOUND, path + " not found in the repository at " + mRoot);
    }

    private static WBEMException notSupported()
    {
        return new WBEMException(WBEMException.CIM_ERR_NOT_SUPPORTED);
    }

    public void createClass(CIMClass cimClass) throws WBEMException
    {
        // A class already stored under the same object name, in any letter case and any namespace,
        // is silently replaced in this stub, and the superclass is not looked up; a WBEM server's
        // CreateClass operation instead fails with CIM_ERR_ALREADY_EXISTS for a class that exists.
        mClasses.put(key(cimClass.getObjectPath()), cimClass);
    }

    public CIMClass getClass(CIMObjectPath path, boolean localOnly, boolean includeQualifiers) throws WBEMException
    {
        CIMClass c = mClasses.get(key(path));
        if (c == null)
        {
            throw notFound(path);
        }
        // Without includeQualifiers, filterProperties drops only the class's own qualifiers here,
        // so property and method qualifiers still come back; the DMTF GetClass operation leaves
        // out the qualifiers of the class's elements as well.
        return localOnly || !includeQualifiers ? c.filterProperties(localOnly, includeQualifiers) : c;
    }

    public void createQualifierType(CIMQualifierType<?> qt) throws WBEMException
    {
        mQualifierTypes.put(key(qt.getObjectPath()), qt);
    }

    public CIMQualifierType<?> getQualifierType(CIMObjectPath path) throws WBEMException
    {
        CIMQualifierType<?> qt = mQualifierTypes.get(key(path));
        if (qt == null)
        {
            throw notFound(path);
        }
        return qt;
    }

    public void close()
    {
    }

    public CloseableIterator<CIMClass> associatorClasses(CIMObjectPath p, String a, String r, String ro, String rr, boolean c) throws WBEMException { throw notSupported(); }
    public CloseableIterator<CIMInstance> associatorInstances(CIMObjectPath p, String a, String r, String ro, String rr, String[] l) throws WBEMException { throw notSupported(); }
    public EnumerateResponse<CIMInstance> associators(CIMObjectPath p, String a, String r, String ro, String rr, String[] l, String ql, String q, UnsignedInteger32 t, boolean c, UnsignedInteger32 m) throws WBEMException { throw notSupported(); }
    public void closeEnumeration(CIMObjectPath p, String ctx) throws WBEMException { throw notSupported(); }
    public CIMObjectPath createInstance(CIMInstance i) throws WBEMException { throw notSupported(); }
    public void deleteClass(CIMObjectPath p) throws WBEMException { throw notSupported(); }
    public void deleteInstance(CIMObjectPath p) throws WBEMException { throw notSupported(); }
    public void deleteQualifierType(CIMObjectPath p) throws WBEMException { throw notSupported(); }
    public CloseableIterator<CIMClass> enumerateClasses(CIMObjectPath p, boolean d, boolean lo, boolean q) throws WBEMException { throw notSupported(); }
    public CloseableIterator<CIMInstance> enumerateInstances(CIMObjectPath p, String[] l) throws WBEMException { throw notSupported(); }
    public EnumerateResponse<CIMInstance> enumerateInstances(CIMObjectPath p, String[] l, String ql, String q, UnsignedInteger32 t, boolean c, UnsignedInteger32 m) throws WBEMException { throw notSupported(); }
    public CloseableIterator<CIMQualifierType<?>> enumerateQualifierTypes(CIMObjectPath p) throws WBEMException { throw notSupported(); }
    public CloseableIterator<CIMInstance> execQuery(CIMObjectPath p, String q, String ql) throws WBEMException { throw notSupported(); }
    public EnumerateResponse<CIMInstance> execQueryInstances(CIMObjectPath p, String q, String ql, boolean c, UnsignedInteger32 t, boolean r, UnsignedInteger32 m, CIMClass k) throws WBEMException { throw notSupported(); }
    public CIMInstance getInstance(CIMObjectPath p, String[] l) throws WBEMException { throw notSupported(); }
    public EnumerateResponse<CIMInstance> getInstances(CIMObjectPath p, String ctx, UnsignedInteger32 m) throws WBEMException { throw notSupported(); }
    public EnumerateResponse<CIMInstance> getInstancesWithPath(CIMObjectPath p, String ctx, UnsignedInteger32 m) throws WBEMException { throw notSupported(); }
    public String getProperty(String key) { return null; }
    public void initialize(CIMObjectPath p, Subject s, Locale[] l) throws WBEMException { throw notSupported(); }
    public Object invokeMethod(CIMObjectPath p, String m, CIMArgument<?>[] in, CIMArgument<?>[] out) throws WBEMException { throw notSupported(); }
    public void modifyClass(CIMClass c) throws WBEMException { throw notSupported(); }
    public void modifyInstance(CIMInstance i, String[] l) throws WBEMException { throw notSupported(); }
    public void modifyQualifierType(CIMQualifierType<?> qt) throws WBEMException { throw notSupported(); }
    public CloseableIterator<CIMClass> referenceClasses(CIMObjectPath p, String r, String ro, boolean c) throws WBEMException { throw notSupported(); }
    public CloseableIterator<CIMInstance> referenceInstances(CIMObjectPath p, String r, String ro, String[] l) throws WBEMException { throw notSupported(); }
    public EnumerateResponse<CIMInstance> references(CIMObjectPath p, String r, String ro, String[] l, String ql, String q, UnsignedInteger32 t, boolean c, UnsignedInteger32 m) throws WBEMException { throw notSupported(); }
    public void setLocales(Locale[] l) { }
    /**
     * Properties set here are dropped in this stub, and getProperty above gives null for every
     * key, so a value passed in is never read back, unlike a WBEMClient that stores its
     * properties.
     */
    public void setProperty(String key, String value) { }
}
