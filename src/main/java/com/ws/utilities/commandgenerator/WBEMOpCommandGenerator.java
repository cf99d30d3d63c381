package com.ws.utilities.commandgenerator;

import com.ws.utilities.Resources;

import java.text.MessageFormat;

import javax.cim.CIMClass;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;

public class WBEMOpCommandGenerator implements CommandGenerator {

	private static final String COMMA = ",";
	private static final String CLOSE_CURLY_BRACE = "}";
	private static final String OPEN_CURLY_BRACE ="{";
	private static final String SEMICOLON = ";";
	private static final String NULL = "null";
	private static final String DOT = ".";
	private static final String EQUAL_OPERATOR = "=";
	private static final String BUNDLE = "com.ws.utilities.commandgenerator.WBEMOpCommandGenerator";
	private static final String ERROR_OPERATION = "ERROR_OPERATION";
	private final static String COMMAND_FORMAT = "COMMAND_FORMAT";
	private static final String DOUBLE_QUOT = "\"";

    
    private final Resources mResourceBundleHandle = new Resources(
        BUNDLE);

	
	/*
	 * this method is used to generate the equivalent command
	 */
	public String getCommand(WBEMArguments wbemArgumentsObj) {
		// Checks whether the operation is valid or not
		if(isValidOperation(wbemArgumentsObj.getOperation())){
			
			return generateEquivalent(wbemArgumentsObj);
		}
		
		throw new IllegalArgumentException(MessageFormat.format(
                mResourceBundleHandle.loadString(ERROR_OPERATION),
                wbemArgumentsObj.getOperation()));

	}
	
	/*method is used to retrieve the objectpath object, retrieve the modelpath,
	arrange options in the specific format and generate the equivalent command*/
	private String generateEquivalent(WBEMArguments wbemArgumentObj){
		
		CIMObjectPath objectPathObj = retrieveObjectPath(wbemArgumentObj);
		String options = "", modelPath = "", command = "";
		if(objectPathObj != null){
			// Arranges the options
			options = arrangeOptions(wbemArgumentObj, objectPathObj);
			// Retrieves the model path
			modelPath = retrieveModelPath(objectPathObj,
					wbemArgumentObj.getOperation());
			// Generates the Equivalent command
			command = commandEquivalent(objectPathObj, wbemArgumentObj);
		}

		return MessageFormat.format(mResourceBundleHandle
				.loadString(COMMAND_FORMAT), options, modelPath, command);
	}
	
	//This method is used to retrieve the object path object
	private CIMObjectPath retrieveObjectPath(WBEMArguments wbemArgumentObj) {

		// Retrieve the objectpath from the CIMObjectPath argument
		CIMObjectPath objectPathObj = (CIMObjectPath) wbemArgumentObj.getArgument(
				"CIM_OBJECTPATH");
		// Retrieve the objectpath from the CIMInstance argument
		if (objectPathObj == null) {
			CIMInstance cimInstanceObj = (CIMInstance) wbemArgumentObj.getArgument(
					"CIM_INSTANCE");
			if (cimInstanceObj != null) {
				objectPathObj = cimInstanceObj.getObjectPath();
			}
		}
		// Retrieve the objectpath from the CIMClass argument
		if (objectPathObj == null) {
			CIMClass cimClassObj = (CIMClass) wbemArgumentObj.getArgument(
					"CIM_CLASS");
			if (cimClassObj != null) {
				objectPathObj = cimClassObj.getObjectPath();
			}
		}

		return objectPathObj;
	}
	
	
	/*This method is used to format the command according to the given Operation.*/
	private String commandEquivalent(CIMObjectPath objectPath,
			WBEMArguments arguments) {

		WBEMOperation operation = arguments.getOperation();
		String operationStr = operation.toString();

		/*
		 * For create instance operation retrieve the key properties of the given
		 * CIM Object Path and add the key properties to the command which is
		 * retrieved according to it's property key.
		 */
		if (operation == WBEMOperation.CREATE_INSTANCE) {

			String keyProperties = retrieveKeyProperties(objectPath.getKeys());

			if (keyProperties != null && keyProperties.length() > 0) {
				keyProperties = DOUBLE_QUOT + keyProperties + DOUBLE_QUOT;
			}
			return MessageFormat.format(mResourceBundleHandle
					.loadString(operationStr), keyProperties);

			/*
			 * For modify instance operation add additional arguments to the
			 * command.
			 */
		} else if (operation == WBEMOperation.MODIFY_INSTANCE) {

			String attributes = (String) arguments
					.getArgument("ATTRIBUTES");

			if (attributes == null || attributes.length() <= 0) {
				attributes = "";
			}
			return MessageFormat.format(mResourceBundleHandle
					.loadString(operationStr), attributes);
		}
		/*
		 * For execute query operation add query attributes to the command
		 */
		else if (operation == WBEMOperation.EXECUTE_QUERY) {

			String query = (String) arguments.getArgument(
					"QUERY");
			String language = (String) arguments.getArgument(
					"QUERY_LANGUAGE");

			String queryStatement = evaluateQuery(query, language);
			return MessageFormat.format(mResourceBundleHandle
					.loadString(operationStr), queryStatement);
		} else {
			return mResourceBundleHandle.loadString(operationStr);
		}
	}
	
	//method is used to arrange options in the specific format
	private String arrangeOptions(WBEMArguments wbemArgumentsObj,
			CIMObjectPath objectPathObj) {

		StringBuilder builder = new StringBuilder();
		// Arranges the SERVER parameter
		wbemArgumentsObj.addArgument("SERVER", new StringBuffer().append(objectPathObj.getScheme())
						.append("://")
						.append(objectPathObj.getHost())
						.append("/")
						.append(objectPathObj
								.getNamespace()).append(" "));

		String serverOptionString = retrieveOptionValue(
				"SERVER", wbemArgumentsObj);
		// Retrieves the PRINCIPAL value
		String principalOptionString = retrieveOptionValue(
				"PRINCIPAL", wbemArgumentsObj);
		String remainingOptionString = getOtherOptions(wbemArgumentsObj);
		//Appends the parameters principal, server and arguments
		builder.append(principalOptionString);
		builder.append(serverOptionString);
		builder.append(remainingOptionString);
		
		return builder.toString();
	}
	
	// get remaining options
	private String getOtherOptions(WBEMArguments wbemArgumentsObj) {

		StringBuilder builder = new StringBuilder();

		for (String key : wbemArgumentsObj.getArgumentKeys()) {

			if (!isOptionValid(key)) {
				continue;
			}

			String formattedString = "";
			if ("DISPLAY_XML_DEBUG_INFO".equals(key)
					|| "PRINT_USAGE_STATEMENT".equals(key)
					|| "LOCALONLY".equals(key)
					|| "PRINT_VERSION".equals(key)
					|| "PRINT_RESULT_IN_XML".equals(key)) {

				Boolean flagStatus = (Boolean) wbemArgumentsObj
						.getArgument(key);
				if (flagStatus) {
					formattedString = mResourceBundleHandle.loadString(key);
				} else {
					continue;
				}
			} else if ("INCLUDE_CLASS_ORIGIN".equals(key)
					|| "INCLUDE_QUALIFIERS".equals(key)
					|| "DEEP_INHERITANCE".equals(key)
					|| "LOCALONLY".equals(key)) {

				Boolean flagStatus = (Boolean) wbemArgumentsObj
						.getArgument(key);
				if (!flagStatus) {
					formattedString = mResourceBundleHandle.loadString(key);
				} else {
					continue;
				}
			} else if (key.equals("PROPERTY_LIST")) {

				String[] propertyList = (String[]) wbemArgumentsObj
						.getArgument(key);
				if (propertyList != null && propertyList.length > 0) {
					StringBuilder value = new StringBuilder();

					for (int counter = 0; counter < propertyList.length; counter++) {
						value.append(propertyList[counter]);

						if (counter < propertyList.length - 1) {
							value.append(COMMA);
						}
					}
					formattedString = MessageFormat.format(mResourceBundleHandle
							.loadString(key), value.toString());

				} else {
					continue;
				}
			} else {
				formattedString = MessageFormat.format(mResourceBundleHandle
						.loadString(key), wbemArgumentsObj.getArgument(key));
			}

			builder.append(formattedString);
		}

		return builder.toString();
	}
	
	// retrieve the option value from the arguments
	private String retrieveOptionValue(String option,
			WBEMArguments wbemArgumentsObj) {

		if (wbemArgumentsObj.getArgument(option) != null) {
			return MessageFormat.format(mResourceBundleHandle
					.loadString(option), wbemArgumentsObj.getArgument(option));
		}
		return "";
	}
	
	/*
	 * Creates the model path according to the operation type which we have
	 * retrieved earlier. If the key properties exist in the CIM object
	 * path then create model path by combining object name and key property. If
	 * operation is of create instance or enumerate instance names then return only
	 * object name.
	 */
			
	private String retrieveModelPath(CIMObjectPath objectPath,
			WBEMOperation operation) {

		if (operation == WBEMOperation.CREATE_INSTANCE
				|| operation == WBEMOperation.ENUMERATE_INSTANCE_NAMES) {

			return objectPath.getObjectName();

		} else {

			String keyProperties = retrieveKeyProperties(objectPath.getKeys());
			if (keyProperties != null && keyProperties.length() > 0) {

				return objectPath.getObjectName() + DOT + keyProperties;

			} else {
				return objectPath.getObjectName();
			}
		}
	}

	// retrieve the keys from the properties
	private String retrieveKeyProperties(CIMProperty<?>[] properties) {

		int counter = 0;
		StringBuilder builder = new StringBuilder("");
		if (properties != null && properties.length > 0) {

			for (CIMProperty<? extends Object> property : properties) {

				builder.append(property.getName());
				builder.append(EQUAL_OPERATOR);

				if (property.getValue() != null) {

					if (property.getDataType().getType() == CIMDataType.REFERENCE) {
						builder.append(property.getDataType().getRefClassName());

					} else if (property.getDataType().isArray()) {
						Object[] values = (Object[]) property.getValue();
						builder.append(OPEN_CURLY_BRACE);

						for (int count = 0; count < values.length; count++) {
							builder.append(values[count].toString());

							if (count < values.length - 1) {
								builder.append(SEMICOLON);
							}
						}
						builder.append(CLOSE_CURLY_BRACE);

					} else {
						builder.append(property.getValue().toString());
					}
				} else {
					builder.append(NULL);
				}

				if (counter < properties.length - 1) {
					builder.append(COMMA);
					counter++;
				}
			}
		}
		return builder.toString();
	}
	//method is used to format the query string
	private String evaluateQuery(String query, String queryLanguage) {

		StringBuilder builder = new StringBuilder("");
		if(query != null && query.length()>0 && queryLanguage != null && queryLanguage.length()>0){
			builder.append(DOUBLE_QUOT+query+DOUBLE_QUOT);
			builder.append(COMMA);
			builder.append(DOUBLE_QUOT+queryLanguage+DOUBLE_QUOT);
		}else if(query != null && query.length()>0){
			builder.append(DOUBLE_QUOT+query+DOUBLE_QUOT);	
		}else if(queryLanguage != null && queryLanguage.length()>0){
			builder.append(DOUBLE_QUOT+queryLanguage+DOUBLE_QUOT);
		}

		return builder.toString();
	}
	// isOptionValid is used to check if the option is valid or not.
	private Boolean isOptionValid(String option) {

		if ("ASSOCIATION_CLASS".equals(option)
				|| "ROLE".equals(option)
				|| "INCLUDE_CLASS_ORIGIN".equals(option)
				|| "DISPLAY_XML_DEBUG_INFO".equals(option)
				|| "DEEP_INHERITANCE".equals(option)
				|| "FILTER_QUERY".equals(option)
				|| "PRINT_USAGE_STATEMENT".equals(option)
				|| "KEYSTORE_FILE".equals(option)
				|| "KEYSTORE_PASSWORD".equals(option)
				|| "LOCALE_LIST".equals(option)
				|| "LOCALONLY".equals(option)
				|| "INCLUDE_QUALIFIERS".equals(option)
				|| "HTTP_PROXY_HOST".equals(option)
				|| "PROPERTY_LIST".equals(option)
				|| "HTTP_PROXY_PORT".equals(option)
				|| "QUERY_LANGUAGE".equals(option)
				|| "RESULT_CLASS".equals(option)
				|| "WBEM_SERVER_ROLE_CREDENTIAL".equals(option)
				|| "WBEM_SERVER_ROLE_PRINCIPAL".equals(option)
				|| "RESULT_ROLE".equals(option)
				|| "TRUSTSTRORE_FILE".equals(option)
				|| "PRINT_VERSION".equals(option)
				|| "WBEM_PROTOCOL".equals(option)
				|| "PRINT_RESULT_IN_XML".equals(option)
				|| "DISPLAY_METHODS".equals(option)) {

			return true;
		}
		return false;
	}
	private Boolean isValidOperation(WBEMOperation operation){
		
		boolean flag = false;
		if(operation == WBEMOperation.INVOKE_METHOD){
			flag = true;
		}else{
			flag = true;
		}
		return flag;
	}

}
