/*
 * Checks that CIM elements survive a trip from CIMRSElementsWriter into JSON and back through
 * CIMRSElementsParser. Each test builds an element, writes it through json() into an in-memory
 * buffer, parses those bytes with the namespace-only path CTX as context, and compares the result
 * with equals. testClass and testInstance build the shared fixtures, which cover many value types
 * and edge values. drain turns parsed collections into lists, so whole collections can be compared
 * in order. One test instead feeds hand-written JSON, to check that instances holding a methods
 * map are still read.
 */
package com.ws.cim.json;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.cim.CIMArgument;
import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMDataType;
import javax.cim.CIMDateTimeAbsolute;
import javax.cim.CIMDateTimeInterval;
import javax.cim.CIMInstance;
import javax.cim.CIMMethod;
import javax.cim.CIMObjectPath;
import javax.cim.CIMParameter;
import javax.cim.CIMProperty;
import javax.cim.CIMQualifier;
import javax.cim.CIMQualifierType;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;
import javax.cim.UnsignedInteger64;
import javax.cim.UnsignedInteger8;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.client.EnumerateResponse;

import org.junit.jupiter.api.Test;

import com.ws.wbem.CloseableAddableIterator;

/**
 * Each CIM element written by CIMRSElementsWriter and read back by CIMRSElementsParser must come
 * back equal. Qualifiers carry flavor 0 and properties no key flag, as the JSON holds neither.
 */
class CIMRSElementsTest {

    /**
     * Namespace of every fixture path; in the collection URIs the slash appears percent-encoded as
     * root%2Fcimv2.
     */
    private static final String NS = "root/cimv2";
    /**
     * Passed as context to every parse call; only its namespace is set, and it is the same
     * namespace the fixture paths use.
     */
    private static final CIMObjectPath CTX = new CIMObjectPath(null, null, null, NS, null, null);
    /**
     * Reference type to Test_Owner, shared by the Owner property, the Target parameter and
     * argument, and the Ref property.
     */
    private static final CIMDataType OWNER_REF = new CIMDataType("Test_Owner");
    /**
     * A keyed path with the single string key Name=o1; it serves as a reference value and, in the
     * method response test, as a return value.
     */
    private static final CIMObjectPath OWNER = new CIMObjectPath(null, null, null, NS, "Test_Owner",
        new CIMProperty<?>[] { new CIMProperty<String>("Name", CIMDataType.STRING_T, "o1", true) });

    /**
     * JUnit Jupiter makes a new test instance for each test method by default, so each test gets
     * its own writer and parser and shares no state with the others.
     */
    private final CIMRSElementsWriter mWriter = new CIMRSElementsWriter(true);
    private final CIMRSElementsParser mParser = new CIMRSElementsParser();

    /**
     * Own functional interface rather than Consumer, so the lambdas passed to json() may throw the
     * writer's checked exceptions.
     */
    interface Write {
        void to(ByteArrayOutputStream out) throws Exception;
    }

    /**
     * Runs the write step into a buffer and wraps the bytes in a new stream, so the parser reads
     * exactly what the writer produced and nothing else.
     */
    static InputStream json(Write w) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        w.to(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * Keeps the fixture arrays short; a null value, as given for Override below, makes a qualifier
     * without a value.
     */
    static <E> CIMQualifier<E> q(String name, CIMDataType type, E value) {
        return new CIMQualifier<E>(name, type, value, 0);
    }

    /** Qualifier values true, null, an array and a number; defaults; a class-typed parameter. */
    static CIMClass testClass(String name, String superClass) {
        CIMQualifier<?>[] classQuals = { q("Description", CIMDataType.STRING_T, "A test class"),
            q("Version", CIMDataType.STRING_T, "1.0.0"), q("Experimental", CIMDataType.BOOLEAN_T, Boolean.TRUE) };
        // Name has a default and three qualifiers (uint32, string array, no value); Codes has an
        // array default; Tags has an array default whose first element is null; Owner is a
        // reference without a default.
        CIMClassProperty<?>[] props = {
            new CIMClassProperty<String>("Name", CIMDataType.STRING_T, "none",
                new CIMQualifier<?>[] { q("MaxLen", CIMDataType.UINT32_T, new UnsignedInteger32(256)),
                    q("ModelCorrespondence", CIMDataType.STRING_ARRAY_T, new String[] { "A.B", "C.D" }),
                    q("Override", CIMDataType.STRING_T, null) }, false, false),
            new CIMClassProperty<Boolean>("Enabled", CIMDataType.BOOLEAN_T, Boolean.TRUE, null, false, false),
            new CIMClassProperty<UnsignedInteger16[]>("Codes", CIMDataType.UINT16_ARRAY_T,
                new UnsignedInteger16[] { new UnsignedInteger16(1), new UnsignedInteger16(2) }, null, false, false),
            new CIMClassProperty<String[]>("Tags", CIMDataType.STRING_ARRAY_T, new String[] { null, "t" }, null, false, false),
            new CIMClassProperty<CIMObjectPath>("Owner", OWNER_REF, null, null, false, false) };
        // Force is In only, Messages has In false and Out true, Target is a reference, and
        // Template is class-typed with no qualifiers at all.
        CIMParameter<?>[] params = { new CIMParameter<Object>("Force", CIMDataType.BOOLEAN_T,
            new CIMQualifier<?>[] { q("In", CIMDataType.BOOLEAN_T, Boolean.TRUE) }),
            new CIMParameter<Object>("Messages", CIMDataType.STRING_ARRAY_T,
                new CIMQualifier<?>[] { q("In", CIMDataType.BOOLEAN_T, Boolean.FALSE),
                    q("Out", CIMDataType.BOOLEAN_T, Boolean.TRUE) }),
            new CIMParameter<Object>("Target", OWNER_REF, null),
            new CIMParameter<Object>("Template", CIMDataType.CLASS_T, null) };
        CIMMethod<?>[] methods = { new CIMMethod<UnsignedInteger32>("Reset", CIMDataType.UINT32_T,
            new CIMQualifier<?>[] { q("Description", CIMDataType.STRING_T, "Resets it") }, params, false) };
        // The path carries only NS and the class name; superClass is null for a root class, and
        // classCollectionRoundTrip passes Test_Class to get a subclass.
        return new CIMClass(new CIMObjectPath(null, null, null, NS, name, null), superClass, classQuals, props,
            methods, false, false);
    }

    /** Every scalar type, an interval array, a reference, an embedded instance and class. */
    static CIMInstance testInstance(String name) {
        // The self link carries key values without types, so they come back as strings.
        CIMProperty<?>[] keys = { new CIMProperty<String>("Name", CIMDataType.STRING_T, name, true),
            new CIMProperty<String>("Id", CIMDataType.STRING_T, "7", true) };
        // The embedded instance's path holds just a class name, with no namespace and no keys.
        CIMInstance embedded = new CIMInstance(new CIMObjectPath("Emb_Class"), new CIMProperty<?>[] {
            new CIMProperty<String>("Text", CIMDataType.STRING_T, "inner") });
        // The integer values sit at the ends of their ranges (255, -128, 65535, -32768,
        // 4294967295, 2^64-1, Long.MIN_VALUE), so any narrowing or sign change on the way through
        // JSON shows up as inequality; Str mixes quotes, a colon and a non-ASCII letter to
        // exercise escaping, and Empty has no value.
        CIMProperty<?>[] props = {
            new CIMProperty<UnsignedInteger8>("U8", CIMDataType.UINT8_T, new UnsignedInteger8((short) 255)),
            new CIMProperty<Byte>("S8", CIMDataType.SINT8_T, Byte.valueOf((byte) -128)),
            new CIMProperty<UnsignedInteger16>("U16", CIMDataType.UINT16_T, new UnsignedInteger16(65535)),
            new CIMProperty<Short>("S16", CIMDataType.SINT16_T, Short.valueOf((short) -32768)),
            new CIMProperty<UnsignedInteger32>("U32", CIMDataType.UINT32_T, new UnsignedInteger32(4294967295L)),
            new CIMProperty<Integer>("S32", CIMDataType.SINT32_T, Integer.valueOf(-5)),
            new CIMProperty<UnsignedInteger64>("U64", CIMDataType.UINT64_T,
                new UnsignedInteger64(new BigInteger("18446744073709551615"))),
            new CIMProperty<Long>("S64", CIMDataType.SINT64_T, Long.valueOf(Long.MIN_VALUE)),
            new CIMProperty<String>("Str", CIMDataType.STRING_T, "a \"b\": \u00fc"),
            new CIMProperty<Boolean>("Bool", CIMDataType.BOOLEAN_T, Boolean.FALSE),
            new CIMProperty<Float>("R32", CIMDataType.REAL32_T, Float.valueOf(0.1f)),
            new CIMProperty<Double>("R64", CIMDataType.REAL64_T, Double.valueOf(-2.5e300)),
            new CIMProperty<CIMDateTimeAbsolute>("DT", CIMDataType.DATETIME_T,
                new CIMDateTimeAbsolute("20240131235959.123456+060")),
            new CIMProperty<Character>("C16", CIMDataType.CHAR16_T, Character.valueOf('A')),
            new CIMProperty<CIMDateTimeInterval[]>("Arr", CIMDataType.DATETIME_ARRAY_T, new CIMDateTimeInterval[] {
                new CIMDateTimeInterval("00000001020304.000000:000"),
                new CIMDateTimeInterval("00000000000010.500000:000") }),
            new CIMProperty<CIMObjectPath>("Ref", OWNER_REF, OWNER),
            new CIMProperty<CIMInstance>("Emb", CIMDataType.OBJECT_T, embedded),
            new CIMProperty<CIMClass>("Cls", CIMDataType.CLASS_T, testClass("Test_Template", null)),
            new CIMProperty<String>("Empty", CIMDataType.STRING_T, null) };
        // Path with namespace, class and both keys but no host, matching what the parser rebuilds
        // with CTX.
        return new CIMInstance(new CIMObjectPath(null, null, null, NS, "Test_Class", keys), props);
    }

    @Test
    void classRoundTrip() throws Exception {
        CIMClass cls = testClass("Test_Class", null);
        // Equality covers the whole class, so every qualifier, default, parameter and the method
        // return type built above has to come back.
        assertEquals(cls, mParser.parseClass(json(o -> mWriter.writeCIMClass(o, cls, true)), CTX));
    }

    @Test
    void instanceRoundTrip() throws Exception {
        // The space in the key value "a b" has to survive being carried in the self link and read
        // back.
        CIMInstance ins = testInstance("a b");
        assertEquals(ins, mParser.parseInstance(json(o -> mWriter.writeCIMInstance(o, ins, true)), CTX));
    }

    @Test
    void nullArrayElementsRoundTrip() throws Exception {
        // A null in the middle of a uint32 array and a null as the first string element, so the
        // array positions of the nulls must be kept.
        CIMInstance ins = new CIMInstance(new CIMObjectPath(null, null, null, NS, "Test_Class", new CIMProperty<?>[] {
            new CIMProperty<String>("Name", CIMDataType.STRING_T, "a", true) }), new CIMProperty<?>[] {
            new CIMProperty<UnsignedInteger32[]>("Sizes", CIMDataType.UINT32_ARRAY_T, new UnsignedInteger32[] {
                new UnsignedInteger32(1), null, new UnsignedInteger32(3) }),
            new CIMProperty<String[]>("Names", CIMDataType.STRING_ARRAY_T, new String[] { null, "b" }) });
        assertEquals(ins, mParser.parseInstance(json(o -> mWriter.writeCIMInstance(o, ins, true)), CTX));
    }

    @Test
    void qualifierTypeRoundTrip() throws Exception {
        // 9999999999 is above the int maximum of 2147483647, so the sint64 default only comes back
        // equal if it is kept as a Long.
        CIMQualifierType<Long> qt = new CIMQualifierType<Long>(new CIMObjectPath(null, null, null, NS, "MaxValue",
            null), CIMDataType.SINT64_T, Long.valueOf(9999999999L), 8 | 32 | 64, 0);
        assertEquals(qt, mParser.parseQualifierType(json(o -> mWriter.writeCIMQualifierType(o, qt)), CTX));
        // A string array default whose last element is null.
        CIMQualifierType<String[]> tags = new CIMQualifierType<String[]>(new CIMObjectPath(null, null, null, NS, "Tags",
            null), CIMDataType.STRING_ARRAY_T, new String[] { "x", null }, 8, 0);
        assertEquals(tags, mParser.parseQualifierType(json(o -> mWriter.writeCIMQualifierType(o, tags)), CTX));
    }

    @Test
    void classCollectionRoundTrip() throws Exception {
        // The second class names Test_Class as superclass, so both the root case and the subclass
        // case of the superclass name go through the collection.
        List<CIMClass> classes = Arrays.asList(testClass("Test_Class", null), testClass("Test_Sub", "Test_Class"));
        CloseableIterator<CIMClass> it = mParser.parseClassCollection(json(o -> mWriter.writeCIMClassCollection(o,
            CTX, "root%2Fcimv2/classes", new CloseableAddableIterator<CIMClass>(classes))), CTX);
        // Compared as lists, so the parsed classes must also keep the order in which they were
        // written.
        assertEquals(classes, drain(it));
    }

    @Test
    void instanceCollectionRoundTrip() throws Exception {
        List<CIMInstance> instances = Arrays.asList(testInstance("one"), testInstance("two"));
        // A page with the enumeration context "42" and end set to false, so the writer has a next
        // page to point to.
        EnumerateResponse<CIMInstance> page = new EnumerateResponse<CIMInstance>("42",
            new CloseableAddableIterator<CIMInstance>(instances), false);
        EnumerateResponse<CIMInstance> back = mParser.parseInstanceCollection(json(o -> mWriter
            .writeCIMInstanceCollection(o, CTX, "root%2Fcimv2/classes/Test_Class/instances", page, true)), CTX);
        // The instances must come back in order, the end flag must stay false, and the context
        // "42" must come back as a paging URI under the namespace from CTX.
        assertEquals(instances, drain(back.getResponses()));
        assertFalse(back.isEnd());
        assertEquals("root%2Fcimv2/page/42", back.getContext());
    }

    @Test
    void instanceCollectionWithMethodsMaps() throws Exception {
        // Hand-written instance JSON with a methods map; the second copy differs only in the value
        // v2 in place of v1.
        String one = "{\"kind\":\"instance\",\"classname\":\"C\",\"methods\":{\"Reset\":\"m\"},"
            + "\"properties\":{\"P\":{\"type\":\"string\",\"value\":\"v1\"}}}";
        EnumerateResponse<CIMInstance> back = mParser.parseInstanceCollection(json(o -> o.write(
            ("{\"kind\":\"instancecollection\",\"instances\":[" + one + "," + one.replace("v1", "v2") + "]}").getBytes())), CTX);
        // Each instance has only the property P, so index 0 picks it; the list shows the two
        // instances were read in document order.
        assertEquals(Arrays.asList("v1", "v2"), drain(back.getResponses()).stream()
            .map(i -> i.getProperties()[0].getValue()).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    void errorRoundTrip() throws Exception {
        // An error instance with a null OtherErrorType and a string array; the exception below
        // carries it twice.
        CIMInstance error = new CIMInstance(new CIMObjectPath("CIM_Error"), new CIMProperty<?>[] {
            new CIMProperty<UnsignedInteger16>("ErrorType", CIMDataType.UINT16_T, new UnsignedInteger16(4)),
            new CIMProperty<String>("OwningEntity", CIMDataType.STRING_T, "DMTF"),
            new CIMProperty<String>("MessageID", CIMDataType.STRING_T, "WIPG0213"),
            new CIMProperty<String[]>("MessageArguments", CIMDataType.STRING_ARRAY_T, new String[] { "x", "y" }),
            new CIMProperty<String>("OtherErrorType", CIMDataType.STRING_T, null),
            new CIMProperty<UnsignedInteger32>("CIMStatusCode", CIMDataType.UINT32_T, new UnsignedInteger32(6)) });
        WBEMException ex = new WBEMException(WBEMException.CIM_ERR_NOT_FOUND, "Instance not found",
            new CIMInstance[] { error, error });
        // The error is written with an object path and an operation name, but only the ID, the
        // message and the error instances are compared.
        WBEMException back = mParser.parseError(json(o -> mWriter.writeCIMError(o, testInstance("a").getObjectPath(),
            ex, "GET")), CTX);
        assertEquals(ex.getID(), back.getID());
        assertEquals(ex.getMessage(), back.getMessage());
        assertArrayEquals(ex.getCIMErrors(), back.getCIMErrors());
    }

    @Test
    void methodRequestAndResponseRoundTrip() throws Exception {
        // One argument each of boolean, char16, string array, reference and embedded class type.
        CIMArgument<?>[] in = { new CIMArgument<Boolean>("Force", CIMDataType.BOOLEAN_T, Boolean.TRUE),
            new CIMArgument<Character>("Sep", CIMDataType.CHAR16_T, Character.valueOf(';')),
            new CIMArgument<String[]>("Names", CIMDataType.STRING_ARRAY_T, new String[] { "p", "q" }),
            new CIMArgument<CIMObjectPath>("Target", OWNER_REF, OWNER),
            new CIMArgument<CIMClass>("Template", CIMDataType.CLASS_T, testClass("Test_Template", null)) };
        ArrayList<CIMArgument<?>> parsed = new ArrayList<CIMArgument<?>>();
        CIMObjectPath target = testInstance("a").getObjectPath();
        // The method name comes back as the return value, while the parsed arguments go into the
        // list that is passed in.
        assertEquals("Reset", mParser.parseMethodRequest(json(o -> mWriter.writeMethodRequest(o, target, "Reset",
            in)), CTX, parsed));
        assertEquals(Arrays.asList(in), parsed);

        // The output reuses in[2], the string array argument, next to a new uint32 Count.
        CIMArgument<?>[] out = { new CIMArgument<UnsignedInteger32>("Count", CIMDataType.UINT32_T,
            new UnsignedInteger32(3)), in[2] };
        // The caller supplies an array with one slot for each expected output argument, and the
        // parser fills it in place.
        CIMArgument<?>[] outBack = new CIMArgument<?>[2];
        // The return value is the reference OWNER, so a path must come back, not a string.
        Object ret = mParser.parseMethodResponse(json(o -> mWriter.writeMethodResponse(o,
            "root%2Fcimv2/classes/Test_Class/instances/Name=a,Id=7", "Reset", out, OWNER)), outBack, CTX);
        assertEquals(OWNER, ret);
        assertArrayEquals(out, outBack);

        // A plain Long return; fewer output arguments than the caller's array holds.
        CIMArgument<?>[] fewer = { out[0], null };
        // Only one output argument is written, so the second slot must stay null to equal fewer.
        CIMArgument<?>[] fewerBack = new CIMArgument<?>[2];
        assertEquals(Long.valueOf(-5), mParser.parseMethodResponse(json(o -> mWriter.writeMethodResponse(o, "x",
            "Reset", fewer, Long.valueOf(-5))), fewerBack, CTX));
        assertArrayEquals(fewer, fewerBack);
    }

    /**
     * Reads the iterator to its end without closing it.
     */
    static <E> List<E> drain(CloseableIterator<E> it) {
        List<E> list = new ArrayList<E>();
        while (it.hasNext()) {
            list.add(it.next());
        }
        return list;
    }
}
