/*
 * Replacement of javax.wbem.client.WBEMClient from the CIM/WBEM Java API, written from this
 * project's callers: the client operations of a WBEM server connection, exactly the ones this
 * project's implementations (WBEMClientLogger, EmbeddedMOFCompiler's adapter) provide.
 */
package javax.wbem.client;

import java.util.Locale;

import javax.cim.CIMArgument;
import javax.cim.CIMClass;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMQualifierType;
import javax.cim.UnsignedInteger32;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;

/**
 * Declares the client operations of a WBEM server connection used in this project; unlike
 * javax.wbem.client.WBEMClient of the CIM/WBEM Java API, it leaves out the calls that return only
 * object paths, such as enumerateClassNames, enumerateInstanceNames, associatorNames and
 * referenceNames.
 */
public interface WBEMClient
{
    CloseableIterator<CIMClass> associatorClasses(CIMObjectPath path, String assocClass, String resultClass,
        String role, String resultRole, boolean includeClassOrigin) throws WBEMException;

    CloseableIterator<CIMInstance> associatorInstances(CIMObjectPath path, String assocClass, String resultClass,
        String role, String resultRole, String[] propertyList) throws WBEMException;

    EnumerateResponse<CIMInstance> associators(CIMObjectPath path, String assocClass, String resultClass,
        String role, String resultRole, String[] propertyList, String queryLanguage, String query,
        UnsignedInteger32 timeout, boolean continueOnError, UnsignedInteger32 maxObjects) throws WBEMException;

    void close();

    void closeEnumeration(CIMObjectPath path, String enumContext) throws WBEMException;

    void createClass(CIMClass cimClass) throws WBEMException;

    CIMObjectPath createInstance(CIMInstance instance) throws WBEMException;

    void createQualifierType(CIMQualifierType<?> qualifierType) throws WBEMException;

    void deleteClass(CIMObjectPath path) throws WBEMException;

    void deleteInstance(CIMObjectPath path) throws WBEMException;

    void deleteQualifierType(CIMObjectPath path) throws WBEMException;

    CloseableIterator<CIMClass> enumerateClasses(CIMObjectPath path, boolean deep, boolean localOnly,
        boolean includeQualifiers) throws WBEMException;

    CloseableIterator<CIMInstance> enumerateInstances(CIMObjectPath path, String[] propertyList)
        throws WBEMException;

    EnumerateResponse<CIMInstance> enumerateInstances(CIMObjectPath path, String[] propertyList,
        String queryLanguage, String query, UnsignedInteger32 timeout, boolean continueOnError,
        UnsignedInteger32 maxObjects) throws WBEMException;

    CloseableIterator<CIMQualifierType<?>> enumerateQualifierTypes(CIMObjectPath path) throws WBEMException;

    CloseableIterator<CIMInstance> execQuery(CIMObjectPath path, String query, String queryLanguage)
        throws WBEMException;

    EnumerateResponse<CIMInstance> execQueryInstances(CIMObjectPath path, String query, String queryLanguage,
        boolean continueOnError, UnsignedInteger32 timeout, boolean returnQueryResultClass,
        UnsignedInteger32 maxObjects, CIMClass queryResultClass) throws WBEMException;

    CIMClass getClass(CIMObjectPath path, boolean localOnly, boolean includeQualifiers) throws WBEMException;

    CIMInstance getInstance(CIMObjectPath path, String[] propertyList) throws WBEMException;

    EnumerateResponse<CIMInstance> getInstances(CIMObjectPath path, String enumContext,
        UnsignedInteger32 maxObjects) throws WBEMException;

    EnumerateResponse<CIMInstance> getInstancesWithPath(CIMObjectPath path, String enumContext,
        UnsignedInteger32 maxObjects) throws WBEMException;

    String getProperty(String key);

    CIMQualifierType<?> getQualifierType(CIMObjectPath path) throws WBEMException;

    void initialize(CIMObjectPath path, Subject subject, Locale[] locales) throws WBEMException;

    Object invokeMethod(CIMObjectPath path, String methodName, CIMArgument<?>[] input, CIMArgument<?>[] output)
        throws WBEMException;

    void modifyClass(CIMClass cimClass) throws WBEMException;

    void modifyInstance(CIMInstance instance, String[] propertyList) throws WBEMException;

    void modifyQualifierType(CIMQualifierType<?> qualifierType) throws WBEMException;

    CloseableIterator<CIMClass> referenceClasses(CIMObjectPath path, String resultClass, String role,
        boolean includeClassOrigin) throws WBEMException;

    CloseableIterator<CIMInstance> referenceInstances(CIMObjectPath path, String resultClass, String role,
        String[] propertyList) throws WBEMException;

    EnumerateResponse<CIMInstance> references(CIMObjectPath path, String resultClass, String role,
        String[] propertyList, String queryLanguage, String query, UnsignedInteger32 timeout,
        boolean continueOnError, UnsignedInteger32 maxObjects) throws WBEMException;

    void setLocales(Locale[] locales);

    void setProperty(String key, String value);
}
