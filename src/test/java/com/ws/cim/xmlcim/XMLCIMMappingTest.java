/*
 * Runs the example MOF through XMLCIMMapping into a temporary directory and checks the written
 * CIM-XML files with XPath. An EmbeddedMOFCompiler passes each qualifier type, class and instance
 * it parses to the mapping. map always calls the mapping in the same order: setFormat, initialize
 * with the output directory, any switches through setProperty, the element callbacks, then close.
 * Other tests run the MapMof example in a child JVM to see that files already in the output
 * directory survive. One test compares open descriptors before and after a second mapping run, and
 * one expects initialize to fail when the directory path runs through a regular file.
 */
package com.ws.cim.xmlcim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ws.wbem.apps.common.EmbeddedMOFCompiler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.cim.CIMClass;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMQualifierType;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/** The sample MOF mapped to CIM-XML files as a host drives XMLCIMMapping, read back. */
class XMLCIMMappingTest {

    /**
     * Every checked element sits below this declaration path; the other constants extend it.
     */
    private static final String DECL = "/CIM/DECLARATION/DECLGROUP/";
    private static final String DISK = DECL + "VALUE.OBJECT/CLASS[@NAME='Sample_Disk']/";
    /**
     * Matches PROPERTY, PROPERTY.ARRAY and PROPERTY.REFERENCE alike, so a count over it covers all
     * three kinds of property element.
     */
    private static final String PROPS = "*[starts-with(name(), 'PROPERTY')]";
    private static final String DISK1 = DECL + "VALUE.OBJECT/INSTANCE[@CLASSNAME='Sample_Disk']/";

    @Test
    void mapsQualifierTypesClassesAndInstancesToCimXml(@TempDir Path dir) throws Exception {
        // map writes all_classes.xml beside the per-class and per-instance files; most assertions
        // below read that combined file.
        map(dir);
        Document all = parse(dir.resolve("all_classes.xml"));
        String key = DECL + "QUALIFIER.DECLARATION[@NAME='Key']/";
        // Several XPath results are joined with spaces so that one assertEquals checks them
        // together; a missing node evaluates to an empty string and shows up as a gap in the
        // joined text.
        assertEquals("boolean false false", x(all, key + "@TYPE") + " " + x(all, key + "@ISARRAY") + " "
                + x(all, key + "@OVERRIDABLE"));
        // A SCOPE attribute count of 2 means that only the property and reference scopes are
        // written, and no other scope appears as false.
        assertEquals("true true 2 false", x(all, key + "SCOPE/@PROPERTY") + " " + x(all, key + "SCOPE/@REFERENCE")
                + " " + x(all, "count(" + key + "SCOPE/@*)") + " " + x(all, key + "VALUE"));
        String description = DECL + "QUALIFIER.DECLARATION[@NAME='Description']/";
        // A VALUE count of 0 means that no default value element is written for the Description
        // declaration.
        assertEquals("true 7 0", x(all, description + "@TRANSLATABLE") + " " + x(all, "count(" + description
                + "SCOPE/@*)") + " " + x(all, "count(" + description + "VALUE)"));
        // XPath count() yields a number, and its string form prints 2.0 as "2", so counts compare
        // as plain digits.
        assertEquals("2 2", x(all, "count(" + DECL + "VALUE.OBJECT/CLASS)") + " "
                + x(all, "count(" + DECL + "VALUE.OBJECT/INSTANCE)"));

        assertEquals("Sample_Element", x(all, DISK + "@SUPERCLASS"));
        assertEquals("A disk held by an element.", x(all, DISK + "QUALIFIER[@NAME='Description']/VALUE"));
        // PROPAGATED true on Name marks it as inherited from Sample_Element, while Capacity,
        // declared in Sample_Disk, is expected to carry no PROPAGATED attribute at all (count 0).
        assertEquals("true true false", x(all, DISK + "PROPERTY[@NAME='Name']/@PROPAGATED") + " "
                + x(all, DISK + "PROPERTY[@NAME='Name']/QUALIFIER[@NAME='Key']/VALUE") + " "
                + x(all, DISK + "PROPERTY[@NAME='Name']/QUALIFIER[@NAME='Key']/@OVERRIDABLE"));
        assertEquals("uint64 1048576 0", x(all, DISK + "PROPERTY[@NAME='Capacity']/@TYPE") + " "
                + x(all, DISK + "PROPERTY[@NAME='Capacity']/VALUE") + " "
                + x(all, "count(" + DISK + "PROPERTY[@NAME='Capacity']/@PROPAGATED)"));
        // XPath positions start at 1, so VALUE[1] is the first of the three Offsets values, -1.
        assertEquals("string sint8 3 -1", x(all, DISK + "PROPERTY.ARRAY[@NAME='Tags']/@TYPE") + " "
                + x(all, DISK + "PROPERTY.ARRAY[@NAME='Offsets']/@TYPE") + " "
                + x(all, "count(" + DISK + "PROPERTY.ARRAY[@NAME='Offsets']/VALUE.ARRAY/VALUE)") + " "
                + x(all, DISK + "PROPERTY.ARRAY[@NAME='Offsets']/VALUE.ARRAY/VALUE[1]"));
        assertEquals("Sample_Element", x(all, DISK + "PROPERTY.REFERENCE[@NAME='Host']/@REFERENCECLASS"));

        String move = DISK + "METHOD[@NAME='Move']/";
        assertEquals("uint32 true Moves the element after a delay.", x(all, move + "@TYPE") + " "
                + x(all, move + "@PROPAGATED") + " " + x(all, move + "QUALIFIER[@NAME='Description']/VALUE"));
        assertEquals("uint32 Seconds to wait. string Sample_Element Sample_Element",
                x(all, move + "PARAMETER[@NAME='Delay']/@TYPE") + " "
                + x(all, move + "PARAMETER[@NAME='Delay']/QUALIFIER/VALUE") + " "
                + x(all, move + "PARAMETER.ARRAY[@NAME='Notes']/@TYPE") + " "
                + x(all, move + "PARAMETER.REFERENCE[@NAME='Target']/@REFERENCECLASS") + " "
                + x(all, move + "PARAMETER.REFARRAY[@NAME='Watchers']/@REFERENCECLASS"));

        // Instance values, a class default, and a reference as a local instance path.
        assertEquals("disk1 500107862016 2", x(all, DISK1 + "PROPERTY[@NAME='Name']/VALUE") + " "
                + x(all, DISK1 + "PROPERTY[@NAME='Capacity']/VALUE") + " "
                + x(all, DISK1 + "PROPERTY[@NAME='Status']/VALUE"));
        // The Host reference is written as a local instance path: the namespace is split into one
        // NAMESPACE element per segment, and each key becomes a KEYBINDING with a typed KEYVALUE.
        String host = DISK1 + "PROPERTY.REFERENCE[@NAME='Host']/VALUE.REFERENCE/LOCALINSTANCEPATH/";
        assertEquals("root sample Sample_Element Name string host1",
                x(all, host + "LOCALNAMESPACEPATH/NAMESPACE[1]/@NAME") + " "
                + x(all, host + "LOCALNAMESPACEPATH/NAMESPACE[2]/@NAME") + " "
                + x(all, host + "INSTANCENAME/@CLASSNAME") + " " + x(all, host + "INSTANCENAME/KEYBINDING/@NAME")
                + " " + x(all, host + "INSTANCENAME/KEYBINDING/KEYVALUE/@VALUETYPE") + " "
                + x(all, host + "INSTANCENAME/KEYBINDING/KEYVALUE"));
        String element1 = DECL + "VALUE.OBJECT/INSTANCE[@CLASSNAME='Sample_Element']/";
        // The second Tags element and the datetime value are compared as the exact text written
        // into the file.
        assertEquals("lab 20240131120000.000000+060", x(all, element1 + "PROPERTY.ARRAY[@NAME='Tags']/VALUE.ARRAY/VALUE[2]")
                + " " + x(all, element1 + "PROPERTY[@NAME='InstalledOn']/VALUE"));

        // class_index.xml lists the classes in document order, and its second CLASS entry names
        // Sample_Element as its superclass.
        assertEquals("Sample_Element", x(parse(dir.resolve("class_index.xml")), "/CLASSES/CLASS[2]/@SUPERCLASS"));
        // Without switches, the per-class file holds all 8 property elements of Sample_Disk,
        // inherited ones included; the local-only test expects 4.
        assertEquals("8", x(parse(dir.resolve("Sample_Disk.xml")), "count(" + DISK + PROPS + ")"));
        assertEquals("8", x(parse(dir.resolve("Sample_DiskInstance.xml")), "count(" + DISK1 + "*)"));
    }

    @Test
    void localOnlyLeavesInheritedMembersOut(@TempDir Path dir) throws Exception {
        // The "lo" switch goes through setProperty before any element is produced.
        map(dir, "lo");
        Document disk = parse(dir.resolve("Sample_Disk.xml"));
        // With local-only, 4 properties remain and the first is Capacity; the METHOD count is 0
        // because Move is inherited as well.
        assertEquals("4 Capacity 0", x(disk, "count(" + DISK + PROPS + ")") + " " + x(disk, DISK + PROPS + "[1]/@NAME")
                + " " + x(disk, "count(" + DISK + "METHOD)"));
    }

    /** MapMof into a directory that holds the MOF file and a note: both are still there after it exits. */
    @Test
    void keepsFilesTheOutputDirectoryHeld(@TempDir Path dir) throws Exception {
        // The MOF is copied into the output directory itself, so MapMof has to write beside its
        // own input without removing it.
        Path mof = Files.copy(Path.of("examples/sample.mof"), dir.resolve("sample.mof"));
        Path note = Files.writeString(Files.createDirectory(dir.resolve("sub")).resolve("notes.txt"), "keep");
        // Starts examples/MapMof.java as a source-file program in a child JVM with this test's
        // classpath and expects exit code 0; inheritIO sends its output to the test log.
        assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), "examples/MapMof.java", "xml", dir.toString(), mof.toString())
                .inheritIO().start().waitFor());
        assertTrue(Files.exists(mof) && Files.exists(note));
    }

    @Test
    void closesEveryFileItWrote(@TempDir Path dir) throws Exception {
        // /proc/self/fd lists this process's open descriptors; where the directory does not exist,
        // the assumption skips the test.
        Path fds = Path.of("/proc/self/fd");
        assumeTrue(Files.isDirectory(fds));
        // The first run comes before the baseline count, so any descriptors opened once per JVM
        // are already counted; a file the second run leaves open raises the second count.
        map(dir.resolve("first"));
        long open;
        // Listing the directory opens a descriptor of its own, so both counts are taken the same
        // way, inside try-with-resources.
        try (Stream<Path> s = Files.list(fds)) {
            open = s.count();
        }
        map(dir.resolve("second"));
        try (Stream<Path> s = Files.list(fds)) {
            assertEquals(open, s.count());
        }
    }

    @Test
    void initializeFailsWhenTheDirectoryCannotBeMade(@TempDir Path dir) throws Exception {
        // A regular file is used as the parent, so the directory below it cannot be created.
        Path file = Files.createFile(dir.resolve("file"));
        assertThrows(IOException.class, () -> new XMLCIMMapping().initialize(file.resolve("out").toString()));
    }

    /** Drives the mapping as the MOF compiler tool does: initialize, switches, elements, close. */
    private static void map(Path dir, String... switches) throws Exception {
        // Switches are applied after initialize and before any element reaches the mapping.
        XMLCIMMapping mapping = new XMLCIMMapping();
        mapping.setFormat("xml");
        mapping.initialize(dir.toString());
        for (String s : switches) {
            // A switch is passed by name alone, with a null value.
            mapping.setProperty(s, null);
        }
        // The anonymous subclass overrides the compiler's callbacks so that each parsed element
        // goes to the mapping.
        new EmbeddedMOFCompiler() {
            public void onSetQualifierType(CIMQualifierType<?> qt) {
                mapping.produceMappedElement(qt);
            }

            public void onCreateClass(CIMClass clazz) {
                mapping.produceMappedElement(clazz);
            }

            public CIMObjectPath onCreateInstance(CIMInstance instance) {
                mapping.produceMappedInstance(instance);
                // onCreateInstance has to return a path, so the instance's own object path is
                // handed back.
                return instance.getObjectPath();
            }
        }.parseMOF(new String[] { "examples/sample.mof" });
        // The tests parse the files only after close has returned.
        mapping.close();
    }

    private static Document parse(Path file) throws Exception {
        // Uses a new default factory, which is not namespace-aware, so dotted element names such
        // as VALUE.OBJECT match the XPath expressions as plain names.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile());
    }

    private static String x(Document doc, String expr) throws Exception {
        // evaluate returns the string value of the result, so node text, attribute values and
        // count() numbers all come back as strings.
        return XPathFactory.newInstance().newXPath().evaluate(expr, doc);
    }
}
