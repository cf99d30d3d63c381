/*
 * Replacement of javax.wbem.WBEMException from the CIM/WBEM Java API, written from this
 * project's callers: a checked exception carrying a CIM status code and CIM_Error instances.
 */
package javax.wbem;

import javax.cim.CIMInstance;

/**
 * A checked exception that carries a CIM status code and an array of CIM_Error instances; unlike
 * the API class, this stub has no constructor that takes only a message string.
 */
public class WBEMException extends Exception
{
    private static final long serialVersionUID = 1L;

    public static final int CODE_FAILED = 1;
    public static final int CIM_ERR_FAILED = 1;
    public static final int CIM_ERR_ACCESS_DENIED = 2;
    public static final int CIM_ERR_INVALID_NAMESPACE = 3;
    public static final int CIM_ERR_INVALID_PARAMETER = 4;
    public static final int CIM_ERR_INVALID_CLASS = 5;
    public static final int CIM_ERR_NOT_FOUND = 6;
    public static final int CIM_ERR_NOT_SUPPORTED = 7;
    public static final int CIM_ERR_CLASS_HAS_CHILDREN = 8;
    public static final int CIM_ERR_CLASS_HAS_INSTANCES = 9;
    public static final int CIM_ERR_INVALID_SUPERCLASS = 10;
    public static final int CIM_ERR_ALREADY_EXISTS = 11;
    public static final int CIM_ERR_NO_SUCH_PROPERTY = 12;
    public static final int CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED = 14;
    public static final int CIM_ERR_INVALID_QUERY = 15;
    public static final int CIM_ERR_METHOD_NOT_AVAILABLE = 16;
    public static final int CIM_ERR_METHOD_NOT_FOUND = 17;
    public static final int CIM_ERR_INVALID_ENUMERATION_CONTEXT = 21;
    public static final int CIM_ERR_INVALID_OPERATION_TIMEOUT = 22;
    public static final int CIM_ERR_FILTERED_ENUMERATION_NOT_SUPPORTED = 25;
    public static final int CIM_ERR_CONTINUATION_ON_ERROR_NOT_SUPPORTED = 26;
    public static final int CIM_ERR_SERVER_LIMITS_EXCEEDED = 27;

    private final int mID;
    private final CIMInstance[] mErrors;

    public WBEMException(int id)
    {
        this(id, null, null, null);
    }

    public WBEMException(int id, String msg)
    {
        this(id, msg, null, null);
    }

    public WBEMException(int id, String msg, CIMInstance[] errors)
    {
        this(id, msg, errors, null);
    }

    public WBEMException(int id, String msg, CIMInstance[] errors, Throwable cause)
    {
        super(msg, cause);
        mID = id;
        mErrors = errors == null ? new CIMInstance[0] : errors;
    }

    public int getID()
    {
        return mID;
    }

    /** The CIM_Error instances; empty, never null, when none were given. */
    public CIMInstance[] getCIMErrors()
    {
        return mErrors;
    }

    @Override
    public String toString()
    {
        return getClass().getName() + ": CIM status " + mID + (getMessage() == null ? "" : ": " + getMessage());
    }
}
