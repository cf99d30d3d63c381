package com.ws.utilities.commandgenerator;

/**
 * Hands out command generators by kind.
 */
public class CommandGeneratorFactory {

	private static final String TEXT = "text";

	private CommandGeneratorFactory() {
	}

	/**
	 * @param kind the kind of command; "text" gives command lines
	 * @return the generator, or null for an unknown kind
	 */
	public static CommandGenerator getGenerator(String kind) {
		if (TEXT.equals(kind)) {
			// Method invocations have their own command; every other operation is a sub-command.
			final CommandGenerator op = new WBEMOpCommandGenerator();
			final CommandGenerator method = new WBEMMethodCommandGenerator();
			return new CommandGenerator() {
				@Override
				public String getCommand(WBEMArguments wbemArguments) {
					return (wbemArguments.getOperation() == WBEMOperation.INVOKE_METHOD ? method : op)
							.getCommand(wbemArguments);
				}
			};
		}
		return null;
	}
}
