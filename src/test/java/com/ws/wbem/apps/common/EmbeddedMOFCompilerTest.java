/*
 * Runs EmbeddedMOFCompiler on the sample MOF and on small MOF files written to a temporary folder.
 * The first test gathers what reaches the overridden callbacks into one list and checks each entry
 * by position, so its indexes follow the declaration order in examples/sample.mof. The second test
 * checks the file:line text of a compile error. The third records every path passed to standalone
 * to count how often a client is opened.
 */
package com.ws.wbem.apps.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMDataType;
import javax.cim.CIMDateTimeAbsolute;
import javax.cim.CIMElement;
import javax.cim.CIMInstance;
import javax.cim.CIMMethod;
import javax.cim.CIMObjectPath;
import javax.cim.CIMParameter;
import javax.cim.CIMQualifierType;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger64;
import javax.wbem.WBEMException;
import javax.wbem.client.WBEMClient;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Compiling the shipped sample MOF in-process through the callbacks. */
class EmbeddedMOFCompilerTest {

    /**
     * A single reference to Sample_Element, expected both for the Target parameter and for the
     * subclass's Host property.
     */
    private static final CIMDataType ELEMENT_REF = new CIMDataType("Sample_Element");

    @Test
    void parseMOFDeliversEveryElementToItsCallback() throws Exception {
        List<Object> got = new ArrayList<Object>();
        // Each overridden callback appends its argument to got, so got's order is the order in
        // which the compiler hands over elements. onCreateInstance returns the instance's own path
        // as the created path.
        new EmbeddedMOFCompiler() {
            public void onSetQualifierType(CIMQualifierType<?> qt) {
                got.add(qt);
            }

            public void onCreateClass(CIMClass clazz) {
                got.add(clazz);
            }

            public CIMObjectPath onCreateInstance(CIMInstance instance) {
                got.add(instance);
                return instance.getObjectPath();
            }
        }.parseMOF(new String[] { "examples/sample.mof" });
        // Six entries: two qualifier types, two classes and two instances, as the casts below
        // assume.
        assertEquals(6, got.size());

        CIMQualifierType<?> key = (CIMQualifierType<?>) got.get(0);
        assertEquals("Key", key.getName());
        assertEquals("root/sample", key.getObjectPath().getNamespace());
        assertEquals(CIMDataType.BOOLEAN_T, key.getDataType());
        assertEquals(Boolean.FALSE, key.getValue());
        // Scope bits follow the CIM encoding, property 8 plus reference 16 giving 24. Flavor 1 is
        // the DisableOverride bit.
        assertEquals(8 | 16, key.getScope());
        assertEquals(1, key.getFlavor());
        CIMQualifierType<?> description = (CIMQualifierType<?>) got.get(1);
        // 127 sets all seven scope bits, as Scope(any) does. Flavor 4 is the translatable bit, and
        // with no default the value is null.
        assertEquals(127, description.getScope());
        assertEquals(4, description.getFlavor());
        assertNull(description.getValue());

        CIMClass element = (CIMClass) got.get(2);
        // Sample_Element is a root class, so its superclass name is null.
        assertNull(element.getSuperClassName());
        assertEquals("An element of the sample system.", element.getQualifiers()[0].getValue());
        CIMClassProperty<?>[] props = element.getProperties();
        assertEquals("[Name, Tags, Status, InstalledOn]", names(props));
        assertTrue(props[0].isKey());
        // The Key qualifier on Name keeps flavor 1, the flavor of the Key qualifier type checked
        // above.
        assertEquals(1, props[0].getQualifiers()[0].getFlavor());
        assertEquals(CIMDataType.STRING_ARRAY_T, props[1].getDataType());
        assertEquals(new UnsignedInteger16(2), props[2].getValue());
        CIMMethod<?> move = element.getMethods()[0];
        assertEquals(CIMDataType.UINT32_T, move.getDataType());
        CIMParameter<?>[] params = move.getParameters();
        // Parameters keep the order in which the MOF declares them.
        assertEquals("[Delay, Notes, Target, Watchers]", names(params));
        // The last parameter is an array of references: CIMDataType(name, 0) builds an unbounded
        // reference array, whereas ELEMENT_REF is a single reference.
        assertArrayEquals(new CIMDataType[] { CIMDataType.UINT32_T, CIMDataType.STRING_ARRAY_T, ELEMENT_REF,
                new CIMDataType("Sample_Element", 0) }, new CIMDataType[] { params[0].getDataType(),
                params[1].getDataType(), params[2].getDataType(), params[3].getDataType() });
        assertEquals("Seconds to wait.", params[0].getQualifiers()[0].getValue());

        // The subclass carries the inherited members, marked propagated, before its own.
        CIMClass disk = (CIMClass) got.get(3);
        assertEquals("Sample_Element", disk.getSuperClassName());
        props = disk.getProperties();
        // The four inherited properties come first, in the parent's order, and are followed by the
        // subclass's own.
        assertEquals("[Name, Tags, Status, InstalledOn, Capacity, Load, Host, Offsets]", names(props));
        assertTrue(props[0].isPropagated() && props[0].isKey() && props[3].isPropagated());
        assertFalse(props[4].isPropagated());
        assertEquals(new UnsignedInteger64("1048576"), props[4].getValue());
        // The defaults keep their declared types: uint64 for Capacity, real32 for Load, and an
        // sint8 array boxed as Byte[] for Offsets.
        assertEquals(0.25f, props[5].getValue());
        assertEquals(ELEMENT_REF, props[6].getDataType());
        assertArrayEquals(new Byte[] { -1, 0, 1 }, (Byte[]) props[7].getValue());
        assertTrue(disk.getMethods()[0].isPropagated());

        // Instances hold every class property, the class default where the MOF gives none.
        CIMInstance host = (CIMInstance) got.get(4);
        // The expected path has the namespace root/sample and the single key Name.
        assertEquals(new CIMObjectPath("root/sample:Sample_Element.Name=\"host1\""), host.getObjectPath());
        assertArrayEquals(new String[] { "rack-4", "lab" }, (String[]) host.getPropertyValue("Tags"));
        assertEquals(new CIMDateTimeAbsolute("20240131120000.000000+060"), host.getPropertyValue("InstalledOn"));
        assertEquals(new UnsignedInteger16(2), host.getPropertyValue("Status"));
        CIMInstance disk1 = (CIMInstance) got.get(5);
        // Eight properties, all of the class's own and inherited ones, even those the instance
        // does not set.
        assertEquals(8, disk1.getPropertyCount());
        assertEquals("disk1", disk1.getObjectPath().getKeys()[0].getValue());
        assertEquals(new UnsignedInteger64("500107862016"), disk1.getPropertyValue("Capacity"));
        // The reference property holds a path equal to the first instance's path.
        assertEquals(host.getObjectPath(), disk1.getPropertyValue("Host"));
        // Tags is null because neither the instance nor the class gives it a value.
        assertNull(disk1.getPropertyValue("Tags"));
    }

    @Test
    void unknownSuperclassFailsWithFileAndLine(@TempDir Path dir) throws Exception {
        Path mof = dir.resolve("child.mof");
        Files.writeString(mof, "// a class whose parent was never compiled\nclass Child : Missing_Parent\n{\n};\n");
        // Any Exception type passes; only its message is checked.
        Exception e = assertThrows(Exception.class, () -> new EmbeddedMOFCompiler().parseMOF(new String[] { mof.toString() }));
        // The message is the file path, the line number and the text, joined by colons.
        assertEquals(mof + ":2: class Missing_Parent not found", e.getMessage());
    }

    @Test
    void eachParseMOFGetsAnOpenClientAtTheSamePath(@TempDir Path dir) throws Exception {
        // the first parseMOF closes the client, so the second must not reuse it
        Path mof = dir.resolve("a.mof");
        // A minimal one-class MOF, compiled twice below.
        Files.writeString(mof, "class WS_A\n{\n  string Name;\n};\n");
        List<String> opened = new ArrayList<String>();
        EmbeddedMOFCompiler compiler = new EmbeddedMOFCompiler() {
            // Records the path and then delegates, so a real client is still opened.
            public WBEMClient standalone(String path) throws WBEMException {
                opened.add(path);
                return super.standalone(path);
            }
        };
        // The explicit call makes the first recorded entry.
        compiler.standalone(dir.toString());
        compiler.parseMOF(new String[] { mof.toString() });
        compiler.parseMOF(new String[] { mof.toString() });
        // Exactly two entries at the same path: the explicit call, plus one more during the two
        // parseMOF calls. A missing or third call fails the test.
        assertEquals(List.of(dir.toString(), dir.toString()), opened);
    }

    /**
     * Joins the names with List.toString, which gives the "[A, B]" form that the expected strings
     * use.
     */
    private static String names(CIMElement[] elements) {
        List<String> names = new ArrayList<String>();
        for (CIMElement e : elements) {
            names.add(e.getName());
        }
        return names.toString();
    }
}
