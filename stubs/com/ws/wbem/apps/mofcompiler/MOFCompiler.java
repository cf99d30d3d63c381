/*
 * Plain stand-in for the separate MOF compiler tool, which is not part of this library.
 * It compiles the core MOF grammar: comments, qualifier type declarations
 * (Qualifier Name : type [= value], Scope(...), Flavor(...);), classes with qualifiers, a
 * superclass, properties, arrays, defaults, references (Class REF name) and methods with
 * parameters, and instances (instance of Class { name = value; };). "#pragma namespace("x")"
 * sets the namespace of what follows (default root/cimv2); other pragmas are ignored. Each
 * qualifier type, class and instance goes to the client's createQualifierType, createClass and
 * createInstance in file order. What one run compiled is kept, so the client is asked
 * (getClass, getQualifierType) only for names the run has not seen. A subclass carries its
 * superclass's properties and methods marked propagated; a member it declares again replaces
 * the inherited one in place, staying a key and keeping the default if the inherited one had
 * them. An instance holds every property of its class, with the class default where the MOF
 * gives no value, and its path holds the keys. A qualifier of a type nobody declared takes its
 * type from its value (boolean true without one). Errors are thrown as an Exception whose
 * message starts with file:line; the embedded flag changes nothing.
 */
package com.ws.wbem.apps.mofcompiler;

import java.lang.reflect.Array;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMDataType;
import javax.cim.CIMDateTime;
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
import javax.wbem.WBEMException;
import javax.wbem.client.WBEMClient;

public class MOFCompiler
{
    private static final Pattern TOKEN = Pattern.compile("\\s+|//.*|/\\*(?s:.*?)\\*/|#pragma.*"
        + "|\"(?:[^\"\\\\\\n]|\\\\.)*\"|'(?:[^'\\\\]|\\\\.)+'"
        + "|[-+]?(?:0[xX][0-9a-fA-F]+|(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?)|[A-Za-z_]\\w*|\\S");
    private static final Pattern NAMESPACE = Pattern.compile("namespace\\s*\\(\\s*\"([^\"]*)\"");
    private static final Pattern HEX = Pattern.compile("[0-9a-fA-F]{1,4}");

    /** The scalar and array types by type code, UINT8 0 to CHAR16 13. */
    private static final CIMDataType[] SCALARS = { CIMDataType.UINT8_T, CIMDataType.SINT8_T, CIMDataType.UINT16_T,
        CIMDataType.SINT16_T, CIMDataType.UINT32_T, CIMDataType.SINT32_T, CIMDataType.UINT64_T, CIMDataType.SINT64_T,
        CIMDataType.STRING_T, CIMDataType.BOOLEAN_T, CIMDataType.REAL32_T, CIMDataType.REAL64_T,
        CIMDataType.DATETIME_T, CIMDataType.CHAR16_T };
    private static final CIMDataType[] ARRAYS = { CIMDataType.UINT8_ARRAY_T, CIMDataType.SINT8_ARRAY_T,
        CIMDataType.UINT16_ARRAY_T, CIMDataType.SINT16_ARRAY_T, CIMDataType.UINT32_ARRAY_T,
        CIMDataType.SINT32_ARRAY_T, CIMDataType.UINT64_ARRAY_T, CIMDataType.SINT64_ARRAY_T,
        CIMDataType.STRING_ARRAY_T, CIMDataType.BOOLEAN_ARRAY_T, CIMDataType.REAL32_ARRAY_T,
        CIMDataType.REAL64_ARRAY_T, CIMDataType.DATETIME_ARRAY_T, CIMDataType.CHAR16_ARRAY_T };
    /** The Java class of a value by type code, UINT8 0 to REFERENCE 14. */
    private static final Class<?>[] CLASSES = { UnsignedInteger8.class, Byte.class, UnsignedInteger16.class,
        Short.class, UnsignedInteger32.class, Integer.class, UnsignedInteger64.class, Long.class, String.class,
        Boolean.class, Float.class, Double.class, CIMDateTime.class, Character.class, CIMObjectPath.class };
    /** Scope words in bit order: class 1, association 2, indication 4 ... parameter 64. */
    private static final String[] SCOPES = { "class", "association", "indication", "property", "reference",
        "method", "parameter" };
    /** Flavor words in pairs per bit (1 override, 2 propagation, 4 translation): even clears, odd sets. */
    private static final String[] FLAVORS = { "EnableOverride", "DisableOverride", "ToSubclass", "Restricted", "",
        "Translatable" };

    private final WBEMClient mClient;
    private final Map<String, CIMClass> mClasses = new HashMap<String, CIMClass>();
    private final Map<String, CIMQualifierType<?>> mQualifierTypes = new HashMap<String, CIMQualifierType<?>>();
    private String mNamespace = "root/cimv2";
    private String mFile;
    private final List<String> mTokens = new ArrayList<String>();
    private final List<Integer> mLines = new ArrayList<Integer>();
    private int mPos;

    private MOFCompiler(WBEMClient client)
    {
        mClient = client;
    }

    public static void parseMOF(String[] files, boolean embedded, WBEMClient client) throws Exception
    {
        MOFCompiler compiler = new MOFCompiler(client);
        for (String file : files)
        {
            compiler.compile(file, new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        }
    }

    private void compile(String file, String text) throws Exception
    {
        mFile = file;
        mTokens.clear();
        mLines.clear();
        mPos = 0;
        Matcher m = TOKEN.matcher(text);
        int line = 1;
        for (int at = 0; at < text.length(); at = m.end())
        {
            m.region(at, text.length()).lookingAt();
            String t = m.group();
            if (!t.isBlank() && !t.startsWith("//") && !t.startsWith("/*"))
            {
                mTokens.add(t);
                mLines.add(line);
            }
            line += t.chars().filter(c -> c == '\n').count();
        }
        while (mPos < mTokens.size())
        {
            production();
        }
    }

    private void production() throws Exception
    {
        if (peek().startsWith("#pragma"))
        {
            Matcher ns = NAMESPACE.matcher(next());
            mNamespace = ns.find() ? ns.group(1) : mNamespace;
        }
        else if (accept("qualifier"))
        {
            qualifierType();
        }
        else
        {
            CIMQualifier<?>[] quals = qualifiers();
            if (accept("class"))
            {
                classDecl(quals);
            }
            else if (accept("instance"))
            {
                instanceDecl();
            }
            else
            {
                throw error("class, instance or qualifier declaration expected");
            }
        }
    }

    private void qualifierType() throws Exception
    {
        String name = name();
        expect(":");
        CIMDataType type = dataType(name());
        type = arraySuffix() ? array(type) : type;
        Object value = accept("=") ? value(type) : null;
        int scope = 0;
        int flavor = 0;
        while (accept(","))
        {
            boolean isScope = accept("scope");
            if (!isScope && !accept("flavor"))
            {
                throw error("Scope or Flavor expected");
            }
            expect("(");
            do
            {
                String word = name();
                if (isScope)
                {
                    scope |= word.equalsIgnoreCase("any") ? 127 : 1 << indexOf(SCOPES, word, "scope");
                }
                else
                {
                    flavor = flavor(flavor, word);
                }
            }
            while (accept(","));
            expect(")");
        }
        expect(";");
        CIMQualifierType<Object> qt = new CIMQualifierType<Object>(path(name, null), type, value, scope, flavor);
        mQualifierTypes.put(name.toLowerCase(), qt);
        mClient.createQualifierType(qt);
    }

    private void classDecl(CIMQualifier<?>[] quals) throws Exception
    {
        String name = name();
        CIMClass parent = accept(":") ? findClass(name()) : null;
        Map<String, CIMClassProperty<?>> props = new LinkedHashMap<String, CIMClassProperty<?>>();
        Map<String, CIMMethod<?>> methods = new LinkedHashMap<String, CIMMethod<?>>();
        for (CIMClassProperty<?> p : parent == null ? new CIMClassProperty<?>[0] : parent.getProperties())
        {
            props.put(p.getName().toLowerCase(), new CIMClassProperty<Object>(p.getName(), p.getDataType(),
                p.getValue(), p.getQualifiers(), p.isKey(), true));
        }
        for (CIMMethod<?> m : parent == null ? new CIMMethod<?>[0] : parent.getMethods())
        {
            methods.put(m.getName().toLowerCase(), new CIMMethod<Object>(m.getName(), m.getDataType(),
                m.getQualifiers(), m.getParameters(), true));
        }
        expect("{");
        while (!accept("}"))
        {
            feature(props, methods);
        }
        expect(";");
        CIMClass c = new CIMClass(path(name, null), parent == null ? null : parent.getName(), quals,
            props.values().toArray(new CIMClassProperty<?>[props.size()]),
            methods.values().toArray(new CIMMethod<?>[methods.size()]),
            isTrue(quals, "Association") || parent != null && parent.isAssociation(), isTrue(quals, "Abstract"));
        mClasses.put(name.toLowerCase(), c);
        mClient.createClass(c);
    }

    private void feature(Map<String, CIMClassProperty<?>> props, Map<String, CIMMethod<?>> methods) throws Exception
    {
        CIMQualifier<?>[] quals = qualifiers();
        CIMDataType type = dataType(name());
        String name = name();
        if (accept("("))
        {
            List<CIMParameter<?>> params = new ArrayList<CIMParameter<?>>();
            while (!accept(")"))
            {
                CIMQualifier<?>[] paramQuals = qualifiers();
                CIMDataType paramType = dataType(name());
                String paramName = name();
                params.add(new CIMParameter<Object>(paramName, arraySuffix() ? array(paramType) : paramType,
                    paramQuals));
                if (!peek().equals(")"))
                {
                    expect(",");
                }
            }
            expect(";");
            methods.put(name.toLowerCase(), new CIMMethod<Object>(name, type, quals,
                params.toArray(new CIMParameter<?>[params.size()]), false));
            return;
        }
        type = arraySuffix() ? array(type) : type;
        Object value = accept("=") ? value(type) : null;
        expect(";");
        CIMClassProperty<?> inherited = props.get(name.toLowerCase());
        props.put(name.toLowerCase(), new CIMClassProperty<Object>(name, type,
            value == null && inherited != null ? inherited.getValue() : value, quals,
            isTrue(quals, "Key") || inherited != null && inherited.isKey(), false));
    }

    private void instanceDecl() throws Exception
    {
        expect("of");
        CIMClass c = findClass(name());
        Map<String, Object> values = new HashMap<String, Object>();
        expect("{");
        while (!accept("}"))
        {
            qualifiers();
            String name = name();
            CIMClassProperty<?> p = null;
            for (CIMClassProperty<?> cp : c.getProperties())
            {
                p = cp.getName().equalsIgnoreCase(name) ? cp : p;
            }
            if (p == null)
            {
                throw error(mPos - 1, "class " + c.getName() + " has no property " + name);
            }
            expect("=");
            values.put(name.toLowerCase(), value(p.getDataType()));
            expect(";");
        }
        expect(";");
        List<CIMProperty<?>> props = new ArrayList<CIMProperty<?>>();
        List<CIMProperty<?>> keys = new ArrayList<CIMProperty<?>>();
        for (CIMClassProperty<?> p : c.getProperties())
        {
            String key = p.getName().toLowerCase();
            CIMProperty<Object> prop = new CIMProperty<Object>(p.getName(), p.getDataType(),
                values.containsKey(key) ? values.get(key) : p.getValue(), p.isKey());
            props.add(prop);
            if (prop.isKey())
            {
                keys.add(prop);
            }
        }
        mClient.createInstance(new CIMInstance(path(c.getName(), keys.toArray(new CIMProperty<?>[keys.size()])),
            props.toArray(new CIMProperty<?>[props.size()])));
    }

    /** An optional qualifier list: [Name, Name(value), Name{values} : flavors, ...]. */
    private CIMQualifier<?>[] qualifiers() throws Exception
    {
        List<CIMQualifier<?>> quals = new ArrayList<CIMQualifier<?>>();
        if (accept("["))
        {
            do
            {
                String name = name();
                CIMQualifierType<?> qt = findQualifierType(name);
                boolean paren = accept("(");
                CIMDataType type = qt != null ? qt.getDataType() : !paren && !peek().equals("{") ? CIMDataType.BOOLEAN_T
                    : inferType();
                Object value = paren || peek().equals("{") ? value(type)
                    : type.getType() == CIMDataType.BOOLEAN ? Boolean.TRUE : qt.getValue();
                if (paren)
                {
                    expect(")");
                }
                int flavor = qt == null ? 0 : qt.getFlavor();
                if (accept(":"))
                {
                    do
                    {
                        flavor = flavor(flavor, name());
                    }
                    while (indexOf(FLAVORS, peek(), null) >= 0);
                }
                quals.add(new CIMQualifier<Object>(qt == null ? name : qt.getName(), type, value, flavor));
            }
            while (accept(","));
            expect("]");
        }
        return quals.toArray(new CIMQualifier<?>[quals.size()]);
    }

    /** The type of an undeclared qualifier's value, from its first token. */
    private CIMDataType inferType()
    {
        boolean array = peek().equals("{");
        String t = mPos + (array ? 1 : 0) < mTokens.size() ? mTokens.get(mPos + (array ? 1 : 0)) : "";
        int type = t.startsWith("\"") ? CIMDataType.STRING : t.startsWith("'") ? CIMDataType.CHAR16
            : t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false") ? CIMDataType.BOOLEAN
            : t.matches("[^xX]*[.eE].*") ? CIMDataType.REAL64 : CIMDataType.SINT64;
        return array ? ARRAYS[type] : SCALARS[type];
    }

    private Object value(CIMDataType type) throws Exception
    {
        if (!type.isArray() || peek().equalsIgnoreCase("null"))
        {
            return scalar(type);
        }
        List<Object> values = new ArrayList<Object>();
        expect("{");
        while (!accept("}"))
        {
            values.add(scalar(type));
            if (!peek().equals("}"))
            {
                expect(",");
            }
        }
        return values.toArray((Object[]) Array.newInstance(CLASSES[type.getType()], values.size()));
    }

    private Object scalar(CIMDataType type) throws Exception
    {
        int at = mPos;
        String t = next();
        if (t.equalsIgnoreCase("null"))
        {
            return null;
        }
        try
        {
            switch (type.getType())
            {
            case CIMDataType.STRING: return string(t);
            case CIMDataType.DATETIME:
                String s = string(t);
                return s.length() > 21 && s.charAt(21) == ':' ? new CIMDateTimeInterval(s) : new CIMDateTimeAbsolute(s);
            case CIMDataType.REFERENCE: return new CIMObjectPath(string(t));
            case CIMDataType.CHAR16: return t.startsWith("'") ? unescape(t).charAt(0) : string(t).charAt(0);
            case CIMDataType.BOOLEAN:
                if (t.matches("(?i)true|false"))
                {
                    return Boolean.valueOf(t);
                }
                break;
            case CIMDataType.REAL32: return Float.valueOf(t);
            case CIMDataType.REAL64: return Double.valueOf(t);
            }
            BigInteger v = t.matches("[-+]?0[xX].*") ? new BigInteger(t.replaceFirst("0[xX]", ""), 16) : new BigInteger(t);
            switch (type.getType())
            {
            case CIMDataType.UINT8: return new UnsignedInteger8(v.shortValueExact());
            case CIMDataType.SINT8: return v.byteValueExact();
            case CIMDataType.UINT16: return new UnsignedInteger16(v.intValueExact());
            case CIMDataType.SINT16: return v.shortValueExact();
            case CIMDataType.UINT32: return new UnsignedInteger32(v.longValueExact());
            case CIMDataType.SINT32: return v.intValueExact();
            case CIMDataType.UINT64: return new UnsignedInteger64(v);
            case CIMDataType.SINT64: return v.longValueExact();
            }
        }
        catch (IllegalArgumentException | ArithmeticException | IndexOutOfBoundsException e)
        {
            // a value that does not fit the type: the error below
        }
        throw error(at, "not a " + type + " value: " + t);
    }

    /** A string literal and the literals right after it, joined. */
    private String string(String t) throws Exception
    {
        if (!t.startsWith("\""))
        {
            throw new IllegalArgumentException(t);
        }
        StringBuilder buf = new StringBuilder(unescape(t));
        while (peek().startsWith("\""))
        {
            buf.append(unescape(next()));
        }
        return buf.toString();
    }

    private static String unescape(String t)
    {
        StringBuilder buf = new StringBuilder();
        for (int i = 1; i < t.length() - 1; i++)
        {
            char c = t.charAt(i);
            if (c == '\\')
            {
                c = t.charAt(++i);
                int k = "btnfr".indexOf(c);
                c = k < 0 ? c : "\b\t\n\f\r".charAt(k);
                Matcher hex = HEX.matcher(t).region(i + 1, t.length() - 1);
                if ((c == 'x' || c == 'X') && hex.lookingAt())
                {
                    c = (char) Integer.parseInt(hex.group(), 16);
                    i = hex.end() - 1;
                }
            }
            buf.append(c);
        }
        return buf.toString();
    }

    /** The type named by word, or a reference to the class word when REF follows. */
    private CIMDataType dataType(String word) throws Exception
    {
        if (accept("ref"))
        {
            return new CIMDataType(word);
        }
        for (CIMDataType type : SCALARS)
        {
            if (type.toString().equalsIgnoreCase(word))
            {
                return type;
            }
        }
        throw error(mPos - 1, "unknown type " + word);
    }

    private static CIMDataType array(CIMDataType type)
    {
        return type.getType() == CIMDataType.REFERENCE ? new CIMDataType(type.getRefClassName(), 0)
            : ARRAYS[type.getType()];
    }

    /** An optional [] or [n] after a name; the size is not kept. */
    private boolean arraySuffix() throws Exception
    {
        if (!accept("["))
        {
            return false;
        }
        if (!peek().equals("]"))
        {
            next();
        }
        expect("]");
        return true;
    }

    private int flavor(int flavor, String word) throws Exception
    {
        int i = indexOf(FLAVORS, word, "flavor");
        int bit = 1 << i / 2;
        return i % 2 == 0 ? flavor & ~bit : flavor | bit;
    }

    private int indexOf(String[] words, String word, String what) throws Exception
    {
        for (int i = 0; i < words.length; i++)
        {
            if (words[i].equalsIgnoreCase(word))
            {
                return i;
            }
        }
        if (what == null)
        {
            return -1;
        }
        throw error(mPos - 1, "unknown " + what + " " + word);
    }

    private static boolean isTrue(CIMQualifier<?>[] quals, String name)
    {
        for (CIMQualifier<?> q : quals)
        {
            if (q.getName().equalsIgnoreCase(name) && Boolean.TRUE.equals(q.getValue()))
            {
                return true;
            }
        }
        return false;
    }

    private CIMObjectPath path(String name, CIMProperty<?>[] keys)
    {
        return new CIMObjectPath(null, null, null, mNamespace, name, keys);
    }

    private CIMClass findClass(String name) throws Exception
    {
        CIMClass c = mClasses.get(name.toLowerCase());
        if (c == null)
        {
            try
            {
                c = mClient.getClass(path(name, null), false, true);
            }
            catch (WBEMException e)
            {
                c = null;
            }
            if (c == null)
            {
                throw error(mPos - 1, "class " + name + " not found");
            }
            mClasses.put(name.toLowerCase(), c);
        }
        return c;
    }

    /** A declared qualifier type, or null; the client is asked once per name. */
    private CIMQualifierType<?> findQualifierType(String name)
    {
        String key = name.toLowerCase();
        if (!mQualifierTypes.containsKey(key))
        {
            CIMQualifierType<?> qt = null;
            try
            {
                qt = mClient.getQualifierType(path(name, null));
            }
            catch (WBEMException e)
            {
                qt = null;
            }
            mQualifierTypes.put(key, qt);
        }
        return mQualifierTypes.get(key);
    }

    private String peek()
    {
        return mPos < mTokens.size() ? mTokens.get(mPos) : "";
    }

    private String next() throws Exception
    {
        if (mPos >= mTokens.size())
        {
            throw error("unexpected end of file");
        }
        return mTokens.get(mPos++);
    }

    private boolean accept(String word)
    {
        boolean found = peek().equalsIgnoreCase(word);
        mPos += found ? 1 : 0;
        return found;
    }

    private void expect(String word) throws Exception
    {
        if (!accept(word))
        {
            throw error("'" + word + "' expected" + (peek().isEmpty() ? " at end of file" : ", found " + peek()));
        }
    }

    private String name() throws Exception
    {
        String t = peek();
        if (!t.matches("[A-Za-z_]\\w*"))
        {
            throw error("name expected" + (t.isEmpty() ? " at end of file" : ", found " + t));
        }
        return next();
    }

    private Exception error(String message)
    {
        return error(mPos, message);
    }

    /** An error at the line of the token at pos (or of the last token). */
    private Exception error(int pos, String message)
    {
        int line = mLines.isEmpty() ? 1 : mLines.get(Math.min(pos, mLines.size() - 1));
        return new Exception(mFile + ":" + line + ": " + message);
    }
}
