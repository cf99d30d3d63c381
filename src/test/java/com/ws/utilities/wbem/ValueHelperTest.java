/*
 * Checks ValueHelper.typeConvert against tables of CIM types and inputs. The inputs are decimal
 * and 0x hexadecimal strings, already-typed numbers, booleans, reals, datetimes and char16. Arrays
 * are converted element by element into arrays of the element class, and reference paths are
 * parsed from strings. Null input gives null, an object of an unhandled class comes back
 * unchanged, and every row of the refusal table must throw IllegalArgumentException. Each result
 * is printed to the test output.
 */
package com.ws.utilities.wbem;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import javax.cim.CIMDataType;
import javax.cim.CIMDateTime;
import javax.cim.CIMDateTimeAbsolute;
import javax.cim.CIMDateTimeInterval;
import javax.cim.CIMObjectPath;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;
import javax.cim.UnsignedInteger64;
import javax.cim.UnsignedInteger8;

import org.junit.jupiter.api.Test;

public class ValueHelperTest {
    /**
     * The absolute datetime ends with a signed offset in minutes, and the interval ends with
     * ":000", as CIM datetime strings mark the two kinds.
     */
    private static final String ABSOLUTE = "20240102030405.000006+060";
    private static final String INTERVAL = "00000001020304.000005:000";

    @Test
    void stringsAndHexStringsToEachType() {
        // Each row holds a type, an input and the expected result; assertEquals also compares
        // classes, so for example SINT8 must give a Byte, not an Integer.
        Object[][] cases = {
            { CIMDataType.UINT8_T, "200", new UnsignedInteger8((short) 200) },
            { CIMDataType.UINT8_T, "0xff", new UnsignedInteger8((short) 255) },
            { CIMDataType.UINT8_T, (short) 7, new UnsignedInteger8((short) 7) },
            { CIMDataType.SINT8_T, "-128", (byte) -128 },
            { CIMDataType.SINT8_T, "0x7f", (byte) 127 },
            { CIMDataType.UINT16_T, "65535", new UnsignedInteger16(65535) },
            { CIMDataType.UINT16_T, "0xffff", new UnsignedInteger16(65535) },
            { CIMDataType.UINT16_T, 9, new UnsignedInteger16(9) },
            { CIMDataType.SINT16_T, "-32768", (short) -32768 },
            { CIMDataType.SINT16_T, "0x7fff", (short) 32767 },
            { CIMDataType.UINT32_T, "4294967295", new UnsignedInteger32(4294967295L) },
            { CIMDataType.UINT32_T, "0xffffffff", new UnsignedInteger32(4294967295L) },
            { CIMDataType.UINT32_T, 11L, new UnsignedInteger32(11) },
            { CIMDataType.SINT32_T, "-2147483648", Integer.MIN_VALUE },
            { CIMDataType.SINT32_T, "0x7fffffff", Integer.MAX_VALUE },
            { CIMDataType.UINT64_T, "18446744073709551615", new UnsignedInteger64("18446744073709551615") },
            { CIMDataType.UINT64_T, "0xffffffffffffffff", new UnsignedInteger64("18446744073709551615") },
            { CIMDataType.SINT64_T, "-9223372036854775808", Long.MIN_VALUE },
            { CIMDataType.SINT64_T, "0x7fffffffffffffff", Long.MAX_VALUE },
            { CIMDataType.STRING_T, "0x10", "0x10" },
            { CIMDataType.BOOLEAN_T, "TRUE", Boolean.TRUE },
            { CIMDataType.BOOLEAN_T, "no", Boolean.FALSE },
            { CIMDataType.REAL32_T, "1.5", 1.5f },
            { CIMDataType.REAL64_T, "-2.25e3", -2250d },
            { CIMDataType.DATETIME_T, ABSOLUTE, new CIMDateTimeAbsolute(ABSOLUTE) },
            { CIMDataType.DATETIME_T, INTERVAL, new CIMDateTimeInterval(INTERVAL) },
            { CIMDataType.CHAR16_T, "xyz", 'x' },
            { CIMDataType.SINT32_T, 5, 5 },
        };
        // "0xff" must give 255 for uint8, a string stays as written even if it looks hexadecimal,
        // "no" gives FALSE, and char16 takes the first character of "xyz".
        for (Object[] c : cases) {
            Object v = ValueHelper.typeConvert((CIMDataType) c[0], c[1]);
            System.out.println("ValueHelper: " + c[0] + " <- " + c[1] + " = " + v + " (" + v.getClass().getSimpleName() + ")");
            assertEquals(c[2], v, c[0] + " " + c[1]);
        }
        // A null input gives null even with a null type; in the refusal table, a null type with
        // the input "1" throws instead.
        assertNull(ValueHelper.typeConvert(CIMDataType.UINT8_T, null));
        assertNull(ValueHelper.typeConvert(null, null));
        Object unknown = new Object();
        // An object of a class that no conversion handles is returned as the same instance.
        assertSame(unknown, ValueHelper.typeConvert(CIMDataType.UINT8_T, unknown));
    }

    @Test
    void arraysConvertEachElement() {
        // The elements "1" and "0x10" become 1 and 16.
        Object[] u16 = (Object[]) ValueHelper.typeConvert(CIMDataType.UINT16_ARRAY_T, new String[] { "1", "0x10" });
        assertArrayEquals(new UnsignedInteger16[] { new UnsignedInteger16(1), new UnsignedInteger16(16) }, u16);
        // The result's runtime class is UnsignedInteger16[], not Object[].
        assertEquals(UnsignedInteger16[].class, u16.getClass());
        Object[] dt = (Object[]) ValueHelper.typeConvert(CIMDataType.DATETIME_ARRAY_T,
            new String[] { ABSOLUTE, INTERVAL });
        assertArrayEquals(new CIMDateTime[] { new CIMDateTimeAbsolute(ABSOLUTE), new CIMDateTimeInterval(INTERVAL) }, dt);
        // Mixed absolute and interval elements share the array class CIMDateTime[].
        assertEquals(CIMDateTime[].class, dt.getClass());
        System.out.println("ValueHelper arrays: " + Arrays.toString(u16) + " " + Arrays.toString(dt));
    }

    @Test
    void referencesFromStrings() {
        CIMDataType ref = new CIMDataType("CIM_Foo");
        // The unquoted key Id=3 is parsed as a number, and its value is the Long 3.
        CIMObjectPath p = (CIMObjectPath) ValueHelper.typeConvert(ref, "root/cimv2:CIM_Foo.Name=\"a\",Id=3");
        assertEquals("root/cimv2", p.getNamespace());
        assertEquals("CIM_Foo", p.getObjectName());
        assertEquals("a", p.getKeys()[0].getValue());
        assertEquals(3L, p.getKeys()[1].getValue());
        // A value that is already a CIMObjectPath is returned as the same instance.
        assertSame(p, ValueHelper.typeConvert(ref, p));

        // The two-argument CIMDataType constructor with a reference class gives a reference array
        // type, so each string becomes one path.
        CIMObjectPath[] ps = (CIMObjectPath[]) ValueHelper.typeConvert(new CIMDataType("CIM_Foo", 0),
            new String[] { "CIM_Foo.Name=\"a\"", "CIM_Foo.Name=\"b\"" });
        assertEquals(Arrays.asList(new CIMObjectPath("CIM_Foo.Name=\"a\""), new CIMObjectPath("CIM_Foo.Name=\"b\"")),
            Arrays.asList(ps));
        System.out.println("ValueHelper references: " + p + " " + Arrays.toString(ps));
    }

    @Test
    void refusals() {
        // Each row must throw: SINT32 refuses the Long 1L though it takes the Integer 5 above,
        // 0x100 is 256, above the uint8 maximum of 255, and an empty string has no character for
        // char16.
        Object[][] cases = {
            { null, "1" },                                     // no type
            { CIMDataType.UINT8_T, new String[] { "1" } },     // array against scalar
            { CIMDataType.UINT8_ARRAY_T, "1" },                // scalar against array
            { new CIMDataType("CIM_Foo"), 1 },                 // reference from a number
            { new CIMDataType("CIM_Foo", 0), "CIM_Foo" },      // reference array from a scalar
            { CIMDataType.SINT32_T, 1L },                      // no conversion between number classes
            { CIMDataType.CHAR16_T, "" },
            { CIMDataType.UINT8_T, "0x100" },                  // out of range
            { CIMDataType.DATETIME_T, "yesterday" },
        };
        for (Object[] c : cases) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> ValueHelper.typeConvert((CIMDataType) c[0], c[1]), c[0] + " " + c[1]);
            System.out.println("ValueHelper refuses " + c[0] + " <- " + c[1] + ": " + e);
        }
    }
}
