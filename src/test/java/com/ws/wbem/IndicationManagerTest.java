/*
 * Tests IndicationManager, which accepts subscription filters written as WQL, keeps the handlers
 * of each active filter, and delivers indications through a ProviderHandle to the handlers whose
 * filters match. The handle is a dynamic proxy. Its enumerateClasses answers the subclass lookup,
 * and every other call is taken as a delivery, recorded in mDelivered. An instance filter must
 * name an enabled indication type or a subclass of one and test the source instance with ISA. A
 * process filter must match a query registered beforehand, and queries compare case-insensitively.
 */
package com.ws.wbem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.cim.CIMClass;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;
import javax.cim.UnsignedInteger64;
import javax.cim.UnsignedInteger8;
import javax.wbem.WBEMException;
import javax.wbem.provider.ProviderHandle;

import org.junit.jupiter.api.Test;

class IndicationManagerTest
{
    /** What the handle delivered: "source or identifier -> handler names". */
    private final List<String> mDelivered = new ArrayList<String>();

    /** A host that records deliveries and knows one subclass: WS_DiskCreation of CIM_InstCreation. */
    private final ProviderHandle mHandle = (ProviderHandle) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] { ProviderHandle.class }, (proxy, method, args) -> {
            if (method.getName().equals("enumerateClasses"))
            {
                // Only a lookup under CIM_InstCreation finds a subclass, WS_DiskCreation; every
                // other class has none.
                boolean creation = ((CIMObjectPath) args[0]).getObjectName().equalsIgnoreCase("CIM_InstCreation");
                return new CloseableAddableIterator<CIMClass>(creation ? List.of(new CIMClass(
                    new CIMObjectPath("WS_DiskCreation"), "CIM_InstCreation", null, null, null, false, false))
                    : List.<CIMClass>of());
            }
            // Any other call is taken as a delivery, with the indication first and the handler
            // array second.
            CIMInstance indication = (CIMInstance) args[0];
            CIMInstance source = (CIMInstance) indication.getPropertyValue("SourceInstance");
            StringBuilder buf = new StringBuilder(source != null ? (String) source.getPropertyValue("DeviceID")
                : (String) indication.getPropertyValue("IndicationIdentifier")).append(" ->");
            for (CIMInstance handler : (CIMInstance[]) args[1])
            {
                buf.append(' ').append(handler.getPropertyValue("Name"));
            }
            mDelivered.add(buf.toString());
            return null;
        });

    private final IndicationManager mManager = new IndicationManager(mHandle, "CIM_Disk");

    private static CIMInstance named(String className, String name, String query)
    {
        return new CIMInstance(new CIMObjectPath("root/interop:" + className + ".Name=\"" + name + "\""),
            new CIMProperty<?>[] { new CIMProperty<String>("Name", CIMDataType.STRING_T, name, true),
                new CIMProperty<String>("Query", CIMDataType.STRING_T, query, false) });
    }

    private static CIMInstance filter(String query)
    {
        return named("CIM_IndicationFilter", "f", query);
    }

    private static CIMInstance handler(String name)
    {
        return named("CIM_ListenerDestination", name, null);
    }

    /**
     * Each disk declares Size as uint64 and ID as sint32 but may hold values of any Number class,
     * which tests comparison across integer classes.
     */
    private void createDisk(String id, Number size, Number diskId)
    {
        mManager.deliverInstanceIndication(IndicationType.InstanceCreation, new CIMInstance(
            new CIMObjectPath("root/cimv2:CIM_Disk.DeviceID=\"" + id + "\""), new CIMProperty<?>[] {
                new CIMProperty<String>("DeviceID", CIMDataType.STRING_T, id, true),
                new CIMProperty<Number>("Size", CIMDataType.UINT64_T, size, false),
                new CIMProperty<Number>("ID", CIMDataType.SINT32_T, diskId, false) }), null);
    }

    @Test
    void deliversInstanceIndicationsToTheHandlersOfMatchingFiltersOnly() throws WBEMException
    {
        mManager.addEnabledIndicationType(IndicationType.InstanceCreation);
        CIMInstance big = filter("SELECT * FROM CIM_InstCreation WHERE SourceInstance ISA CIM_Disk AND SourceInstance.Size > 100");
        // NOT pushed in: (Size < 10 OR ID = 7), two conjunctions of which either may match
        CIMInstance smallOr7 = filter("select * from cim_instcreation where sourceinstance isa cim_disk "
            + "and not (sourceinstance.size >= 10 and sourceinstance.id <> 7)");
        CIMInstance h1 = handler("h1"), h2 = handler("h2"), h3 = handler("h3");
        // The first activation of a filter returns true. Adding a second handler to a filter that
        // is already active returns false.
        assertTrue(mManager.activateFilter(big, h1));
        assertFalse(mManager.activateFilter(big, h2));
        assertTrue(mManager.activateFilter(smallOr7, h3));

        // sizes and ids of several integer classes against the literals
        createDisk("a", new UnsignedInteger64("500"), Integer.valueOf(3));
        // Disk b: 5 fails big, but 5 < 10 makes the inner AND false, so smallOr7 matches.
        createDisk("b", new UnsignedInteger8((short) 5), Short.valueOf((short) 3));
        // Disk c: 50 >= 10, but ID 7 makes 7 <> 7 false, so smallOr7 matches.
        createDisk("c", new UnsignedInteger32(50), Long.valueOf(7));
        // Disk d: 100 is not > 100, and 100 >= 10 with ID 3 keeps the NOT false, so nothing is
        // delivered.
        createDisk("d", new UnsignedInteger16(100), Integer.valueOf(3));
        assertEquals(List.of("a -> h1 h2", "b -> h3", "c -> h3"), mDelivered);

        // Removing a handler returns true only when it was the last one, at which point the filter
        // becomes inactive.
        assertFalse(mManager.deactivateFilter(big, h1));
        assertTrue(mManager.deactivateFilter(big, h2));
        assertTrue(mManager.deactivateFilter(smallOr7, h3));
        assertFalse(mManager.hasActiveSubscriptions());
        // With no active subscriptions left, this creation reaches no handler.
        createDisk("e", new UnsignedInteger64("500"), Integer.valueOf(7));
        assertEquals(3, mDelivered.size());
        // Deactivating a filter that is no longer active throws.
        assertThrows(WBEMException.class, () -> mManager.deactivateFilter(big, h1));
    }

    @Test
    void unregisteredFiltersAreAcceptedOnlyForAnEnabledType() throws WBEMException
    {
        mManager.addEnabledIndicationType(IndicationType.InstanceCreation);
        // a subclass of CIM_InstCreation, found through the host, and NOT ISA count as instance creation
        mManager.authorizeFilter(filter("SELECT * FROM WS_DiskCreation WHERE SourceInstance ISA CIM_Disk"));
        mManager.authorizeFilter(filter("select * from cim_instcreation where not sourceinstance isa cim_fan"));
        assertEquals(2, mManager.getSupportedFilterQueries().size());
        // Authorized queries are stored lower-cased.
        assertTrue(mManager.getSupportedFilterQueries().contains("select * from ws_diskcreation where sourceinstance isa cim_disk"));

        // another instance type, and a filter without ISA, which is a process filter
        for (String refused : new String[] { "select * from cim_instdeletion where sourceinstance isa cim_disk",
            "select * from cim_instcreation where sourceinstance.size > 1" })
        {
            WBEMException e = assertThrows(WBEMException.class, () -> mManager.authorizeFilter(filter(refused)));
            assertEquals(WBEMException.CIM_ERR_FAILED, e.getID());
            // A refused query can't be activated either, and it adds nothing to the supported
            // queries.
            assertThrows(WBEMException.class, () -> mManager.activateFilter(filter(refused), handler("h")));
        }
        assertEquals(2, mManager.getSupportedFilterQueries().size());
        // A query with an empty select list fails as an IllegalArgumentException rather than a
        // WBEMException.
        assertThrows(IllegalArgumentException.class, () -> mManager.registerSupportedFilterQuery("select from x"));
    }

    @Test
    void deliversProcessIndicationsToRegisteredFiltersThatMatch() throws WBEMException
    {
        // the select list leaves out PerceivedSeverity, which the WHERE clause still reads
        String severe = "SELECT IndicationIdentifier FROM WS_Alert WHERE PerceivedSeverity >= 3";
        mManager.registerSupportedFilterQueries(new String[] { severe, "SELECT * FROM WS_Alert" });
        mManager.activateFilter(filter(severe), handler("pager"));
        mManager.activateFilter(filter("select * from ws_alert"), handler("log"));

        // The last argument is the PerceivedSeverity value. 4 passes >= 3 and 2 fails it, while
        // null matches only the filter without a WHERE clause.
        mManager.deliverProcessIndication("root/cimv2", "WS_Alert", "i1", Integer.valueOf(4));
        mManager.deliverProcessIndication("root/cimv2", "WS_Alert", "i2", Integer.valueOf(2));
        mManager.deliverProcessIndication("root/cimv2", "WS_Alert", "i3", null);
        // Sorting keeps the check independent of the order in which handlers are reached.
        Collections.sort(mDelivered);
        assertEquals(List.of("i1 -> log", "i1 -> pager", "i2 -> log", "i3 -> log"), mDelivered);
    }
}
