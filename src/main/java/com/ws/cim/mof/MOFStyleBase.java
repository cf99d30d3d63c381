/*
 * Renders CIM objects from the javax.cim API as MOF text: classes, class and instance properties,
 * methods, parameters, arguments, qualifier types, qualifiers, data types, date-times and plain
 * values. Each generate method builds its output in a fresh StringBuilder and returns it, and no
 * mutable state is shared between calls. generateClassMOF nests the property and method output.
 * Properties, methods, parameters and classes each start with a qualifier block from
 * formatQualifiers, which sorts the qualifiers and wraps them at a 75-column margin in
 * qualifiersToMOFString. Values go through generateValueMOF and generateArrayMOFString, which
 * quote and escape text with escape and hand other array elements to the subclass's generateMOF.
 */
package com.ws.cim.mof;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.cim.CIMArgument;
import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMDataType;
import javax.cim.CIMDateTime;
import javax.cim.CIMInstance;
import javax.cim.CIMMethod;
import javax.cim.CIMObjectPath;
import javax.cim.CIMParameter;
import javax.cim.CIMProperty;
import javax.cim.CIMQualifier;
import javax.cim.CIMQualifierType;
import javax.cim.CIMScope;

/**
 * Base for MOF writers: a subclass supplies generateMOF, which generateArrayMOFString calls for
 * every array element that is not a String, CIMObjectPath or Character, so instance properties and
 * method parameters are rendered by the subclass.
 */
abstract class MOFStyleBase {

    /**
     * The character to use for delimiting entries within a block
     */
    protected static final char DELIMITER = ',';
    /**
     * The character to use for delimiting key with value
     */
    protected static final char COLON = ':';
    /**
     * The character to use for opening a block
     */
    protected static final char OPENBRACE = '{';
    /**
     * The character to use for closing a block
     */
    protected static final char CLOSEBRACE = '}';
    /**
     * The character to use for wrapping a string
     */
    protected static final char QUOTE = '"';
    /**
     * The character to use for wrapping a single value
     */
    protected static final char SINGLEQUOTE = '\'';
    /**
     * Ends each property, method, class, instance and qualifier type declaration; SPACE and
     * NEWLINE below separate tokens and lines.
     */
    protected static final char SEMICOLON = ';';
    protected static final char SPACE = ' ';
    protected static final char NEWLINE = '\n';
    /**
     * The character to use for indenting a level in a block
     */
    protected static final String INDENT = "   ";


    /**
     * Generates a MOF string for the provided object.
     *
     * @param value The object for which a MOF string is required
     * @return The MOF string value
     */
    public abstract String generateMOF(Object value);


    /**
     * Escapes a string, replacing control and non-ASCII characters with hexadecimal escapes.
     *
     * @param input String to escape
     * @return Escaped string
     */
    protected static String escape(String input)
            throws IllegalArgumentException {

        int length = input.length();
        // The capacity is only a starting size; escaped characters take two or six output
        // characters, so the builder may grow.
        StringBuilder output = new StringBuilder(length);

        for (int i = 0; i < length; i++) {
            switch (input.charAt(i)) {
                case '"' :
                    output.append("\\\"");
                    break;

                case '\'' :
                    output.append("\\\'");
                    break;

                case '\\' :
                    output.append("\\\\");
                    break;

                case '\b' :
                    output.append("\\b");
                    break;

                case '\f' :
                    output.append("\\f");
                    break;

                case '\n' :
                    output.append("\\n");
                    break;

                case '\r' :
                    output.append("\\r");
                    break;

                case '\t' :
                    output.append("\\t");
                    break;

                case 0:
                    // dont preserve nulls
                    break;

                default:
                    char ch;
                    // Any character below space or above '~' (such as tab-free control codes or
                    // non-ASCII text) becomes a \x escape with four hex digits, for example 'é'
                    // (0xe9) gives code "e9", padded with "0000".substring(2) = "00" to \x00e9.
                    if ((ch = input.charAt(i)) < ' ' || (ch > '~')) {
                        String code = Integer.toString(ch, 16);
                        // A char is at most 0xffff, so code has one to four digits and the
                        // substring start never passes the end of "0000".
                        output.append("\\x" + "0000".substring(code.length()) + code);

                    } else {
                        output.append(input.charAt(i));
                    }
            } // switch
        }
        return output.toString();
    }

    /**
     * Writes the argument name, an opening brace on its own line, a blank line, the value and a
     * closing brace; a null value leaves the block empty.
     */
    protected String generateArgumentMOF(CIMArgument<?> argument) {
        StringBuilder buf = new StringBuilder(argument.getName());
        buf.append(NEWLINE);
        buf.append(OPENBRACE);
        buf.append(NEWLINE);
        buf.append(NEWLINE);

        Object value = argument.getValue();
        if (value != null) {
            // generateValueMOF joins array elements with commas but adds no brackets, so this
            // method supplies the surrounding braces itself.
            if (argument.getDataType().isArray()) {
                buf.append(OPENBRACE);
            }
            buf.append(generateValueMOF(value, argument.getDataType()));
            if (argument.getDataType().isArray()) {
                buf.append(CLOSEBRACE);
            }
        }

        buf.append(NEWLINE);
        buf.append(CLOSEBRACE);

        return buf.toString();
    }

    /**
     * Joins values into one string; include_brackets adds indent and [ ] around the list,
     * delimiter puts ", " between elements, and tab starts each element after the first on a new
     * line with indent.
     */
    protected String generateArrayMOFString(
        Object[] values,
        String indent,
        boolean include_brackets,
        boolean delimiter,
        boolean tab)
    {
        StringBuilder data_string = new StringBuilder();

        // Null or empty input gives an empty string, with no brackets even when include_brackets
        // is set.
        if (values == null || values.length <= 0) {
            return data_string.toString();
        }

        if (include_brackets == true) {
            data_string.append(indent);
            data_string.append('['); // array start marker
        }

        for (int idx = 0; idx < values.length; idx++) {
            // Separators go before every element except the first, so no trailing comma appears.
            // For example, {"a","b"} with delimiter true and tab false gives "a", "b" in quotes;
            // with tab true and indent "" a newline follows the comma and space.
            if (idx > 0) {

                if (delimiter) {
                    data_string.append(DELIMITER);
                    data_string.append(SPACE);
                }

                if (tab) {
                    data_string.append(NEWLINE);
                    data_string.append(indent);
                }
            }

            Object value = values[idx];

            // Strings and object paths are double-quoted and escaped, Characters single-quoted;
            // everything else, including CIMProperty and CIMParameter elements, goes to the
            // subclass.
            if (value instanceof String || value instanceof CIMObjectPath) {
                data_string.append(QUOTE);
                data_string.append(escape(value.toString()));
                data_string.append(QUOTE);

            } else if (value instanceof Character) {
                data_string.append(SINGLEQUOTE);
                data_string.append(escape(value.toString()));
                data_string.append(SINGLEQUOTE);

            } else {
                data_string.append(generateMOF(value));
            }
        }

        if (include_brackets == true) {
            data_string.append("]"); // array end marker
            // With tab set, a newline follows the closing bracket so the next output starts on its
            // own line.
            if (tab) {
                data_string.append(NEWLINE);
            }
        }

        return data_string.toString();
    }

    /**
     * Produces the pre-comment, the class qualifier block, the header "class Name : Super {", a
     * blank line, one entry per property, a blank line, one entry per method and the closing "};".
     * The comments argument may be null; each property and method then gets null comments too.
     */
    protected String generateClassMOF(CIMClass in, MOFCommentsClass comments) {
        StringBuilder buf = new StringBuilder();

        if (null != comments) {
            if (null != comments.getPreComment()) {
                buf.append(comments.getPreComment());
            }
        }

        // Class qualifiers use a single INDENT as their left margin, while members use two.
        buf.append(formatQualifiers(in.getQualifiers(), INDENT, comments));

        buf.append("class"); // class keyword
        buf.append(SPACE);
        buf.append(in.getName());
        buf.append(SPACE);

        // The superclass clause is written only for a non-empty superclass name; otherwise the
        // brace follows the class name directly.
        if (null != in.getSuperClassName() && in.getSuperClassName().length() > 0) {
            buf.append(COLON);
            buf.append(SPACE);
            buf.append(in.getSuperClassName());
            buf.append(SPACE);
        }

        buf.append(OPENBRACE);

        buf.append(NEWLINE);
        buf.append(NEWLINE);

        // Each property's comments are looked up by property name; generateClassPropertyMOF
        // already ends with a newline, so this extra newline leaves a blank line between
        // properties.
        for (CIMClassProperty p: in.getProperties()) {
            buf.append(generateClassPropertyMOF(
                p, null == comments ? null : comments.getPropertyComments(p.getName())));
            buf.append(NEWLINE);
        }

        buf.append(NEWLINE);

        for (CIMMethod method: in.getMethods()) {
            buf.append(generateMethodMOF(
                method, null == comments ? null : comments.getMethodComments(method.getName())));
            buf.append(NEWLINE);
        }

        buf.append(CLOSEBRACE);

        buf.append(SEMICOLON);

        return buf.toString();
    }


    /**
     * Writes one class property declaration: qualifiers, type keyword, name, [] for arrays, an
     * optional default value and ";". An empty or null name yields an empty string so the property
     * is dropped.
     */
    protected String generateClassPropertyMOF(CIMClassProperty<?> in, MOFComments comments) {
        String name = in.getName();
        if (name == null || name.length() == 0) {
            return ("");
        }

        StringBuilder buf = new StringBuilder();

        CIMDataType datatype = in.getDataType();

        // Property qualifiers are placed with a two-INDENT margin before the single-INDENT
        // declaration line.
        buf.append(formatQualifiers(in.getQualifiers(), INDENT
            + INDENT, comments));
        buf.append(INDENT);

        buf.append(generateDataTypeMOF(datatype));

        buf.append(SPACE);

        buf.append(name);

        if (datatype != null && datatype.isArray()) {
            buf.append("[]");
        }

        // reference values are not written
        if (in.getValue() != null
                && in.getDataType().getType() != CIMDataType.REFERENCE) {

            // Array values must be object arrays, because they are cast to Object[] here and in
            // generateValueMOF.
            if (in.getDataType().isArray()) {
                Object[] value_array = (Object[])in.getValue();
                // An empty array writes no initializer, so "uint8 Data[];" appears instead of "=
                // {}".
                if (value_array.length > 0) {
                    buf.append(" = ");
                    buf.append(OPENBRACE);
                    buf.append(generateValueMOF(in.getValue(), in.getDataType()));
                    buf.append(CLOSEBRACE);
                }
            } else {
                buf.append(" = ");
                Object value = in.getValue();
                if (null == value) {
                    buf.append("null");
                } else {
                    buf.append(generateValueMOF(value, in.getDataType()));
                }
            }
        }
        buf.append(SEMICOLON);
        buf.append(NEWLINE);

        return buf.toString();
    }

    /**
     * Writes an instance property assignment "name = value;" with no type and no qualifiers, as
     * used inside an instance body; a non-empty pre-comment goes first.
     */
    protected String generatePropertyMOF(
        CIMProperty<?> in,
        MOFComments comments)
    {
        String name = in.getName();
        if (name == null || name.length() == 0) {
            return ("");
        }

        StringBuilder buf = new StringBuilder();

        if (null != comments) {
            if (null != comments.getPreComment()
                && !comments.getPreComment().equals("")) {
                buf.append(comments.getPreComment());
            }
        }

        buf.append(INDENT);
        buf.append(name);
        buf.append(" = "); //$NON-NLS-1$

        Object value = in.getValue();

        // Unlike class properties, instance properties always get a value: null and empty arrays
        // are written as null, and non-empty arrays are wrapped in braces.
        if (value == null) {
            buf.append("null");
        } else {

            if (in.getDataType().isArray()) {

                if (((Object[])value).length > 0) {
                    buf.append(OPENBRACE);
                    buf.append(generateValueMOF(value, in.getDataType()));
                    buf.append(CLOSEBRACE);
                } else {
                    buf.append("null");
                }

            } else {

                buf.append(generateValueMOF(value, in.getDataType()));
            }
        }
        buf.append(SEMICOLON);
        buf.append(NEWLINE);

        return buf.toString();
    }

    /**
     * Returns a MOF string for the provided data type.
     *
     * @param in Data Type
     * @return data type string
     * @throws    IllegalArgumentException    If the object or value cannot
     * be translated to MOF
     */
    protected String generateDataTypeMOF(CIMDataType in) {
        // Maps a CIMDataType's type code to its MOF keyword; a null type or an unlisted code
        // throws IllegalArgumentException, which also stops the property, parameter or class being
        // rendered.
        if (null == in) {
            throw new IllegalArgumentException();
        }
        switch (in.getType()) {

            case CIMDataType.STRING:
                return "string";

            // OBJECT types are written with the string keyword, the same as STRING.
            case CIMDataType.OBJECT:
                return "string";

            case CIMDataType.SINT16:
                return "sint16";

            case CIMDataType.SINT32:
                return "sint32";

            case CIMDataType.SINT64:
                return "sint64";

            case CIMDataType.SINT8:
                return "sint8";

            case CIMDataType.UINT16:
                return "uint16";

            case CIMDataType.UINT32:
                return "uint32";

            case CIMDataType.UINT64:
                return "uint64";

            case CIMDataType.UINT8:
                return "uint8";

            case CIMDataType.REAL32:
                return "real32";

            case CIMDataType.REAL64:
                return "real64";

            case CIMDataType.CHAR16:
                return "char16";

            case CIMDataType.DATETIME:
                return "datetime";

            case CIMDataType.BOOLEAN:
                return "boolean";

            // References are written as the referenced class name followed by REF, for example
            // "CIM_System REF".
            case CIMDataType.REFERENCE:
                StringBuilder buf = new StringBuilder();
                buf.append(in.getRefClassName());
                buf.append(' ');
                buf.append("REF");
                return buf.toString();

            case 16 : return "null";

            default: throw new IllegalArgumentException();
        }
    }

    /**
     * Wraps the date-time string in double quotes without escaping; a null argument throws
     * IllegalArgumentException.
     */
    protected String generateDateTimeMOF(CIMDateTime in) {
        if (null == in) {
            throw new IllegalArgumentException();
        }

        StringBuilder buf = new StringBuilder();

        buf.append(QUOTE);
        buf.append(in.getDateTimeString());
        buf.append(QUOTE);

        return buf.toString();
    }

    /**
     * Returns a MOF string for the provided instance.
     *
     * @param inst The instance for generating the MOF
     * @return a MOF string for the object
     */
    protected String generateInstanceMOF(CIMInstance inst) {
        // Writes "instance of ClassName {", a newline, the properties and "};".
        StringBuilder inst_string = new StringBuilder();

        inst_string.append("instance");
        inst_string.append(SPACE);
        inst_string.append("of");
        inst_string.append(SPACE);
        inst_string.append(inst.getClassName());
        inst_string.append(SPACE);
        inst_string.append(OPENBRACE);
        inst_string.append(NEWLINE);

        CIMProperty[] properties = inst.getProperties();
        if (properties.length > 0) {
            // No brackets, delimiters or line breaks are added, so each property's text is
            // concatenated as the subclass's generateMOF returns it.
            inst_string.append(generateArrayMOFString(
                    properties, "", false, false, false));
        }

        inst_string.append(CLOSEBRACE);
        inst_string.append(SEMICOLON);

        return inst_string.toString();
    }

    /**
     * Writes one method declaration: pre-comment, qualifiers, return type, name and the parameter
     * list between "(" and ");". An empty or null name yields an empty string.
     */
    protected String generateMethodMOF(CIMMethod<?> method, MOFCommentsMethod comments) {
        String name = method.getName();

        if (name == null || name.length() == 0) {
            return ("");
        }
        StringBuilder  buf = new StringBuilder();

        if (null != comments) {
            if (null != comments.getPreComment()
                && !comments.getPreComment().equals("")) {
                buf.append(comments.getPreComment());
            }
        }

        buf.append(formatQualifiers(method.getQualifiers(), INDENT + INDENT, comments));
        buf.append(INDENT);

        // The return type is appended through the CIMDataType object's own string form rather than
        // generateDataTypeMOF.
        buf.append(method.getDataType());

        buf.append(SPACE);

        buf.append(name);

        buf.append('(');
        buf.append(NEWLINE);
        // Parameters are separated by a comma, space and newline, each rendered by the subclass's
        // generateMOF, and the closing parenthesis follows the last one directly.
        buf.append(generateArrayMOFString(method.getParameters(), "", false, true, true));
        buf.append(")");
        buf.append(SEMICOLON);
        buf.append(NEWLINE);

        return buf.toString();
    }

    /**
     * Writes one parameter: qualifiers at a three-INDENT margin, then the type keyword and name at
     * two INDENTs, plus [] for arrays; separators come from the caller.
     */
    protected String generateParameterMOF(CIMParameter<?> parameter, MOFComments comments) {

        StringBuilder buf = new StringBuilder();
        buf.append(formatQualifiers(parameter.getQualifiers(), INDENT + INDENT + INDENT, comments));
        buf.append(INDENT + INDENT);
        buf.append(generateDataTypeMOF(parameter.getDataType()));
        buf.append(SPACE);
        buf.append(parameter.getName());

        if (parameter.getDataType() != null
                && parameter.getDataType().isArray()) {
            buf.append("[]");
        }
        return buf.toString();
    }

    /**
     * Writes a qualifier type declaration: "Qualifier Name : type", a default value for non-array
     * types, then an optional Scope(...) and Flavor(...) list and a final ";".
     */
    protected String generateQualifierTypeMOF(CIMQualifierType<?> in, MOFComments comments) {

        StringBuilder buf = new StringBuilder();

        if (null != comments) {
            if (null != comments.getPreComment()
                && !(comments.getPreComment()).equals("")) {
                buf.append(comments.getPreComment());
                buf.append(NEWLINE);
            }
        }

        buf.append("Qualifier");
        buf.append(SPACE);
        buf.append(in.getName());
        buf.append(" : ");
        buf.append(in.getDataType());
        // Array qualifier types get [] and no default value; scalar ones always get " = " and a
        // value, which is written as null when the value is null.
        if (in.getDataType().isArray()) {
            buf.append("[]");
        } else {
            buf.append(" = ");
            buf.append(generateValueMOF(in.getValue(), in.getDataType()));
        }

        // The comma and newline are written even when no Scope or Flavor clause follows.
        buf.append(", ");
        buf.append(NEWLINE);

        // Scope
        if (in.getScope() != 0) {
            buf.append("    ");
            buf.append("Scope");
            buf.append('(');

            int scopes = in.getScope();
            // 127: all scopes
            if (scopes == 127) {
                buf.append("any");

            } else {
                // A scope value is listed only when all of its bits are set in scopes; for
                // example, a scope of 9 contains 1 and 8, which generateScopeMOF names class and
                // property, in the order getScopes returns them. Every value from getScopes must
                // be one generateScopeMOF knows, or it throws IllegalArgumentException.
                int[] allScopes = CIMScope.getScopes();
                ArrayList<String> vectorScopes = new ArrayList<String>();
                for (int i = 0; i < allScopes.length; i++) {
                    if ((scopes & allScopes[i]) == allScopes[i]) {
                        vectorScopes.add(generateScopeMOF(allScopes[i]));
                    }
                }
                for (int i = 0; i < vectorScopes.size(); i++) {
                    buf.append(vectorScopes.get(i));
                    if (i + 1 != vectorScopes.size()) {
                        buf.append(", ");
                    }
                }
            }
            buf.append(')');
        }

        // Flavor
        if (in.getFlavor() != 0) {
            buf.append(", ");
            buf.append(NEWLINE);
            buf.append("    ");
            buf.append("Flavor");
            buf.append('(');
            // The first two flavor bits each choose one of a pair and bit 4 adds Translatable. For
            // example, flavor 5 gives DisableOverride, ToSubclass, Translatable and flavor 2 gives
            // EnableOverride, Restricted.
            int flavors = in.getFlavor();
            ArrayList<String> flavorVector = new ArrayList<String>();
            if ((flavors & 1) == 1) {
                flavorVector.add("DisableOverride");
            } else {
                flavorVector.add("EnableOverride");
            }
            if ((flavors & 2) == 2) {
                flavorVector.add("Restricted");
            } else {
                flavorVector.add("ToSubclass");
            }

            if ((flavors & 4) == 4) {
                flavorVector.add("Translatable");
            }
            for (int i = 0; i < flavorVector.size(); i++) {
                buf.append(flavorVector.get(i));
                if (i + 1 != flavorVector.size()) {
                    buf.append(", ");
                }
            }
            buf.append(')');
        }
        buf.append(SEMICOLON);

        return buf.toString();
    }

    /**
     * Maps a single scope bit, or the combined value 127, to its MOF keyword; any other value
     * throws IllegalArgumentException, including combinations of several bits.
     */
    protected String generateScopeMOF(int scope) {

        switch (scope) {
            case 127 :
                return "any";

            case 2 :
                return "association";

            case 1 :
                return "class";

            case 4 :
                return "indication";

            case 32 :
                return "method";

            case 64 :
                return "parameter";

            case 8 :
                return "property";

            case 16 :
                return "reference";

            default : throw new IllegalArgumentException();
        }
    }

    /**
     * Writes a qualifier as its name followed by the value: arrays in braces, non-boolean scalars
     * in parentheses, booleans as the bare name.
     */
    protected String generateQualifierMOF(CIMQualifier<?> in) {
        StringBuilder buf = new StringBuilder(in.getName());
        Object value = in.getValue();
        if (value != null) {
            // Array elements are quoted but not escaped, and non-string elements are quoted too.
            if (in.getDataType().isArray()) {
                Object[] value_array = (Object[])value;
                buf.append(" { ");
                for (int i = 0; i < value_array.length; i++) {
                    buf.append(QUOTE);
                    buf.append(value_array[i]);
                    buf.append(QUOTE);
                    if (i != value_array.length - 1) {
                        buf.append(", ");
                    }
                }
                buf.append(" }");
            } else if (value instanceof Boolean) {
                // skip output of the value for boolean qualifiers
            } else {
                // Only String values get quotes; other scalars are written escaped and unquoted,
                // for example a value of 5 gives "Name ( 5 )".
                buf.append(" ( ");
                if (value instanceof String) {
                    buf.append(QUOTE);
                    buf.append(escape(value.toString()));
                    buf.append(QUOTE);

                } else {
                    buf.append(escape(value.toString()));
                }
                buf.append(" )");
            }
        }
        return buf.toString();
    }

    /**
     * Renders a single value: null gives null, arrays become comma-separated elements without
     * brackets, strings, object paths and date-times are double-quoted and escaped, Characters
     * single-quoted, and anything else is appended through toString.
     */
    private String generateValueMOF(Object value, CIMDataType dt) {

        StringBuilder data_string = new StringBuilder();

        if (value != null) {
            // Arrays are recognised by the data type, not by the value's class, so dt must be
            // non-null for an array value to be joined.
            if (dt != null && dt.isArray()) {
                data_string.append(generateArrayMOFString(
                    (Object[])value, "", false, true, false));

            } else if (value instanceof String
                || value instanceof CIMObjectPath || value instanceof CIMDateTime) {

                data_string.append(QUOTE);
                data_string.append(escape(value.toString()));
                data_string.append(QUOTE);

            } else if (value instanceof Character) {

                data_string.append(SINGLEQUOTE);
                data_string.append(escape(value.toString()));
                data_string.append(SINGLEQUOTE);

            } else {
                // Numbers, booleans and other objects are written unquoted through their toString.
                data_string.append(value);
            }
        } else {
            data_string.append("null");
        }
        return data_string.toString();
    }

    /**
     * Format the qualifiers based on margin and indent
     * @param inputQualifiers The qualifiers being written in a mof
     * @param indent the indent required infront of the "["
     * @param comments the Map of comments for qualifiers
     * @return the formatted qualifiers
     */
    private String formatQualifiers(CIMQualifier<?>[] inputQualifiers,
        String indent, MOFComments comments) {

        // Sort the qualifiers
        CIMQualifier<?>[] sortedQualifiers =
            MOFStyleQualifiers.sortQualifiers(inputQualifiers);

        // format the qualifiers
        return qualifiersToMOFString(sortedQualifiers, indent, comments);
    }

    /**
     * Returns a representation of the object as a string in MOF (Managed Object Format).
     * Qualifiers are formated with a margin of 75 characters
     *
     * @param   cimQualifierArray Sorted lis of qualifiers to be formated
     * @param   indent Space of indentation required
     * @param   comments Map of comments for the qualifiers which need to be fetched
     * @return A string representation of the qualifiers.
     */
    private String qualifiersToMOFString(CIMQualifier<?>[] cimQualifierArray,
        String indent, MOFComments comments) {

        // Null or empty input gives no qualifier block at all, not even empty brackets.
        if (cimQualifierArray == null || cimQualifierArray.length < 1) {
            return "";
        }

        // Obtain the indent length to calculate the max length
        int rightMargin = 75 - indent.length();
        // Output is built line by line: oneLine holds the line being filled and is moved into
        // qualifiersInfo with a newline whenever a wrap is needed. The right margin is 75 minus
        // the indent, for example 69 with two INDENTs.
        StringBuilder qualifiersInfo = new StringBuilder();
        String continuationIndent = "    ";

        StringBuilder oneLine = new StringBuilder();

        // Open the qualifier block
        if (cimQualifierArray.length > 0) {
            oneLine.append(indent);
            oneLine.append("[");
        }

        // qualifierCount is the position of the current qualifier; comparing it with the array
        // length decides whether a ", " separator follows.
        int qualifierCount = 0;
        if (cimQualifierArray != null) {
            for (CIMQualifier<?> qualifier: cimQualifierArray) {
                qualifierCount++;
                // Null entries are skipped.
                if (null == qualifier) {
                    if (cimQualifierArray.length == qualifierCount) {
                        break;
                    }
                    continue;
                }

                String qualifierName = qualifier.getName();

                // Check the current line length to see if we need to write the
                // qualifier to the next line
                if (oneLine.length() + qualifierName.length() + 2 > rightMargin) {
                    // When the name plus a two-character separator would pass the margin, the line
                    // is flushed and the next starts with the qualifier's comment, if any, then
                    // indent and a space to line up under the "[".
                    qualifiersInfo.append(oneLine.toString());
                    qualifiersInfo.append(NEWLINE);

                    // Refresh the oneLine to update the next line with
                    // qualifier info
                    oneLine = new StringBuilder();

                    // Get the comments for the current qualifier using the
                    // qualifier name and adds it to the oneLine
                    if (null != comments) {
                        String qualifierComment = comments.getQualifierComment(qualifierName);
                        if (null != qualifierComment  && !"".equals(qualifierComment)) {
                            oneLine.append(qualifierComment);
                        }
                    }

                    oneLine.append(indent);
                    oneLine.append(" ");

                } else {
                    // Get the comments for the current qualifier using the
                    // qualifier name and adds it to the oneLine
                    if (null != comments && null != comments.getQualifierComment(qualifierName)
                        && !"".equals(comments.getQualifierComment(qualifierName))) {
                        // A qualifier that has a non-empty comment always starts a new line so the
                        // comment sits just before it, even when the name would fit on the current
                        // line.
                        qualifiersInfo.append(oneLine.toString());
                        qualifiersInfo.append(NEWLINE);
                        oneLine = new StringBuilder();
                        oneLine.append(comments.getQualifierComment(qualifierName));
                        oneLine.append(indent);
                        oneLine.append(" ");
                    }
                }
                // The name is written before any value; a qualifier with a null value ends after
                // its name.
                oneLine.append(qualifierName);
                if (qualifier.getValue() != null) {
                    // Array values go in braces; each element is quoted, string elements trimmed
                    // and escaped, and the line wraps to indent plus a four-space continuation
                    // before any element that would pass the margin.
                    if (qualifier.getValue() instanceof Object[]) {
                        StringBuilder currentValue;
                        Object[] values = ((Object[]) qualifier.getValue());
                        oneLine.append(" { ");
                        for (int i = 0; i < values.length; i++) {
                            // check the length to output the current line to next line
                            currentValue = new StringBuilder();
                            currentValue.append(QUOTE);
                            if (values[i] instanceof String) {
                                currentValue.append(escape(((String) values[i])
                                    .trim()));
                            } else {
                                currentValue.append(values[i]);
                            }
                            currentValue.append(QUOTE);
                            if (i != values.length - 1) {
                                currentValue.append(", ");
                            }
                            if (oneLine.length() + currentValue.length() > rightMargin) {
                                qualifiersInfo.append(oneLine.toString());
                                qualifiersInfo.append(NEWLINE);
                                oneLine = new StringBuilder();
                                oneLine.append(indent);
                                oneLine.append(continuationIndent);
                            }
                            oneLine.append(currentValue);
                        }
                        oneLine.append(" }");
                        // After an array value, a qualifier that is not last gets ", " and the
                        // next qualifier starts on a new line.
                        if (qualifierCount < cimQualifierArray.length) {
                            oneLine.append(", ");
                            qualifiersInfo.append(oneLine.toString());
                            qualifiersInfo.append(NEWLINE);
                            oneLine = new StringBuilder();
                            oneLine.append(indent);
                            oneLine.append(" ");
                        }
                    } else {
                        Object value = qualifier.getValue();
                        // A true boolean is written as the bare name and a false one as "Name (
                        // false )"; the separator stays on the same line, so short boolean
                        // qualifiers can share a line.
                        if (value instanceof Boolean) {
                            if (value.equals(Boolean.FALSE)) {
                                // skip output of the 'true' value for boolean qualifiers
                                oneLine.append(" ( false )");
                            }
                            if (qualifierCount < cimQualifierArray.length) {
                                oneLine.append(", ");
                            }
                        } else {
                            oneLine.append(" ( ");
                            StringBuilder valueText = new StringBuilder();

                            // String values are trimmed, then placed on the current line if the
                            // text plus three characters for quotes and the closing space fits
                            // within the margin.
                            if (value instanceof String) {
                                value = ((String)value).trim();
                                int strLength = ((String) value).length();

                                // Check the current line length to see if we need to write the
                                // qualifier to the next line
                                if ((strLength + oneLine.length() + 3) > rightMargin) {
                                    // Otherwise the line is flushed. For example, with margin 69,
                                    // "      [Description ( " is 21 long, so a 60-character string
                                    // does not fit, but on the new 10-character continuation line
                                    // it fits whole because 60 + 3 is within 69.
                                    qualifiersInfo.append(oneLine.toString());
                                    qualifiersInfo.append(NEWLINE);
                                    oneLine = new StringBuilder();
                                    oneLine.append(indent);
                                    oneLine.append(continuationIndent);

                                    // Strings too long for even a fresh line are split into words
                                    // and written as several adjacent quoted literals, one per
                                    // output line.
                                    if ((strLength + 3) > rightMargin) {
                                        String valueString = (String) value;
                                        oneLine.append(QUOTE);
                                        // StringTokenizer returns no empty tokens, so runs of
                                        // spaces in the value collapse to a single space in the
                                        // wrapped output.
                                        StringTokenizer st =
                                            new StringTokenizer(valueString, " ");
                                        while (st.hasMoreTokens()) {
                                            String tok = st.nextToken();
                                            if (tok.contains("\n")) {
                                                // If a token contains \n, split the token and process
                                                // each of them separately
                                                String[] toks = tok.split("\n");
                                                // Each part of a word that had an embedded newline,
                                                // except the last, ends with an escaped \n and a
                                                // closing quote, and the next part opens a new
                                                // quoted literal on the next line, so line breaks in
                                                // the text match the output lines; the last part is
                                                // followed by a space.
                                                int newCounter = 0;
                                                for (String part: toks) {
                                                    newCounter++;
                                                    oneLine.append(escape(part));
                                                    // Add \\n if \n was found
                                                    if (newCounter != toks.length) {
                                                        oneLine.append("\\n");
                                                        oneLine.append(QUOTE);
                                                        // append the oneLine to output string
                                                        qualifiersInfo.append(oneLine);
                                                        qualifiersInfo.append(NEWLINE);
                                                        oneLine = new StringBuilder();
                                                        oneLine.append(indent);
                                                        oneLine.append(continuationIndent);
                                                        oneLine.append(QUOTE);
                                                    } else {
                                                        oneLine.append(" ");
                                                    }
                                                }
                                            } else {
                                                // A word that would pass the margin closes the
                                                // current literal and reopens one on a continuation
                                                // line; the space between words stays at the end of
                                                // the earlier literal, so joining the literals gives
                                                // back the spaced text.
                                                if ((oneLine.length() + tok.length() + 2) > rightMargin) {
                                                    oneLine.append(QUOTE);
                                                    qualifiersInfo.append(oneLine);
                                                    qualifiersInfo.append(NEWLINE);
                                                    oneLine = new StringBuilder();
                                                    oneLine.append(indent);
                                                    oneLine.append(continuationIndent);
                                                    oneLine.append(QUOTE);
                                                }
                                                oneLine.append(escape(tok));
                                                if (st.hasMoreTokens()) {
                                                    oneLine.append(" ");
                                                }
                                            }
                                        }
                                        oneLine.append(QUOTE);
                                    } else {
                                        oneLine.append(QUOTE);
                                        oneLine.append(escape(value.toString()));
                                        oneLine.append(QUOTE);
                                    }
                                } else {
                                    oneLine.append(QUOTE);
                                    oneLine.append(escape(value.toString()));
                                    oneLine.append(QUOTE);
                                }
                            } else {
                                // Non-string values are collected in valueText so they can be
                                // moved to a new line as a whole.
                                if (value != null) {
                                    valueText.append(value.toString());
                                } else {
                                    valueText.append("null");
                                }
                            }
                            // Wrap to a new line if the value does not fit
                            if ((oneLine.length() + valueText.length()) > rightMargin) {
                                // For string values valueText is empty, so this wrap only fires
                                // when the line already passes the margin, moving the closing " )"
                                // to a continuation line.
                                qualifiersInfo.append(oneLine.toString());
                                qualifiersInfo.append(NEWLINE);
                                oneLine = new StringBuilder();
                                oneLine.append(indent);
                                oneLine.append(continuationIndent);
                            }
                            oneLine.append(valueText);
                            oneLine.append(" )");

                            // A scalar qualifier that is not last gets ", " and the next qualifier
                            // starts on a new line.
                            if (qualifierCount < cimQualifierArray.length) {
                                oneLine.append(", ");
                                qualifiersInfo.append(oneLine.toString());
                                qualifiersInfo.append(NEWLINE);
                                oneLine = new StringBuilder();
                                oneLine.append(indent);
                                oneLine.append(" ");
                            }
                        }
                    }
                } else if (qualifierCount < cimQualifierArray.length) {
                    // A qualifier with no value that is not last gets only ", " and the next one
                    // may share the line.
                    oneLine.append(", ");
                }
            }
        }
        // The closing "]" goes on whatever line is being filled, and the block ends with a newline
        // so the declaration that follows starts on its own line.
        oneLine.append("]");
        oneLine.append(NEWLINE);
        qualifiersInfo.append(oneLine);
        return qualifiersInfo.toString();
    }
}
