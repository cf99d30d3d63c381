/*
 * Tests WBEMServerNamespace against a WBEMClient built as a dynamic proxy, which answers from
 * canned instances chosen by operation name and class name. Each call is recorded in mCalls, so a
 * test can assert which operations ran and in what order. mInput captures the method input,
 * mReturnCode sets the method's return code, and mNoServerNamespaceClass makes
 * CIM_WBEMServerNamespace unknown everywhere. The interop property is set to test/interop before
 * each test and cleared after it, and the recorded calls show the lookups going to that namespace.
 */
package com.ws.utilities.wbem.client;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger32;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.client.WBEMClient;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class WBEMServerNamespaceTest {
    /**
     * Every test sets this property, so the interop lookups go to test/interop, and clears it
     * afterwards so no value carries over to other tests.
     */
    private static final String INTEROP_PROPERTY = "com.ws.wbem.jserver.interopNamespace";
    /**
     * The mocked invokeMethod hands back this path in its out argument, so the result of
     * createNamespace can be compared with it.
     */
    private static final CIMObjectPath NEW_NAMESPACE =
        new CIMObjectPath("test/interop:CIM_WBEMServerNamespace.Name=\"root/new\"");

    /** Each call the client received: operation and path. */
    private final List<String> mCalls = new ArrayList<String>();
    /**
     * Input arguments of the last invokeMethod call, kept so the test can inspect the namespace
     * template that was sent.
     */
    private CIMArgument<?>[] mInput;
    /**
     * Return value of the mocked invokeMethod. It is zero unless a test sets it, and 2 makes
     * createNamespace answer null.
     */
    private int mReturnCode;
    /**
     * When true, enumerating CIM_WBEMServerNamespace fails with CIM_ERR_INVALID_CLASS in every
     * namespace, which drives the fallback to CIM_Namespace.
     */
    private boolean mNoServerNamespaceClass;

    @BeforeEach
    void setInterop() {
        System.setProperty(INTEROP_PROPERTY, "test/interop");
    }

    @AfterEach
    void clearInterop() {
        System.clearProperty(INTEROP_PROPERTY);
    }

    private static CIMInstance instance(String path, String name) {
        return new CIMInstance(new CIMObjectPath(path),
            new CIMProperty<?>[] { new CIMProperty<String>("Name", CIMDataType.STRING_T, name, true) });
    }

    /**
     * Wraps a fixed array as a CloseableIterator whose close does nothing and which reports no
     * pending exception.
     */
    private static CloseableIterator<CIMInstance> iterator(CIMInstance... instances) {
        Iterator<CIMInstance> it = Arrays.asList(instances).iterator();
        return new CloseableIterator<CIMInstance>() {
            public boolean hasNext() { return it.hasNext(); }
            public CIMInstance next() { return it.next(); }
            public void close() { }
            public WBEMException getWBEMException() { return null; }
        };
    }

    /**
     * A client bound to root/cimv2 of a server with one CIM_WBEMServer and the namespaces root/cimv2,
     * root/test and root/new2, listed in every other namespace.
     */
    private WBEMClient client() {
        return (WBEMClient) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WBEMClient.class },
            (proxy, method, args) -> {
                // Every mocked operation takes the object path first. A path without a namespace
                // counts as root/cimv2, the namespace the client is bound to.
                CIMObjectPath path = (CIMObjectPath) args[0];
                String ns = path.getNamespace() == null ? "root/cimv2" : path.getNamespace();
                mCalls.add(method.getName() + " " + path);
                // Dispatch uses only the method name and class name, so the keys and namespace of
                // the path don't change the answer. Anything unlisted fails with
                // CIM_ERR_NOT_SUPPORTED, carrying the calls made so far.
                switch (method.getName() + " " + path.getObjectName()) {
                    case "enumerateInstances CIM_WBEMServer":
                        return iterator(instance("test/interop:CIM_ObjectManager.Name=\"ws\"", "ws"));
                    case "enumerateInstances CIM_WBEMServerNamespace":
                        // root/cimv2 never has the class, so a lookup there fails the way a server
                        // lacking the class would.
                        if (mNoServerNamespaceClass || ns.equals("root/cimv2")) {
                            throw new WBEMException(WBEMException.CIM_ERR_INVALID_CLASS);
                        }
                        // The returned paths carry the namespace that was queried, which lets a
                        // test check where deleteNamespace deletes.
                        return iterator(
                            instance(ns + ":CIM_WBEMServerNamespace.Name=\"root/cimv2\"", "root/cimv2"),
                            instance(ns + ":CIM_WBEMServerNamespace.Name=\"root/test\"", "root/test"),
                            instance(ns + ":CIM_WBEMServerNamespace.Name=\"root/new2\"", "root/new2"));
                    case "enumerateInstances CIM_Namespace":
                        return iterator(instance("test/interop:CIM_Namespace.Name=\"root/old\"", "root/old"));
                    case "invokeMethod CIM_ObjectManager":
                        // args[2] is the input and args[3] is the output array the caller
                        // allocates. Slot 0 receives the new namespace path.
                        mInput = (CIMArgument<?>[]) args[2];
                        CIMArgument<?>[] out = (CIMArgument<?>[]) args[3];
                        out[0] = new CIMArgument<CIMObjectPath>("Namespace",
                            new CIMDataType("CIM_WBEMServerNamespace"), NEW_NAMESPACE);
                        return new UnsignedInteger32(mReturnCode);
                    case "deleteInstance CIM_WBEMServerNamespace":
                        return null;
                    default:
                        throw new WBEMException(WBEMException.CIM_ERR_NOT_SUPPORTED, mCalls.toString());
                }
            });
    }

    @Test
    void createNamespaceInvokesTheServerMethodWithTheTemplate() throws Exception {
        CIMObjectPath created = WBEMServerNamespace.createNamespace(client(),
            new CIMObjectPath("test/interop:CIM_WBEMServer"), "root/new");
        System.out.println("WBEMServerNamespace.createNamespace: " + mCalls + " input " + Arrays.toString(mInput)
            + " -> " + created);
        assertEquals(NEW_NAMESPACE, created);
        // Exactly two calls are expected. The first finds the CIM_WBEMServer instance; the second
        // invokes the method on the CIM_ObjectManager path that enumeration returned, not on the
        // path passed in.
        assertEquals(Arrays.asList("enumerateInstances test/interop:CIM_WBEMServer",
            "invokeMethod test/interop:CIM_ObjectManager.Name=\"ws\""), mCalls);
        assertEquals("NamespaceTemplate", mInput[0].getName());
        CIMInstance template = (CIMInstance) mInput[0].getValue();
        assertEquals("CIM_WBEMServerNamespace", template.getClassName());
        assertEquals("root/new", template.getPropertyValue("Name"));

        // A non-zero return code makes createNamespace answer null rather than throw.
        mReturnCode = 2;
        assertNull(WBEMServerNamespace.createNamespace(client(), new CIMObjectPath("test/interop:X"), "root/new"));
    }

    @Test
    void deleteNamespaceDeletesOnlyTheMatchingInstanceInTheNamespaceGiven() throws Exception {
        new WBEMServerNamespace().deleteNamespace(client(), "root/interop", "root/new2");
        System.out.println("WBEMServerNamespace.deleteNamespace: " + mCalls);
        // Enumerations are dropped so that only deletes are compared. Of the three listed
        // namespaces, only root/new2 is deleted, and in root/interop as given.
        mCalls.removeIf(c -> c.startsWith("enumerateInstances"));
        assertEquals(Arrays.asList("deleteInstance root/interop:CIM_WBEMServerNamespace.Name=\"root/new2\""), mCalls);
    }

    @Test
    void enumerateNamespacesFallsBackToCimNamespace() throws Exception {
        CIMObjectPath cop = new CIMObjectPath("root/cimv2:CIM_ComputerSystem");
        // With the class present, the listing comes back; only its first two names are checked.
        CIMInstance[] found = new WBEMServerNamespace().enumerateNamespaces(client(), cop);
        assertEquals(Arrays.asList("root/cimv2", "root/test"),
            Arrays.asList(found[0].getPropertyValue("Name"), found[1].getPropertyValue("Name")));

        mNoServerNamespaceClass = true;
        mCalls.clear();
        // With the class now unknown, the same call has to fall back.
        found = new WBEMServerNamespace().enumerateNamespaces(client(), cop);
        System.out.println("WBEMServerNamespace.enumerateNamespaces fallback: " + mCalls + " -> "
            + Arrays.toString(found));
        // The fallback tries CIM_WBEMServerNamespace first and then CIM_Namespace, both in
        // test/interop, and returns the single root/old instance.
        assertEquals(Arrays.asList("enumerateInstances test/interop:CIM_WBEMServerNamespace",
            "enumerateInstances test/interop:CIM_Namespace"), mCalls);
        assertEquals(1, found.length);
        assertEquals("root/old", found[0].getPropertyValue("Name"));
    }

    @Test
    void namespaceExistLooksInTheInteropNamespace() {
        assertTrue(WBEMServerNamespace.namespaceExist(client(), new CIMObjectPath("root/test:CIM_Foo")));
        // root/none is not among the listed namespaces, so the answer is false.
        assertFalse(WBEMServerNamespace.namespaceExist(client(), new CIMObjectPath("root/none:CIM_Foo")));
        mNoServerNamespaceClass = true;
        // With the class missing, namespaceExist answers false instead of throwing. It also makes
        // no CIM_Namespace call: every recorded call is the same enumeration in test/interop.
        assertFalse(WBEMServerNamespace.namespaceExist(client(), new CIMObjectPath("root/test:CIM_Foo")));
        System.out.println("WBEMServerNamespace.namespaceExist: " + mCalls + " -> true, false, false");
        assertTrue(mCalls.stream().allMatch(c -> c.equals("enumerateInstances test/interop:CIM_WBEMServerNamespace")));
    }
}
