/*
 * Turns an invokeMethod WBEMArguments container into a wbemutil-style command text. getCommand
 * checks the operation tag, then generateEquivalent fills the COMMAND_FORMAT pattern from the
 * resource bundle with three parts. These are an options string built by arrangeOptions, a model
 * path built from the object path and its keys, and the method name. Each option's text comes from
 * a bundle entry whose key is the argument key itself, so a new option needs both a name in
 * isOptionValid and a pattern in the bundle. The only state is the final bundle handle.
 */
package com.ws.utilities.commandgenerator;

import com.ws.utilities.Resources;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;

/**
 * WBEMMethodCommandGenerator class generates the equivalent wbemutil commands
 * for the invokeMethod operation. It can recognize all the command line options
 * and returns the corresponsing equivalent command and its arguments
 * 
 */
public class WBEMMethodCommandGenerator implements CommandGenerator {

    /**
     * BUNDLE is the fully qualified name of the resource bundle that contains
     * the error messages and the option formats.
     */
    private static final String BUNDLE = "com.ws.utilities.commandgenerator.WBEMMethodCommandGenerator";

    /**
     * ERROR_OPERATION is the resource key of the message reported for an
     * unsupported operation.
     */
    private static final String ERROR_OPERATION = "ERROR_OPERATION";

    /**
     * COMMAND_FORMAT is the resource key of the format of the generated
     * command.
     */
    private static final String COMMAND_FORMAT = "COMMAND_FORMAT";

    private static final String EQUAL_OPERATOR = "=";

    private static final String DOT = ".";

    private static final String NULL = "null";

    private static final String COMMA = ",";

    private static final String OPEN_CURLY_BRACE = "{";

    private static final String CLOSE_CURLY_BRACE = "}";

    private static final String SEMICOLON = ";";

    /**
     * Consulted for every option and format. Argument keys double as resource keys, so each option
     * key used below needs a matching bundle entry.
     */
    private final Resources mResourceBundleHandle = new Resources(BUNDLE);

    /**
     * The method getCommand is used to generate the equivalent wbemutil command
     * for invokeMethod Operation.
     * 
     * @param wbemArguments
     *            The argument is the Container that has the set of arguments
     *            of the operation.
     * @return String returns the wbemutil equivalent of the command.
     */
    @Override
    public String getCommand(WBEMArguments wbemArguments) {
        // Only INVOKE_METHOD containers are translated. Any other tag raises
        // IllegalArgumentException whose text is the ERROR_OPERATION pattern with the operation's
        // name filled in, and a null container fails here with NullPointerException.
        if (wbemArguments.getOperation() == WBEMOperation.INVOKE_METHOD) {
            return generateEquivalent(wbemArguments);
        } else {
            throw new IllegalArgumentException(MessageFormat.format(
                    mResourceBundleHandle.loadString(ERROR_OPERATION), wbemArguments.getOperation()
                            .toString()));
        }
    }

    /**
     * The method generateEquivalent is used to generate the equivalent
     * <code>wbemutil</code> Command.
     * 
     * @param arguments
     *            arguments has the arguments of the operation.
     * @return String the equivalent command.
     */
    private String generateEquivalent(WBEMArguments arguments) {
        // A missing path or method name is not an error: each becomes an empty string in the
        // command instead.
        CIMObjectPath path = (CIMObjectPath) arguments.getArgument("CIM_OBJECTPATH");
        String options = arrangeOptions(arguments);
        String modelPath = "";
        String methodName = (String) arguments.getArgument("METHOD_NAME");

        if (methodName == null) {
            methodName = "";
        }
        if (path != null) {
            modelPath = getModelPath(path);
        }

        // The pattern receives the options as {0}, the model path as {1} and the method name as
        // {2}; where each lands in the command is set by the bundle entry.
        return MessageFormat.format(mResourceBundleHandle.loadString(COMMAND_FORMAT), options,
                modelPath, methodName);

    }

    /**
     * The method arrangeOptions is used to form the options of
     * <code>wbemutil</code> command.
     * 
     * @param arguments
     *            arguments has the arguments of the operation.
     * @return String the options of the command.
     */
    private String arrangeOptions(WBEMArguments arguments) {
        StringBuilder options = new StringBuilder();

        // Each fixed option becomes its formatted bundle text, or an empty string when absent, so
        // skipped options leave no gap. The appends below fix their order: server, principal,
        // credential, input arguments, output arguments, then the remaining options.
        String server = retrieveOptionValue("SERVER", arguments);
        String userId = retrieveOptionValue("PRINCIPAL", arguments);
        String password = retrieveOptionValue("CREDENTIAL", arguments);
        String inputParam = retrieveOptionValue("INPUT_ARGUMENT", arguments);
        String outputParam = retrieveOptionValue("OUTPUT_ARGUMENT", arguments);
        String otherOptions = getOtherOptions(arguments);

        options.append(server);
        options.append(userId);
        options.append(password);
        options.append(inputParam);
        options.append(outputParam);
        options.append(otherOptions);

        return options.toString();
    }

    /**
     * The method getOtherOptions is used to retrieve the options apart from the
     * default ones.
     * 
     * @param arguments
     *            arguments has the arguments of the operation.
     * @return String Contains the formatted options that needs to be
     *         appeneded to the command.
     */
    private String getOtherOptions(WBEMArguments arguments) {
        StringBuilder otherOptions = new StringBuilder();

        // Keys not accepted by isOptionValid, such as CIM_OBJECTPATH, METHOD_NAME or the fixed
        // options, are skipped so nothing is emitted twice. The extra options appear in whatever
        // order getArgumentKeys returns.
        for (String key : arguments.getArgumentKeys()) {
            if (isOptionValid(key)) {
                String tempStr = "";
                if ("DISPLAY_XML_DEBUG_INFO".equals(key)
                        || "PRINT_USAGE_STATEMENT".equals(key)
                        || "PRINT_VERSION".equals(key)) {

                    // These three switch keys contribute their bundle text only when their value
                    // is true; false adds nothing. The value must be a non-null Boolean, or the
                    // cast or unboxing throws.
                    if (((Boolean) arguments.getArgument(key)).booleanValue()) {
                        tempStr = mResourceBundleHandle.loadString(key);
                    }
                } else {
                    // Valued options have their stored value substituted into the pattern's {0}.
                    tempStr = MessageFormat.format(mResourceBundleHandle.loadString(key), arguments
                            .getArgument(key));
                }
                otherOptions.append(tempStr);
            }
        }

        return otherOptions.toString();
    }

    /**
     * The method retrieveOptionValue is used to retrieve the value of an option
     * and format it.
     * 
     * @param optionName
     *            the option for which the value needs to be retrieved.
     * @param wbemArguments
     *            the arguments of the operation.
     * @return String Contains the formatted option value.
     */
    @SuppressWarnings("unchecked")
    private String retrieveOptionValue(String optionName, WBEMArguments wbemArguments) {
        Object val = wbemArguments.getArgument(optionName);

        if (val != null) {
            if ("INPUT_ARGUMENT".equals(optionName)
                    || "OUTPUT_ARGUMENT".equals(optionName)) {
                // The CIMArgument arrays are rendered to text first, so the pattern gets a
                // readable list rather than the array's default toString.
                val = translateCIMArguments((CIMArgument[]) val, optionName);
                if (((String) val).length() == 0) {
                    return "";
                }
            }

            return MessageFormat.format(mResourceBundleHandle.loadString(optionName), val);
        }

        return "";
    }

    /**
     * The method translateCIMArguments is used to translate a CIMArgument array
     * in to a string with comma separated values.
     * 
     * @param cimArguments
     *            the arguments to be translated.
     * @param option
     *            the option the arguments belong to.
     * @return String the translated arguments.
     */
    private String translateCIMArguments(CIMArgument<?>[] cimArguments, String option) {
        StringBuilder translatedArgs = new StringBuilder();
        int counter = 0;
        // Input arguments become name=value pairs and output arguments bare names, joined by
        // commas. The counter only advances when a comma is written, so the last element gets
        // none: inputs a=1 and b=2 give a=1,b=2, and an empty array gives an empty string. Empty
        // slots, as in an output array handed in to be filled, are left out; array values are
        // written as {x;y}.
        cimArguments = Arrays.stream(cimArguments).filter(Objects::nonNull).toArray(CIMArgument[]::new);
        if ("INPUT_ARGUMENT".equals(option)) {
            for (CIMArgument argument : cimArguments) {
                Object value = argument.getValue();
                if (value instanceof Object[]) {
                    value = Arrays.stream((Object[]) value).map(String::valueOf).collect(
                            Collectors.joining(SEMICOLON, OPEN_CURLY_BRACE, CLOSE_CURLY_BRACE));
                }
                translatedArgs.append(argument.getName() + EQUAL_OPERATOR + value);
                if (counter < cimArguments.length - 1) {
                    translatedArgs.append(COMMA);
                    counter++;
                }
            }
        } else {
            for (CIMArgument argument : cimArguments) {
                translatedArgs.append(argument.getName());
                if (counter < cimArguments.length - 1) {
                    translatedArgs.append(COMMA);
                    counter++;
                }
            }
        }

        return translatedArgs.toString();
    }

    /**
     * The method getModelPath is used to translate a CIMObjectPath in to a
     * string with comma separated model path elements.
     * 
     * @param objectPath
     *            objectPath has the input object path.
     * @return String the translated path.
     */
    private String getModelPath(CIMObjectPath objectPath) {
        StringBuilder path = new StringBuilder("");
        int counter = 0;

        // Each key is written as name=value, with keys separated by commas and a null value
        // written as null. Array values are wrapped in braces with semicolons between elements.
        // For object name C with keys Id=5 and Tags={x,y} the result is C.Id=5,Tags={x;y}; a path
        // with no keys yields just the object name, with no dot.
        CIMProperty[] valArray = objectPath.getKeys();
        if (valArray != null && valArray.length > 0) {
            for (CIMProperty prop : valArray) {
                path.append(prop.getName());
                path.append(EQUAL_OPERATOR);
                if ((prop.getValue()) != null) {
                    // a reference: the referenced class name is appended
                    if (prop.getDataType().getType() == CIMDataType.REFERENCE) {
                        path.append(prop.getDataType().getRefClassName());
                    } else if (prop.getDataType().isArray()) {
                        path.append(OPEN_CURLY_BRACE);
                        Object[] arrayValues = (Object[]) prop.getValue();
                        for (int i = 0; i < arrayValues.length; i++) {
                            path.append(arrayValues[i].toString());
                            if (i < arrayValues.length - 1) {
                                path.append(SEMICOLON);
                            }
                        }
                        path.append(CLOSE_CURLY_BRACE);
                    } else {
                        path.append(prop.getValue().toString());
                    }
                } else {
                    path.append(NULL);
                }
                if (counter < valArray.length - 1) {
                    path.append(COMMA);
                    counter++;
                }
            }
            return objectPath.getObjectName() + DOT + path.toString();
        }
        return objectPath.getObjectName();
    }

    /**
     * The method isOptionValid is used to validate the input object key.
     * 
     * @param key
     *            the key to be validated
     * @return true if the key is valid, false otherwise
     */
    private Boolean isOptionValid(String key) {

        // The first two keys are compared ignoring case and the rest exactly, so a new option key
        // must be added here in its exact spelling to reach the command.
        if ("DISPLAY_XML_DEBUG_INFO".equalsIgnoreCase(key)
                || "PRINT_USAGE_STATEMENT".equalsIgnoreCase(key)
                || "KEYSTORE_FILE".equals(key) || "KEYSTORE_PASSWORD".equals(key)
                || "KEYSTORE_PASSWORD".equals(key) || "LOCALE_LIST".equals(key)
                || "HTTP_PROXY_HOST".equals(key) || "HTTP_PROXY_PORT".equals(key)
                || "WBEM_SERVER_ROLE_CREDENTIAL".equals(key)
                || "WBEM_SERVER_ROLE_PRINCIPAL".equals(key)
                || "TRUSTSTRORE_FILE".equals(key) || "PRINT_VERSION".equals(key)
                || "WBEM_PROTOCOL".equals(key)) {
            return true;
        }

        return false;

    }
}
