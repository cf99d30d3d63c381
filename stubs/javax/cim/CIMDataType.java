/*
 * Replacement of javax.cim.CIMDataType from the CIM/WBEM Java API, written from this project's
 * callers: a CIM type code (UINT8 0 ... CHAR16 13, REFERENCE 14, OBJECT 15, 16 for a value of no
 * CIM type, CLASS 17), whether it is an array, and for references the referenced class.
 * toString() is the bare lower-case MOF keyword, without "[]".
 */
package javax.cim;

import java.io.Serializable;
import java.util.Objects;

public final class CIMDataType implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final int UINT8 = 0;
    public static final int SINT8 = 1;
    public static final int UINT16 = 2;
    public static final int SINT16 = 3;
    public static final int UINT32 = 4;
    public static final int SINT32 = 5;
    public static final int UINT64 = 6;
    public static final int SINT64 = 7;
    public static final int STRING = 8;
    public static final int BOOLEAN = 9;
    public static final int REAL32 = 10;
    public static final int REAL64 = 11;
    public static final int DATETIME = 12;
    public static final int CHAR16 = 13;
    public static final int REFERENCE = 14;
    public static final int OBJECT = 15;
    private static final int NULL = 16;
    public static final int CLASS = 17;

    private static final String[] NAMES = { "uint8", "sint8", "uint16", "sint16", "uint32", "sint32", "uint64",
        "sint64", "string", "boolean", "real32", "real64", "datetime", "char16", "reference", "object", "null",
        "class" };

    /** The Java value class of each type code, in code order. */
    private static final Class<?>[] CLASSES = { UnsignedInteger8.class, Byte.class, UnsignedInteger16.class,
        Short.class, UnsignedInteger32.class, Integer.class, UnsignedInteger64.class, Long.class, String.class,
        Boolean.class, Float.class, Double.class, CIMDateTime.class, Character.class, CIMObjectPath.class,
        CIMInstance.class, Void.class, CIMClass.class };

    public static final CIMDataType UINT8_T = new CIMDataType(UINT8, false);
    public static final CIMDataType SINT8_T = new CIMDataType(SINT8, false);
    public static final CIMDataType UINT16_T = new CIMDataType(UINT16, false);
    public static final CIMDataType SINT16_T = new CIMDataType(SINT16, false);
    public static final CIMDataType UINT32_T = new CIMDataType(UINT32, false);
    public static final CIMDataType SINT32_T = new CIMDataType(SINT32, false);
    public static final CIMDataType UINT64_T = new CIMDataType(UINT64, false);
    public static final CIMDataType SINT64_T = new CIMDataType(SINT64, false);
    public static final CIMDataType STRING_T = new CIMDataType(STRING, false);
    public static final CIMDataType BOOLEAN_T = new CIMDataType(BOOLEAN, false);
    public static final CIMDataType REAL32_T = new CIMDataType(REAL32, false);
    public static final CIMDataType REAL64_T = new CIMDataType(REAL64, false);
    public static final CIMDataType DATETIME_T = new CIMDataType(DATETIME, false);
    public static final CIMDataType CHAR16_T = new CIMDataType(CHAR16, false);
    public static final CIMDataType OBJECT_T = new CIMDataType(OBJECT, false);
    public static final CIMDataType CLASS_T = new CIMDataType(CLASS, false);

    public static final CIMDataType UINT8_ARRAY_T = new CIMDataType(UINT8, true);
    public static final CIMDataType SINT8_ARRAY_T = new CIMDataType(SINT8, true);
    public static final CIMDataType UINT16_ARRAY_T = new CIMDataType(UINT16, true);
    public static final CIMDataType SINT16_ARRAY_T = new CIMDataType(SINT16, true);
    public static final CIMDataType UINT32_ARRAY_T = new CIMDataType(UINT32, true);
    public static final CIMDataType SINT32_ARRAY_T = new CIMDataType(SINT32, true);
    public static final CIMDataType UINT64_ARRAY_T = new CIMDataType(UINT64, true);
    public static final CIMDataType SINT64_ARRAY_T = new CIMDataType(SINT64, true);
    public static final CIMDataType STRING_ARRAY_T = new CIMDataType(STRING, true);
    public static final CIMDataType BOOLEAN_ARRAY_T = new CIMDataType(BOOLEAN, true);
    public static final CIMDataType REAL32_ARRAY_T = new CIMDataType(REAL32, true);
    public static final CIMDataType REAL64_ARRAY_T = new CIMDataType(REAL64, true);
    public static final CIMDataType DATETIME_ARRAY_T = new CIMDataType(DATETIME, true);
    public static final CIMDataType CHAR16_ARRAY_T = new CIMDataType(CHAR16, true);
    public static final CIMDataType OBJECT_ARRAY_T = new CIMDataType(OBJECT, true);
    public static final CIMDataType CLASS_ARRAY_T = new CIMDataType(CLASS, true);

    private final int mType;
    private final boolean mArray;
    private final String mRefClassName;

    private CIMDataType(int type, boolean array)
    {
        mType = type;
        mArray = array;
        mRefClassName = null;
    }

    /** A scalar reference to the given class. */
    public CIMDataType(String refClassName)
    {
        mType = REFERENCE;
        mArray = false;
        mRefClassName = refClassName;
    }

    /** An array of references to the given class; size 0 is an unbounded array. */
    public CIMDataType(String refClassName, int size)
    {
        // The size argument is dropped in this stub, so every reference array built here counts as
        // unbounded, whereas the javax.cim class keeps the given size.
        mType = REFERENCE;
        mArray = true;
        mRefClassName = refClassName;
    }

    /** The CIM type of a Java value; a value of no CIM type gives type code 16. */
    public static CIMDataType getDataType(Object value)
    {
        boolean array = value instanceof Object[];
        Class<?> cls = array ? value.getClass().getComponentType() : value == null ? Void.class : value.getClass();
        for (int type = 0; type < CLASSES.length; type++)
        {
            if (type != NULL && CLASSES[type].isAssignableFrom(cls))
            {
                if (type == REFERENCE)
                {
                    String name = array ? null : ((CIMObjectPath) value).getObjectName();
                    return array ? new CIMDataType(name, 0) : new CIMDataType(name);
                }
                return new CIMDataType(type, array);
            }
        }
        return new CIMDataType(NULL, false);
    }

    public int getType()
    {
        return mType;
    }

    public boolean isArray()
    {
        return mArray;
    }

    /** The referenced class, or null for every type other than a reference. */
    public String getRefClassName()
    {
        return mRefClassName;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof CIMDataType))
        {
            return false;
        }
        CIMDataType t = (CIMDataType) o;
        return mType == t.mType && mArray == t.mArray
            && (mRefClassName == null ? t.mRefClassName == null : mRefClassName.equalsIgnoreCase(t.mRefClassName));
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mType, mArray);
    }

    @Override
    public String toString()
    {
        return NAMES[mType];
    }
}
