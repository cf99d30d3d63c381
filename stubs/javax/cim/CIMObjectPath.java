/*
 * Replacement of javax.cim.CIMObjectPath from the CIM/WBEM Java API, written from this project's
 * callers. toString() writes [scheme:]//host[:port]/namespace:Class.key="value",key=1 (parts that
 * are null are left out) and the one-argument constructor parses that form back, so a bare class
 * name is a path too. getKeys() never returns null.
 */
package javax.cim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CIMObjectPath implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String mScheme;
    private String mHost;
    private String mPort;
    private String mNamespace;
    private String mObjectName;
    private CIMProperty<?>[] mKeys;

    public CIMObjectPath(String scheme, String host, String port, String namespace, String objectName,
        CIMProperty<?>[] keys)
    {
        mScheme = scheme;
        mHost = host;
        mPort = port;
        mNamespace = namespace;
        mObjectName = objectName;
        mKeys = keys == null ? new CIMProperty<?>[0] : keys;
    }

    /** Parses a path as toString() writes it, or a bare class name. */
    public CIMObjectPath(String path)
    {
        String rest = path.trim();
        int schemeEnd = rest.indexOf("://");
        if (schemeEnd > 0 && schemeEnd < firstQuote(rest))
        {
            mScheme = rest.substring(0, schemeEnd);
            rest = rest.substring(schemeEnd + 1);
        }
        if (rest.startsWith("//"))
        {
            int slash = rest.indexOf('/', 2);
            String hostPort = slash < 0 ? rest.substring(2) : rest.substring(2, slash);
            rest = slash < 0 ? "" : rest.substring(slash + 1);
            int colon = hostPort.lastIndexOf(':');
            mHost = colon < 0 ? hostPort : hostPort.substring(0, colon);
            mPort = colon < 0 ? null : hostPort.substring(colon + 1);
        }
        else if (rest.startsWith("/"))
        {
            rest = rest.substring(1);
        }
        int dot = rest.indexOf('.');
        String head = dot < 0 ? rest : rest.substring(0, dot);
        int colon = head.lastIndexOf(':');
        mNamespace = colon < 0 ? null : head.substring(0, colon);
        mObjectName = head.substring(colon + 1);
        mKeys = dot < 0 ? new CIMProperty<?>[0] : parseKeys(rest.substring(dot + 1));
    }

    private static int firstQuote(String s)
    {
        int quote = s.indexOf('"');
        return quote < 0 ? s.length() : quote;
    }

    private static CIMProperty<?>[] parseKeys(String text)
    {
        List<CIMProperty<?>> keys = new ArrayList<CIMProperty<?>>();
        int i = 0;
        while (i < text.length())
        {
            int eq = text.indexOf('=', i);
            if (eq < 0)
            {
                throw new IllegalArgumentException("Key without a value in object path: " + text);
            }
            String name = text.substring(i, eq).trim();
            StringBuilder value = new StringBuilder();
            i = eq + 1;
            boolean quoted = i < text.length() && text.charAt(i) == '"';
            if (quoted)
            {
                for (i++; i < text.length() && text.charAt(i) != '"'; i++)
                {
                    value.append(text.charAt(i) == '\\' ? text.charAt(++i) : text.charAt(i));
                }
                if (i++ >= text.length())
                {
                    throw new IllegalArgumentException("Unterminated string in object path: " + text);
                }
            }
            for (; i < text.length() && text.charAt(i) != ','; i++)
            {
                value.append(text.charAt(i));
            }
            i++;
            keys.add(quoted ? new CIMProperty<String>(name, CIMDataType.STRING_T, value.toString(), true)
                : parseValue(name, value.toString().trim()));
        }
        return keys.toArray(new CIMProperty<?>[keys.size()]);
    }

    private static CIMProperty<?> parseValue(String name, String value)
    {
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))
        {
            return new CIMProperty<Boolean>(name, CIMDataType.BOOLEAN_T, Boolean.valueOf(value), true);
        }
        try
        {
            return new CIMProperty<Long>(name, CIMDataType.SINT64_T, Long.valueOf(value), true);
        }
        catch (NumberFormatException e)
        {
            return new CIMProperty<String>(name, CIMDataType.STRING_T, value, true);
        }
    }

    public String getScheme()
    {
        return mScheme;
    }

    public String getHost()
    {
        return mHost;
    }

    public String getPort()
    {
        return mPort;
    }

    public String getNamespace()
    {
        return mNamespace;
    }

    public String getObjectName()
    {
        return mObjectName;
    }

    public CIMProperty<?>[] getKeys()
    {
        return mKeys;
    }

    /** Compares class name and keys only, leaving host and namespace aside. */
    public boolean equalsModelPath(CIMObjectPath other)
    {
        return other != null && modelPath().equalsIgnoreCase(other.modelPath());
    }

    private String modelPath()
    {
        StringBuilder buf = new StringBuilder(mObjectName == null ? "" : mObjectName);
        for (int i = 0; i < mKeys.length; i++)
        {
            buf.append(i == 0 ? '.' : ',').append(mKeys[i].getName()).append('=');
            Object value = mKeys[i].getValue();
            if (value instanceof Number || value instanceof Boolean)
            {
                buf.append(value);
            }
            else
            {
                buf.append('"').append(String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
        }
        return buf.toString();
    }

    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder();
        if (mHost != null)
        {
            buf.append(mScheme == null ? "" : mScheme + ":").append("//").append(mHost);
            buf.append(mPort == null ? "" : ":" + mPort).append('/');
        }
        if (mNamespace != null)
        {
            buf.append(mNamespace).append(':');
        }
        return buf.append(modelPath()).toString();
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof CIMObjectPath && toString().equalsIgnoreCase(o.toString());
    }

    @Override
    public int hashCode()
    {
        return toString().toLowerCase().hashCode();
    }
}
