/*
 * Does the hosting WBEM server's part for a provider that sends indications through
 * IndicationManager: it hands the manager a ProviderHandle that prints each delivered
 * indication with its handlers and answers class enumerations from a few classes it holds,
 * then subscribes, delivers and unsubscribes as a client and the provider would.
 *
 * Run after mvn -B verify:
 *   java -cp "target/ws-wbem-tools-1.0.0.jar:target/lib/*" examples/IndicationProvider.java
 */
import com.ws.wbem.CloseableAddableIterator;
import com.ws.wbem.IndicationManager;
import com.ws.wbem.IndicationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.cim.CIMClass;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger64;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.provider.ProviderHandle;

public class IndicationProvider
{
    /** The server side: delivers by printing, and knows a small class hierarchy. */
    static class PrintingHandle implements ProviderHandle
    {
        /**
         * Holds the hierarchy the handle answers from; the constructor fills it and
         * enumerateClasses and superOf only read it.
         */
        private final List<CIMClass> mClasses = new ArrayList<CIMClass>();

        PrintingHandle()
        {
            // Each superclass is linked by name only and superOf searches the whole list, so the
            // order of adding does not matter.
            addClass("CIM_Indication", null);
            addClass("CIM_InstIndication", "CIM_Indication");
            addClass("CIM_InstCreation", "CIM_InstIndication");
            addClass("CIM_InstDeletion", "CIM_InstIndication");
            addClass("CIM_InstModification", "CIM_InstIndication");
            addClass("CIM_ProcessIndication", "CIM_Indication");
            addClass("WS_DiskAlert", "CIM_ProcessIndication");
        }

        private void addClass(String name, String superClass)
        {
            // Only a name and superclass are given, with no qualifiers, properties or methods,
            // because the hierarchy walks read nothing else.
            mClasses.add(new CIMClass(new CIMObjectPath(name), superClass, null, null, null, false, false));
        }

        /** The classes below the path's class (deep), or its direct subclasses. */
        public CloseableIterator<CIMClass> enumerateClasses(CIMObjectPath path, boolean deep, boolean localOnly,
            boolean includeQualifiers) throws WBEMException
        {
            List<CIMClass> found = new ArrayList<CIMClass>();
            for (CIMClass c : mClasses)
            {
                // Without deep, the update sets sup to null, so only the direct superclass is
                // tested. With deep, the loop climbs through superOf until it finds a match or a
                // null superclass. For CIM_Indication with deep, WS_DiskAlert fails at
                // CIM_ProcessIndication, then matches at CIM_Indication. Without deep, only
                // CIM_InstIndication and CIM_ProcessIndication match. The walk starts at the
                // superclass, so the named class itself is never returned.
                for (String sup = c.getSuperClassName(); sup != null; sup = deep ? superOf(sup) : null)
                {
                    // Names compare ignoring case, as CIM names do; the path's namespace is not
                    // consulted.
                    if (sup.equalsIgnoreCase(path.getObjectName()))
                    {
                        found.add(c);
                        // Stops the climb once the class is added, so each class appears at most
                        // once.
                        break;
                    }
                }
            }
            return new CloseableAddableIterator<CIMClass>(found);
        }

        /**
         * A null return, for a name no held class has, ends a deep walk at a superclass that is
         * not held here.
         */
        private String superOf(String name)
        {
            for (CIMClass c : mClasses)
            {
                if (c.getName().equalsIgnoreCase(name))
                {
                    return c.getSuperClassName();
                }
            }
            return null;
        }

        public void deliverEvent(CIMInstance indication, CIMInstance[] handlers)
        {
            List<String> names = new ArrayList<String>();
            // Handlers must be non-null. A handler without a Name prints as the string null,
            // through String.valueOf.
            for (CIMInstance h : handlers)
            {
                names.add(String.valueOf(h.getPropertyValue("Name")));
            }
            // SourceInstance and PerceivedSeverity are each optional, so one line format serves
            // both instance and process indications. A present SourceInstance must be a
            // CIMInstance for the cast.
            Object source = indication.getPropertyValue("SourceInstance");
            System.out.println("  deliverEvent " + indication.getClassName()
                + " #" + indication.getPropertyValue("SequenceNumber")
                + (source == null ? "" : " of " + ((CIMInstance) source).getObjectPath())
                + (indication.getPropertyValue("PerceivedSeverity") == null ? ""
                    : " severity " + indication.getPropertyValue("PerceivedSeverity"))
                + " to handlers " + names);
        }
    }

    private static CIMInstance filter(String name, String query)
    {
        // Name is both the path key and a property. main later reads the query text back from the
        // Query property.
        return new CIMInstance(new CIMObjectPath("root/interop:CIM_IndicationFilter.Name=\"" + name + "\""),
            new CIMProperty<?>[] { new CIMProperty<String>("Name", CIMDataType.STRING_T, name, true),
                new CIMProperty<String>("Query", CIMDataType.STRING_T, query, false) });
    }

    private static CIMInstance handler(String name)
    {
        return new CIMInstance(new CIMObjectPath("root/interop:CIM_ListenerDestinationCIMXML.Name=\"" + name + "\""),
            new CIMProperty<?>[] { new CIMProperty<String>("Name", CIMDataType.STRING_T, name, true) });
    }

    private static CIMInstance disk(String id, long capacityMB)
    {
        return new CIMInstance(new CIMObjectPath("root/cimv2:WS_Disk.DeviceID=\"" + id + "\""),
            new CIMProperty<?>[] { new CIMProperty<String>("DeviceID", CIMDataType.STRING_T, id, true),
                new CIMProperty<UnsignedInteger64>("CapacityMB", CIMDataType.UINT64_T,
                    new UnsignedInteger64(String.valueOf(capacityMB)), false) });
    }

    public static void main(String[] args) throws WBEMException
    {
        IndicationManager manager = new IndicationManager(new PrintingHandle(), "WS_Disk");
        CIMInstance monitor = handler("monitor");
        CIMInstance audit = handler("audit");

        System.out.println("Provider enables instance creation indications");
        // The bigdisks query below selects CIM_InstCreation, the type enabled here.
        manager.addEnabledIndicationType(IndicationType.InstanceCreation);

        CIMInstance bigDisks = filter("bigdisks",
            "SELECT * FROM CIM_InstCreation WHERE SourceInstance ISA WS_Disk AND SourceInstance.CapacityMB >= 1024");
        System.out.println("Client subscribes filter bigdisks: " + bigDisks.getPropertyValue("Query"));
        // bigdisks takes the authorizeFilter route and is then activated once for each of its two
        // handlers.
        manager.authorizeFilter(bigDisks);
        System.out.println("  activate for monitor, first handler: " + manager.activateFilter(bigDisks, monitor));
        System.out.println("  activate for audit, first handler: " + manager.activateFilter(bigDisks, audit));

        CIMInstance alerts = filter("alerts", "SELECT * FROM WS_DiskAlert WHERE PerceivedSeverity >= 3");
        System.out.println("Provider registers filter alerts; client subscribes it: " + alerts.getPropertyValue("Query"));
        // alerts skips authorizeFilter; its query text is registered as a supported query before
        // activation instead.
        manager.registerSupportedFilterQuery((String) alerts.getPropertyValue("Query"));
        System.out.println("  activate for monitor, first handler: " + manager.activateFilter(alerts, monitor));

        System.out.println("Provider creates disk sda of 2048 MB");
        // By the bigdisks WHERE clause, 2048 meets CapacityMB >= 1024 and the next disk's 512 does
        // not.
        manager.deliverInstanceIndication(IndicationType.InstanceCreation, disk("sda", 2048), null);
        System.out.println("Provider creates disk sdb of 512 MB");
        manager.deliverInstanceIndication(IndicationType.InstanceCreation, disk("sdb", 512), null);
        System.out.println("Provider raises WS_DiskAlert of severity 4, then of severity 2");
        // By the alerts query, severity 4 meets PerceivedSeverity >= 3 and the next call's 2 does
        // not.
        manager.deliverProcessIndication("root/cimv2", "WS_DiskAlert", "WS:alert-1", Integer.valueOf(4));
        manager.deliverProcessIndication("root/cimv2", "WS_DiskAlert", "WS:alert-2", Integer.valueOf(2));

        System.out.println("Client unsubscribes");
        // Each filter and handler pair activated above is deactivated once, in the same order.
        System.out.println("  deactivate bigdisks for monitor, last handler: " + manager.deactivateFilter(bigDisks, monitor));
        System.out.println("  deactivate bigdisks for audit, last handler: " + manager.deactivateFilter(bigDisks, audit));
        System.out.println("  deactivate alerts for monitor, last handler: " + manager.deactivateFilter(alerts, monitor));
        System.out.println("Active subscriptions left: " + manager.hasActiveSubscriptions()
            + "; supported filters: " + manager.getSupportedFilterQueries());
    }
}
