package com.ws.utilities.commandgenerator;

/**
 * Turns the arguments of a WBEM operation into an equivalent command.
 */
public interface CommandGenerator {

	/**
	 * @param wbemArguments the operation and its arguments
	 * @return the equivalent command
	 */
	String getCommand(WBEMArguments wbemArguments);
}
