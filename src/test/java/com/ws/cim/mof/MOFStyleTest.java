/*
 * Checks the MOF text MOFStyle produces for classes, instances, properties and qualifier types,
 * mostly against exact strings in which the whitespace matters. One test compiles generated
 * instance MOF back with EmbeddedMOFCompiler and compares the resulting instance. Another passes
 * comment providers built as a dynamic proxy to check where comments are placed.
 */
package com.ws.cim.mof;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ws.wbem.apps.common.EmbeddedMOFCompiler;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMDataType;
import javax.cim.CIMDateTimeAbsolute;
import javax.cim.CIMInstance;
import javax.cim.CIMMethod;
import javax.cim.CIMObjectPath;
import javax.cim.CIMParameter;
import javax.cim.CIMProperty;
import javax.cim.CIMQualifier;
import javax.cim.CIMQualifierType;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MOFStyleTest {

    private final MOFStyle mStyle = new MOFStyle();

    /**
     * Every fixture qualifier uses flavor 0.
     */
    private static <E> CIMQualifier<E> q(String name, CIMDataType type, E value) {
        return new CIMQualifier<E>(name, type, value, 0);
    }

    @Test
    void classMOF() {
        // Key is given after MaxLen, yet the expected text lists it first; in each qualifier list
        // of this test the output is in name order.
        CIMQualifier<?> key = q("Key", CIMDataType.BOOLEAN_T, Boolean.TRUE);
        CIMClassProperty<?>[] props = {
            new CIMClassProperty<String>("Name", CIMDataType.STRING_T, null, new CIMQualifier<?>[] {
                q("MaxLen", CIMDataType.UINT32_T, new UnsignedInteger32(64)), key }, true, false),
            new CIMClassProperty<UnsignedInteger16[]>("Codes", CIMDataType.UINT16_ARRAY_T,
                new UnsignedInteger16[] { new UnsignedInteger16(1), new UnsignedInteger16(2) }, null, false, false),
            new CIMClassProperty<CIMObjectPath>("Owner", new CIMDataType("Test_Owner"), null, null, false, false) };
        CIMParameter<?>[] params = {
            new CIMParameter<Object>("Force", CIMDataType.BOOLEAN_T,
                new CIMQualifier<?>[] { q("In", CIMDataType.BOOLEAN_T, Boolean.TRUE) }),
            new CIMParameter<Object>("Messages", CIMDataType.STRING_ARRAY_T,
                new CIMQualifier<?>[] { q("Out", CIMDataType.BOOLEAN_T, Boolean.TRUE),
                    q("In", CIMDataType.BOOLEAN_T, Boolean.FALSE) }),
            new CIMParameter<Object>("Target", new CIMDataType("Test_Owner"), null) };
        CIMMethod<?>[] methods = { new CIMMethod<Object>("Reset", CIMDataType.UINT32_T,
            new CIMQualifier<?>[] { q("Description", CIMDataType.STRING_T, "Resets it") }, params, false) };
        // The path is parsed from a namespace:class string, but only the class name appears in the
        // MOF.
        CIMClass cls = new CIMClass(new CIMObjectPath("root/cimv2:Test_Thing"), "CIM_ManagedElement",
            new CIMQualifier<?>[] { q("Version", CIMDataType.STRING_T, "2.1.0"),
                q("Description", CIMDataType.STRING_T, "A \"managed\" thing"),
                q("Abstract", CIMDataType.BOOLEAN_T, Boolean.TRUE) }, props, methods, false, true);
        // Class qualifiers are indented three spaces, property and method qualifiers six,
        // parameter qualifiers nine, and a wrapped qualifier line four. A true boolean qualifier
        // shows as its bare name and a false one as "( false )". Null defaults are left out, an
        // array default is written as {1, 2}, and a reference is written with REF.
        assertEquals("   [Abstract, Description ( \"A \\\"managed\\\" thing\" ), \n"
            + "    Version ( \"2.1.0\" )]\n"
            + "class Test_Thing : CIM_ManagedElement {\n\n"
            + "      [Key, MaxLen ( 64 )]\n"
            + "   string Name;\n\n"
            + "   uint16 Codes[] = {1, 2};\n\n"
            + "   Test_Owner REF Owner;\n\n\n"
            + "      [Description ( \"Resets it\" )]\n"
            + "   uint32 Reset(\n"
            + "         [In]\n"
            + "      boolean Force, \n"
            + "         [In ( false ), Out]\n"
            + "      string Messages[], \n"
            + "      Test_Owner REF Target);\n\n"
            + "};", mStyle.generateMOF(cls));
    }

    @Test
    void instanceMOF() {
        // One value of each kind: a string with an apostrophe, a uint16 array, a datetime, a
        // char16, a reference and a null boolean.
        CIMInstance ins = new CIMInstance(new CIMObjectPath("Test_Thing"), new CIMProperty<?>[] {
            new CIMProperty<String>("Name", CIMDataType.STRING_T, "it's", true),
            new CIMProperty<UnsignedInteger16[]>("Codes", CIMDataType.UINT16_ARRAY_T,
                new UnsignedInteger16[] { new UnsignedInteger16(1), new UnsignedInteger16(2) }),
            new CIMProperty<CIMDateTimeAbsolute>("Since", CIMDataType.DATETIME_T,
                new CIMDateTimeAbsolute("20240131235959.000000+000")),
            new CIMProperty<Character>("Sep", CIMDataType.CHAR16_T, Character.valueOf(';')),
            new CIMProperty<CIMObjectPath>("Owner", new CIMDataType("Test_Owner"),
                new CIMObjectPath("root/cimv2:Test_Owner.Name=\"o1\"")),
            new CIMProperty<Boolean>("Enabled", CIMDataType.BOOLEAN_T, null) });
        // The apostrophe is escaped as \', the datetime and the reference are quoted strings, the
        // char16 is in single quotes, and the null value is written out as null.
        assertEquals("instance of Test_Thing {\n"
            + "   Name = \"it\\'s\";\n"
            + "   Codes = {1, 2};\n"
            + "   Since = \"20240131235959.000000+000\";\n"
            + "   Sep = ';';\n"
            + "   Owner = \"root/cimv2:Test_Owner.Name=\\\"o1\\\"\";\n"
            + "   Enabled = null;\n"
            + "};", mStyle.generateMOF(ins));
    }

    /** A null array and escaped non-ASCII characters, compiled back through the stand-in compiler. */
    @Test
    void instanceMOFCompilesBackEqual(@TempDir Path dir) throws Exception {
        // The same property object serves as the key in the path and as the first property.
        CIMProperty<String> name = new CIMProperty<String>("Name", CIMDataType.STRING_T, "t1", true);
        CIMInstance ins = new CIMInstance(new CIMObjectPath(null, null, null, "root/cimv2", "Test_Thing",
            new CIMProperty<?>[] { name }), new CIMProperty<?>[] { name,
            new CIMProperty<String[]>("Tags", CIMDataType.STRING_ARRAY_T, null),
            new CIMProperty<String>("Caption", CIMDataType.STRING_T, "Gr\u00fc\u00dfe \u20ac"),
            new CIMProperty<Character>("Sep", CIMDataType.CHAR16_T, Character.valueOf('\u00e9')) });
        Path mof = dir.resolve("back.mof");
        // The class declaration goes ahead of the instance so the compiler knows the property
        // types. Tags has the default {"x"}, while the instance sets it to null, so that null is
        // checked against a non-null default.
        Files.writeString(mof, "class Test_Thing {\n   [Key] string Name;\n   string Tags[] = {\"x\"};\n"
            + "   string Caption;\n   char16 Sep;\n};\n" + mStyle.generateMOF(ins));
        List<CIMInstance> back = new ArrayList<CIMInstance>();
        new EmbeddedMOFCompiler() {
            public CIMObjectPath onCreateInstance(CIMInstance instance) {
                back.add(instance);
                return instance.getObjectPath();
            }
        }.parseMOF(new String[] { mof.toString() });
        // Exactly one instance must be created, and it must equal the one that was generated.
        assertEquals(List.of(ins), back);
    }

    /** A qualifier without a value among others, then comments as a translator hands them in. */
    @Test
    void nullQualifierValueAndComments() {
        // The Description qualifier has no value.
        CIMClass cls = new CIMClass(new CIMObjectPath("Test_C"), null, new CIMQualifier<?>[] {
            q("Description", CIMDataType.STRING_T, null), q("Abstract", CIMDataType.BOOLEAN_T, Boolean.TRUE),
            q("Version", CIMDataType.STRING_T, "1.0") }, new CIMClassProperty<?>[] {
            new CIMClassProperty<String>("Name", CIMDataType.STRING_T, null, new CIMQualifier<?>[] {
                q("Key", CIMDataType.BOOLEAN_T, Boolean.TRUE) }, true, false) }, new CIMMethod<?>[] {
            new CIMMethod<Object>("Reset", CIMDataType.UINT32_T, null, new CIMParameter<?>[0], false) }, false, false);
        // The valueless Description is written as a bare name, like a true boolean.
        assertTrue(mStyle.generateMOF(cls).startsWith("   [Abstract, Description, Version ( \"1.0\" )]\n"));
        // A single proxy serves as both the class and the method comment provider, with a result
        // chosen by method name. Every pre-comment is "// pre"; only Version and Key get a
        // qualifier comment; getMethodComments returns the proxy itself only for Reset, and
        // getPropertyComments always returns it. Any other call, such as toString, gets a fixed
        // string.
        Object comments = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { MOFCommentsClass.class, MOFCommentsMethod.class }, (p, m, a) -> switch (m.getName()) {
                case "getPreComment" -> "// pre\n";
                case "getQualifierComment" -> a[0].equals("Version") || a[0].equals("Key") ? "// " + a[0] + "\n" : null;
                case "getMethodComments" -> a[0].equals("Reset") ? p : null;
                case "getPropertyComments" -> p;
                default -> "comments object";
            });
        // A commented qualifier starts on a new line after its comment: Version in the class list
        // is indented four spaces, and Key, the first qualifier of Name, starts right after the
        // bracket. Reset, which has no parameters, is written as "Reset(\n);" after its
        // pre-comment, while Name gets no pre-comment in this text.
        assertEquals("// pre\n   [Abstract, Description, \n// Version\n    Version ( \"1.0\" )]\nclass Test_C {\n\n"
            + "      [\n// Key\n       Key]\n   string Name;\n\n\n// pre\n   uint32 Reset(\n);\n\n};",
            mStyle.generateClassMOF(cls, (MOFCommentsClass) comments));
        // The cast needs MOFComments to be implemented by the proxy, which implements only the two
        // listed interfaces and their superinterfaces.
        assertEquals("// pre\n   Name = \"n1\";\n", mStyle.generatePropertyMOF(
            new CIMProperty<String>("Name", CIMDataType.STRING_T, "n1"), (MOFComments) comments));
    }

    @Test
    void qualifierTypeMOF() {
        // Scope and flavor are given as bit masks.
        String mof = mStyle.generateMOF(new CIMQualifierType<Boolean>(new CIMObjectPath("Key"),
            CIMDataType.BOOLEAN_T, Boolean.FALSE, 8 | 16, 1));
        // Only the start, the scope list and the end are checked, so the text between them may
        // vary.
        assertTrue(mof.startsWith("Qualifier Key : boolean = false,"), mof);
        assertTrue(mof.contains("Scope(property, reference)"), mof);
        assertTrue(mof.endsWith("Flavor(DisableOverride, ToSubclass);"), mof);
    }
}
