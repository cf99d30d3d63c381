/*
 * Parses command lines whose commands and options are described in a resource bundle. After
 * parsing, it handles the help and version flags, prompts on standard input for missing passwords,
 * and exits when a required command is absent. setCommands and setOptions must run before parse so
 * the definitions exist. getSubject and initClientSettings run afterwards to turn the parsed user,
 * password, proxy and store options into a Subject, system properties and WBEMClient properties.
 */
package com.ws.wbem.apps.common;

import com.ws.utilities.Resources;
import com.ws.utilities.cli.CLICommand;
import com.ws.utilities.cli.CLIOption;
import com.ws.utilities.cli.CommandLine;
import com.ws.utilities.cli.PasswordField;

import java.io.IOException;

import javax.security.auth.Subject;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;
import javax.wbem.client.WBEMClient;

/**
 * Extends Command Line  class to automatically
 * load and Command/Option Descriptions and text.
 *
 */
public class WSICommandLine extends CommandLine {

	private static final String PROMPT_PASSWORD = "Enter your password: ";
	private static final String KEYSTORE_PROMPT_PASSWORD = "Enter your KeyStore password: ";
	// Bundle
	private static final String BUNDLE = "com.ws.wbem.apps.common.WSICommandLine";
	/**
	 * Keys are built from each name: for "x" the bundle is asked for CMD_X, CMD_X_DESC and
	 * CMD_X_VALUE, or OPT_X and OPT_X_VALUE.
	 */
	private final Resources res = new Resources(BUNDLE);

	public WSICommandLine(final String programName) {
		super(programName);
		setCopyright(res.loadString("COPYRIGHT"));
	}

	private void addCommand(final String command) {
		String value = "";
		try {
			// Only the _VALUE lookup is guarded, so a command without that key just gets no value.
			value = res.loadString("CMD_" + command.toUpperCase() + "_VALUE");
		} catch (final Exception e) {
			value = null;
		}

		final CLICommand c = new CLICommand(res
				.loadString("CMD_" + command.toUpperCase()), res
				.loadString("CMD_" + command.toUpperCase() + "_DESC"));

		if (value != null && value.length() != 0
				&& !value.equals(" ")) {
			c.setValue(value);
		}

		super.addCommand(c);
	}

	private void addOption(final String optionName) {
		String value = "";
		try {
			value = res.loadString("OPT_" + optionName.toUpperCase() + "_VALUE");
		} catch (final Exception e) {
			value = null;
		}

		// The third argument is true whenever the _VALUE key exists, even when its text is empty
		// or a single space, while setValue runs only for other text; "OPT_P_VALUE= " therefore
		// gives true with no value set.
		final CLIOption o = new CLIOption(optionName, res
				.loadString("OPT_" + optionName.toUpperCase()), value != null);

		if (value != null && value.length() != 0
				&& !value.equals(" ")) {
			o.setValue(value);
		}

		super.addOption(o);
	}

	public void displayVersion() {
		System.out.println(getProgramName());
		// getPackage returns null when no class of that package is loaded, and a loaded package
		// without manifest entries prints "null null".
		final Package pkg = Package.getPackage("com.ws.wbem.apps.common");
		if (pkg != null) {
			final String version = pkg.getImplementationVersion();
			final String title = pkg.getImplementationTitle();
			System.out.println(title + " " + version);
			System.out.println();
		}
		final Package pkg2 = Package.getPackage("javax.wbem");
		if (pkg2 != null) {
			final String title = pkg2.getImplementationTitle();
			final String version = pkg2.getImplementationVersion();
			System.out.println(title + " " + version);
			System.out.println();
		}
		// Exits with status 0 itself, so the exit after this call in parse is never reached.
		System.exit(0);
	}

	/**
	 * Get the user Subject
	 */
	public Subject getSubject() {
		final Subject s = new Subject();
		// Reads u and p as parsed or as filled in by the prompts in parse, so call this after
		// parse.
		final UserPrincipal user = new UserPrincipal(super.getOptionValue("u"));
		final PasswordCredential pwd = new PasswordCredential(super
				.getOptionValue("p"));
		s.getPrincipals().add(user);
		s.getPrivateCredentials().add(pwd);
		return s;
	}

	/**
	 * Set Client Settings
	 * 
	 * @param c
	 */
	public void initClientSettings(final WBEMClient c) {
		/*
		 * Set Http Proxy Stuff
		 */
		if (isOptionSelected("ph"))
			System.setProperty("http.proxyHost", getOptionValue("ph"));
		// Proxy host and port become JVM-wide system properties and are set only when given.
		if (isOptionSelected("pp"))
			System.setProperty("http.proxyPort", getOptionValue("pp"));

		/*
		 * Set WBEMClient Specific Stuff
		 */
		c.setProperty("javax.wbem.client.log.console.enabled",super.getOptionValue("d"));
		// Unlike the proxy settings, these client properties are set on every call, with whatever
		// getOptionValue returns for options that were not selected.
		c.setProperty("javax.wbem.client.ciphers", getOptionValue("sc"));
		c.setProperty("javax.wbem.client.trustStore", getOptionValue("tf"));
		c.setProperty("javax.wbem.client.keyStore", getOptionValue("kf"));
		c.setProperty("javax.wbem.client.keyStorePassword", getOptionValue("kp"));

	}

	/**
	 * parse command line options
	 */
	@Override
	public void parse(final String[] args) {
		super.parse(args);
		// Help and version are handled before any prompt and before the required-command check, so
		// they work with no other arguments.
		if (isOptionSelected("h")) {
			displayHelp();
			System.exit(0);
		}

		if (isOptionSelected("v")) {
			displayVersion();
			System.exit(0);
		}

		/*
		 * Keystore Password
		 */
		if (isOptionSelected("tf") && isOptionSelected("kf")
				&& !isOptionSelected("kp")) {
			// The keystore password is prompted for only when both store files are given without
			// kp; an IOException leaves the value null.
			char[] pwd = null;
			try {
				pwd = PasswordField.getPassword(System.in,
						KEYSTORE_PROMPT_PASSWORD);
			} catch (final IOException e) {
			}
			super.setOptionValue("kp", pwd == null ? null : String.valueOf(pwd));
		}

		/*
		 * CIMOM User Password
		 */
		if (isOptionSelected("u") && !isOptionSelected("p")) {
			char[] pwd = null;
			try {
				pwd = PasswordField.getPassword(System.in, PROMPT_PASSWORD);
			} catch (final IOException e) {
			}
			super.setOptionValue("p", pwd == null ? null : String.valueOf(pwd));
		}

		/*
		 * Did we set all commands?
		 */
		for (int i = 0; i < numCommands(); ++i) {
			// A missing required command prints help and exits with -1, but only after any
			// password prompts have run.
			if (isCommandRequired(i) && !isCommandSet(i)) {
				displayHelp();
				System.exit(-1);
			}
		}
	}

	/**
	 * Each name is expanded into bundle keys by addCommand.
	 */
	public void setCommands(final String commands[]) {
		for (final String a : commands)
			addCommand(a);
	}

	public void setOptions(final String options[]) {
		for (final String a : options)
			addOption(a);
	}

}
