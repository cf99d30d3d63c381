/*
 * Runs the MOF compiler against an in-process WBEMClient adapter whose calls are routed to the on*
 * callbacks of the enclosing object, so overriding those callbacks decides what happens to each
 * class, instance and qualifier type the compiler hands over. parseMOF creates a ProviderClient
 * rooted at the path last given to standalone (the current directory by default) if no handle is
 * set, passes the compiler a MOFInterfaceImp, and closes it afterwards, which also closes the shared
 * handle and clears it. Class and qualifier lookups go
 * through that handle, create and modify calls go to the callbacks, and deletes, enumerations and
 * the remaining client operations do nothing, return null or throw.
 */
package com.ws.wbem.apps.common;

import com.ws.wbem.apps.mofcompiler.MOFCompiler;
import com.ws.wbem.jserver.ProviderClient;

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
import javax.wbem.client.EnumerateResponse;
import javax.wbem.client.WBEMClient;

/**
 * The embedded MOFCompiler class allows users to parse/compile MOFs
 * through a local ProviderClient.
 *
 */
public class EmbeddedMOFCompiler {

    /**
     * Set by standalone and reset to null when parseMOF closes it, so each parseMOF gets an open
     * client rooted at root.
     */
    private WBEMClient handle;

    private String root = ".";

    /**
     * The default returns the instance's own path and keeps nothing; the adapter's createInstance
     * returns whatever this returns.
     */
    public CIMObjectPath onCreateInstance(final CIMInstance instance){
        return instance.getObjectPath();
    }

    /**
     * The default discards the class; the adapter's createClass lands here.
     */
    public void onCreateClass(final CIMClass clazz){
    }

    /**
     * Needs handle to be set through standalone or parseMOF; with a null handle this throws
     * NullPointerException.
     */
    public CIMClass onGetClass(final CIMObjectPath path, final boolean localOnly, final boolean includeQualifiers) throws WBEMException {
        return handle.getClass(path, localOnly, includeQualifiers);
    }

    public CloseableIterator<CIMObjectPath> onEnumerateClassNames(final CIMObjectPath op, final boolean deep) throws WBEMException {
        return null;
    }

    /**
     * Both createQualifierType and modifyQualifierType on the adapter land here, so an override
     * sees new and redefined qualifier types alike.
     */
    public void onSetQualifierType(CIMQualifierType<?> qt){
    }

    /**
     * Any exception, including a not-found WBEMException or a NullPointerException from a null
     * handle, yields null instead of propagating.
     */
    public CIMQualifierType<?> onGetQualifierType(final CIMObjectPath op) throws WBEMException{
        CIMQualifierType<?> qt = null;
        try{
            qt = handle.getQualifierType(op);
        }catch(Exception ex) {
        }
        return qt;
    }               

    /**
     * @param files
     * @throws Exception
     */
    public void parseMOF(final String[] files) throws Exception {
        // The default client is created only when none exists, so calling standalone(path)
        // beforehand picks a different path for the ProviderClient.
        if(null == handle) {
            standalone(root);
        }
        final MOFInterfaceImp iface = new MOFInterfaceImp();
        try {
            MOFCompiler.parseMOF(files, true, iface);
        } finally {
            iface.close();
        }
    }

    public WBEMClient standalone() throws WBEMException {
        // Uses the current working directory "." as the path.
        return standalone(".");
    }

    public WBEMClient standalone(final String path) throws WBEMException {
        // Sets a JVM-wide system property before the client is built, so it stays set for the rest
        // of the process.
        System.setProperty("passAllProviderCheck", "true");
        handle = new ProviderClient(path);
        root = path;
        return handle;
    }

    /**
     * Being an inner class, it reaches the outer handle and callbacks directly; operations without
     * a callback are silently ignored, return null, or throw.
     */
    private class MOFInterfaceImp implements WBEMClient {

        /**
         * Closes the outer shared handle, not a resource of its own, and clears it; does nothing
         * else if none was created.
         */
        public void close(){
            if(handle != null)
                handle.close();
            handle = null;
        }

        public void createClass(final CIMClass cimClass) throws WBEMException {
            onCreateClass(cimClass);
        }

        public CIMObjectPath createInstance(final CIMInstance cimInstance) throws WBEMException {
            return onCreateInstance(cimInstance);
        }

        /**
         * Deletions are accepted and ignored.
         */
        public void deleteClass(final CIMObjectPath op) throws WBEMException {
        }

        public void deleteInstance(final CIMObjectPath op) throws WBEMException {
        }

        public void deleteQualifierType(final CIMObjectPath op) throws WBEMException {
        }

        /**
         * Enumerations return null rather than an empty iterator, so a caller must check for null
         * before iterating.
         */
        public CloseableIterator<CIMQualifierType<?>> enumerateQualifierTypes(final CIMObjectPath op) throws WBEMException {
            return null;
        }

        public CloseableIterator<CIMClass> enumerateClasses(final CIMObjectPath op, final boolean deep, final boolean localOnly, 
                        final boolean includeQualifiers) throws WBEMException {
            return null;
        }

        public CloseableIterator<CIMInstance> enumerateInstances(final CIMObjectPath op, final String[] propertyList) throws WBEMException {
            return null;
        }

        public CloseableIterator<CIMInstance> execQuery(final CIMObjectPath op, final String query, final String queryLanguage) throws WBEMException {
            return null;
        }

        public CIMClass getClass(final CIMObjectPath op, final boolean localOnly, final boolean includeQualifiers) throws WBEMException {
            return EmbeddedMOFCompiler.this.onGetClass(op, localOnly, includeQualifiers);
        }

        public CIMInstance getInstance(final CIMObjectPath op, final String[] propertyList) throws WBEMException {
            // Instance reads and method invocations are refused with CIM_ERR_NOT_SUPPORTED instead
            // of being ignored.
            throw new WBEMException(WBEMException.CIM_ERR_NOT_SUPPORTED);
        }

        public CIMQualifierType<?> getQualifierType(final CIMObjectPath op) throws WBEMException {
            return EmbeddedMOFCompiler.this.onGetQualifierType(op);
        }

        public Object invokeMethod(final CIMObjectPath op, final String methodName, final CIMArgument<?>[] parameters, final CIMArgument<?>[] output) throws WBEMException {
            throw new WBEMException(WBEMException.CIM_ERR_NOT_SUPPORTED);
        }

        /**
         * Class and instance modifications are accepted and ignored.
         */
        public void modifyClass(final CIMClass cimClass) throws WBEMException {
        }

        public void modifyInstance(final CIMInstance cimInstance, final String[] propertyList) throws WBEMException {
        }

        public void createQualifierType(CIMQualifierType<?> qt) throws WBEMException {
            EmbeddedMOFCompiler.this.onSetQualifierType(qt);
        }       

        public void modifyQualifierType(CIMQualifierType<?> qt) throws WBEMException {
            EmbeddedMOFCompiler.this.onSetQualifierType(qt);
        }

        /**
         * These configuration and paged-enumeration calls do nothing or return null, except
         * execQueryInstances and getInstances, which throw UnsupportedOperationException.
         */
        public void initialize(CIMObjectPath objectPath, Subject subject, Locale[] locales) throws WBEMException{}
        public void setLocales(Locale[] locales){}
        public void setProperty(String property,String value){}
        public String getProperty(String property){return null;}
        public EnumerateResponse<CIMInstance> enumerateInstances(CIMObjectPath path, String[] propertyList, String queryLanguage, String query, UnsignedInteger32 timeout, boolean continueOnError, UnsignedInteger32 maxObjects) throws WBEMException{return null;}
        public EnumerateResponse<CIMInstance> associators(CIMObjectPath path,String assocClass, String resultClass, String role, String resultRole, String[] propertyList, String queryLanguage, String query,UnsignedInteger32 timeout, boolean continueOnError, UnsignedInteger32 maxObjects) throws WBEMException{return null;}
        public EnumerateResponse<CIMInstance> references(CIMObjectPath path, String resultClass, String role, String[] propertyList, String queryLanguage, String query, UnsignedInteger32 timeout, boolean continueOnError, UnsignedInteger32 maxObjects){return null;}
        public EnumerateResponse<CIMInstance> getInstancesWithPath(CIMObjectPath path, String enumContext, UnsignedInteger32 maxObjects) throws WBEMException{return null;}
        public void closeEnumeration(CIMObjectPath path, String enumContext) throws WBEMException{}
        public EnumerateResponse<CIMInstance> execQueryInstances(CIMObjectPath path, String query, String queryLanguage, boolean continueOnError, UnsignedInteger32 timeout, boolean returnQueryResultClass, UnsignedInteger32 maxObjects, CIMClass queryResultClass) throws WBEMException{throw new UnsupportedOperationException();}
        public EnumerateResponse<CIMInstance> getInstances(CIMObjectPath path, String enumContext, UnsignedInteger32 maxObjects) throws WBEMException{throw new UnsupportedOperationException();}
        public CloseableIterator<CIMClass> associatorClasses(CIMObjectPath objectPath, String assocClass, String resultClass, String role, String resultRole, boolean includeClassOrigin) throws WBEMException{return null;}
        public CloseableIterator<CIMInstance> associatorInstances(CIMObjectPath objectPath, String assocClass, String resultClass, String role, String resultRole, String[] propertyList) throws WBEMException{return null;}
        public CloseableIterator<CIMClass> referenceClasses(CIMObjectPath objectPath, String resultClass, String role, boolean includeClassOrigin) throws WBEMException{return null;}
        public CloseableIterator<CIMInstance> referenceInstances(CIMObjectPath objectPath, String resultClass, String role, String[] propertyList) throws WBEMException{return null;}      
    }

}
