/*
 * Implements CommandGenerator with a getCommand that returns null whatever arguments it is given.
 */
package com.ws.utilities.commandgenerator;

/**
 * WBEMIndCommandGenerator class generates the non-method based command. In the current context 
 * the class provides a place holder. 
 * 
 */
public class WBEMIndCommandGenerator implements CommandGenerator {

	@Override
	public String getCommand(WBEMArguments wbemArguments) {
		return null;
	}

}
