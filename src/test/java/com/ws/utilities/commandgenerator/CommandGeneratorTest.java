/*
 * Builds WBEMArguments for various CIM operations with WBEMArgumentsLib, renders them with
 * JavaCommandGenerator and checks the text for expected statements. assertCompiles writes the text
 * as WBEMOperationSample.java and compiles it with the JDK compiler against the test classpath, so
 * a generated program that does not compile fails the test. The last test expects
 * WBEMMethodCommandGenerator to reject an operation other than invokeMethod with a message that
 * names the operation.
 */
package com.ws.utilities.commandgenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import javax.cim.CIMArgument;
import javax.cim.CIMClass;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;
import javax.cim.UnsignedInteger64;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Java code generator gives a program that performs the operation; the invokeMethod
 * generator refuses other operations.
 */
class CommandGeneratorTest {

	/**
	 * A brace followed by a digit, as in {0}, means a template placeholder was left unfilled in
	 * the generated code.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\d");

	/**
	 * JUnit injects a fresh directory per test, and assertCompiles writes its sources and class
	 * files there.
	 */
	@TempDir
	Path mDir;

	@Test
	void getInstanceCode() throws Exception {
		// The full URL form carries scheme, host, port, namespace, class and two keys into the
		// generated code.
		CIMObjectPath path = new CIMObjectPath("http://server1:5988/root/cimv2:CIM_Foo.k=\"v\",k2=\"v2\"");
		String code = new JavaCommandGenerator().getCommand(
				new WBEMArgumentsLib().createGetInstanceArguments(path, new String[] { "Name" }));
		// Passing the code as the message prints the whole generated program when an assertion
		// fails.
		assertFalse(PLACEHOLDER.matcher(code).find(), code);
		assertTrue(code.contains("CIMInstance result = client.getInstance(cObjPath, propertyList);"), code);
		assertCompiles(code);
	}

	@Test
	void createInstanceCodeWithArrayAndReference() throws Exception {
		CIMObjectPath path = new CIMObjectPath("root/cimv2:CIM_Foo.k=\"v\"");
		CIMInstance instance = new CIMInstance(path, new CIMProperty<?>[] {
				new CIMProperty<String>("k", CIMDataType.STRING_T, "v", true),
				new CIMProperty<UnsignedInteger16[]>("Ports", CIMDataType.UINT16_ARRAY_T,
						new UnsignedInteger16[] { new UnsignedInteger16(8080), new UnsignedInteger16(443) }),
				new CIMProperty<CIMObjectPath>("Owner", new CIMDataType("CIM_Owner"),
						new CIMObjectPath("root/cimv2:CIM_Owner.Id=\"o1\"")) });
		String code = new JavaCommandGenerator().getCommand(
				new WBEMArgumentsLib().createCreateInstanceArguments(instance));
		assertFalse(PLACEHOLDER.matcher(code).find(), code);
		// Unsigned array elements are written as constructors that take the number as a string.
		assertTrue(code.contains("UnsignedInteger16[] PortsValue = {new UnsignedInteger16(\"8080\")"), code);
		// A reference property gets its own CIMObjectPath variable, named after the property.
		assertTrue(code.contains("CIMObjectPath OwnerObjPath = new CIMObjectPath("), code);
		assertTrue(code.contains("CIMObjectPath result = client.createInstance(cInstance);"), code);
		assertCompiles(code);
	}

	@Test
	void invokeMethodCodeWithArrayReferenceNullAndUnfilledOutput() throws Exception {
		CIMObjectPath path = new CIMObjectPath("http://server1:5988/root/cimv2:CIM_Foo.k=\"v\"");
		CIMArgument<?>[] in = {
				new CIMArgument<UnsignedInteger32[]>("Ids", CIMDataType.UINT32_ARRAY_T,
						new UnsignedInteger32[] { new UnsignedInteger32(1), null }),
				new CIMArgument<String[]>("Names", CIMDataType.STRING_ARRAY_T, new String[] { "a", "b" }),
				new CIMArgument<CIMObjectPath>("Owner", new CIMDataType("CIM_Owner"),
						new CIMObjectPath("root/cimv2:CIM_Owner.Id=\"o1\"")),
				new CIMArgument<Boolean>("Force", CIMDataType.BOOLEAN_T, null) };
		String code = new JavaCommandGenerator().getCommand(
				new WBEMArgumentsLib().createInvokeMethodArguments(path, "Reset", in, new CIMArgument<?>[2]));
		assertFalse(PLACEHOLDER.matcher(code).find(), code);
		// Array elements are joined with ", \n\t", and a null element is written as null.
		assertTrue(code.contains("UnsignedInteger32[] IdsValue = {new UnsignedInteger32(\"1\"), \n\tnull};"), code);
		assertTrue(code.contains("String[] NamesValue = {\"a\", \n\t\"b\"};"), code);
		// For a path without scheme, host or port, those three arguments are written as null, and
		// the keys go into OwnerKeys.
		assertTrue(code.contains("CIMObjectPath OwnerObjPath = new CIMObjectPath(null, null, null, \"root/cimv2\", "
				+ "\"CIM_Owner\", OwnerKeys);"), code);
		// Each input argument refers to its value variable, except Force, whose null value is
		// written as a literal null.
		assertTrue(code.contains("CIMArgument<?>[] inArgs = {new CIMArgument<>(\"Ids\", CIMDataType.UINT32_ARRAY_T, "
				+ "IdsValue), new CIMArgument<>(\"Names\", CIMDataType.STRING_ARRAY_T, NamesValue), "
				+ "new CIMArgument<>(\"Owner\", new CIMDataType(\"CIM_Owner\"), OwnerObjPath), "
				+ "new CIMArgument<>(\"Force\", CIMDataType.BOOLEAN_T, null)};"), code);
		assertTrue(code.contains("CIMArgument<?>[] outArgs = {null, null};"), code);
		assertCompiles(code);
	}

	@Test
	void createClassCodeTakesTheClassPath() throws Exception {
		String code = new JavaCommandGenerator().getCommand(new WBEMArgumentsLib().createCreateClassArguments(
				new CIMClass(new CIMObjectPath("http://srv2:5988/root/cimv2:CIM_Disk"), null, null, null, null,
						false, false)));
		assertTrue(code.contains("CIMObjectPath cObjPath = new CIMObjectPath(\"http\", \"srv2\", \"5988\", "
				+ "\"root/cimv2\", \"CIM_Disk\", cKeys);"), code);
		assertCompiles(code);
	}

	@Test
	void nullPathCodeCompiles() throws Exception {
		// A null path is rendered as a null cObjPath, and the program must still compile.
		String code = new JavaCommandGenerator().getCommand(new WBEMArgumentsLib().createDeleteInstanceArguments(null));
		assertTrue(code.contains("CIMObjectPath cObjPath = null;"), code);
		assertCompiles(code);
	}

	@Test
	void createInstanceCodeWithNullArrayProperty() throws Exception {
		CIMInstance instance = new CIMInstance(new CIMObjectPath("root/cimv2:CIM_Disk.DeviceID=\"d1\",Index=7"),
				new CIMProperty<?>[] { new CIMProperty<String>("DeviceID", CIMDataType.STRING_T, "d1", true),
						new CIMProperty<UnsignedInteger32[]>("Ports", CIMDataType.UINT32_ARRAY_T, null) });
		String code = new JavaCommandGenerator().getCommand(
				new WBEMArgumentsLib().createCreateInstanceArguments(instance));
		assertTrue(code.contains("new CIMProperty<>(\"Ports\", CIMDataType.UINT32_ARRAY_T, null)"), code);
		assertCompiles(code);
	}

	@Test
	void createInstanceCodeKeepsNumbersEscapesStringsAndTakesNullEmbeddedValues() throws Exception {
		CIMInstance instance = new CIMInstance(new CIMObjectPath("root/cimv2:CIM_Disk.DeviceID=\"d1\""),
				new CIMProperty<?>[] { new CIMProperty<String>("DeviceID", CIMDataType.STRING_T, "d1", true),
						new CIMProperty<UnsignedInteger64>("Size", CIMDataType.UINT64_T,
								new UnsignedInteger64("18446744073709551615")),
						new CIMProperty<Double>("Wear", CIMDataType.REAL64_T, 1.5E-25),
						new CIMProperty<String>("Caption", CIMDataType.STRING_T, "C:\\disk \"one\""),
						new CIMProperty<CIMClass>("Model", CIMDataType.CLASS_T, null),
						new CIMProperty<CIMInstance>("Part", CIMDataType.OBJECT_T, null),
						new CIMProperty<CIMObjectPath>("Owner", new CIMDataType("CIM_Owner"), null) });
		String code = new JavaCommandGenerator().getCommand(
				new WBEMArgumentsLib().createCreateInstanceArguments(instance));
		// The largest uint64 survives through the string constructor, and the real survives
		// through Double.valueOf of its string.
		assertTrue(code.contains("new UnsignedInteger64(\"18446744073709551615\")"), code);
		assertTrue(code.contains("Double.valueOf(\"1.5E-25\")"), code);
		// The expected text is the Java literal "C:\\disk \"one\"", with the backslash and quotes
		// escaped.
		assertTrue(code.contains("\"C:\\\\disk \\\"one\\\"\""), code);
		// A null reference value still keeps its reference type in the generated property.
		assertTrue(code.contains("new CIMProperty<>(\"Owner\", new CIMDataType(\"CIM_Owner\"), null)"), code);
		assertCompiles(code);
	}

	@Test
	void associatorPathsCodeAsksForPathsOnly() {
		String code = new JavaCommandGenerator().getCommand(new WBEMArgumentsLib().createAssociatorPathsArguments(
				new CIMObjectPath("root/cimv2:CIM_Foo.k=\"v\""), "CIM_Assoc", "CIM_Bar", "Antecedent", "Dependent",
				null, null, null, false, null));
		// The expected call is associatorInstances with an empty String[0] as its last argument.
		assertTrue(code.contains("client.associatorInstances(cObjPath, assocClass, resultClass, role, resultRole, "
				+ "new String[0]);"), code);
	}

	@Test
	void methodGeneratorRefusesOtherOperations() {
		// Any operation other than invokeMethod must be refused; a delete-class request is used
		// here.
		WBEMArguments args = new WBEMArgumentsLib().createDeleteClassArguments(new CIMObjectPath("CIM_Foo"));
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> new WBEMMethodCommandGenerator().getCommand(args));
		assertEquals("The invokeMethod command generator does not support the operation DELETE_CLASS.",
				e.getMessage());
	}

	/** Compiles the program against this API, with a stand-in for the client factory it names. */
	private void assertCompiles(String code) throws Exception {
		// A minimal WBEMClientFactory source is written into its package folder and compiled
		// together with the program, so the program's getClient call resolves.
		Path factory = mDir.resolve("javax/wbem/client/WBEMClientFactory.java");
		Files.createDirectories(factory.getParent());
		Files.writeString(factory, "package javax.wbem.client; public class WBEMClientFactory {"
				+ " public static WBEMClient getClient(String protocol) { return null; } }");
		Path program = Files.writeString(mDir.resolve("WBEMOperationSample.java"), code);
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// Null in and out streams mean the compiler uses the process defaults; diagnostics go to
		// err, and -d keeps the class files in the temporary directory.
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, err, "-d", mDir.toString(), "-cp",
				System.getProperty("java.class.path"), factory.toString(), program.toString());
		// The diagnostics and the program form the failure message.
		assertEquals(0, rc, err + code);
	}
}
