/*
 * Checks that WBEMClientLogger turns each client call into one FINER log message shaped as a
 * wbemcmd command line. Before each test a handler is attached to the "com.ws.wbem.client" logger;
 * it records every message and fails on any other level. After each test the handler is removed
 * and the level is reset. Each test compares the whole message list, so an extra or missing log
 * line fails as well.
 */
package com.ws.wbem.client.adapter.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.cim.CIMArgument;
import javax.cim.CIMClass;
import javax.cim.CIMDataType;
import javax.cim.CIMObjectPath;
import javax.cim.UnsignedInteger32;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The logging client logs, at FINER on "com.ws.wbem.client", the command line equivalent to each
 * operation.
 */
class WBEMClientLoggerTest {

	private static final CIMObjectPath PATH = new CIMObjectPath(
			"http://server1:5988/root/cimv2:CIM_Foo.k=\"v\",k2=\"v2\"");

	private final Logger mLogger = Logger.getLogger("com.ws.wbem.client");
	private final List<String> mLogged = new ArrayList<String>();
	private final Handler mHandler = new Handler() {
		@Override
		public void publish(LogRecord record) {
			// java.util.logging calls handlers on the logging thread, so this assertion fails
			// inside the operation that logged.
			assertEquals(Level.FINER, record.getLevel());
			mLogged.add(record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	@BeforeEach
	void listen() {
		// Without this, the inherited default INFO level would drop FINER records before they
		// reach the handler.
		mLogger.setLevel(Level.FINER);
		mLogger.addHandler(mHandler);
	}

	@AfterEach
	void stopListening() {
		mLogger.removeHandler(mHandler);
		// A null level makes the logger inherit its parent's level again.
		mLogger.setLevel(null);
	}

	@Test
	void getInstanceLogsSubCommandAndModelPath() throws Exception {
		new WBEMClientLogger().getInstance(PATH, null);
		// With a null property list, only -s and the model path appear.
		assertEquals(List.of("wbemcmd getInstance -s http://server1/root/cimv2 CIM_Foo.k=v,k2=v2"), mLogged);
	}

	@Test
	void enumerateInstancesLogsPropertyList() throws Exception {
		new WBEMClientLogger().enumerateInstances(new CIMObjectPath("http://server1:5988/root/cimv2:CIM_Foo"),
				new String[] { "Name", "Id" });
		// The property list becomes -pl with the names joined by commas, placed before the class
		// name.
		assertEquals(List.of("wbemcmd enumerateInstances -s http://server1/root/cimv2 -pl Name,Id CIM_Foo"), mLogged);
	}

	@Test
	void invokeMethodLogsInputPairsAndOutputNames() throws Exception {
		CIMArgument<?>[] in = { new CIMArgument<String>("a", CIMDataType.STRING_T, "x"),
				new CIMArgument<UnsignedInteger32>("b", CIMDataType.UINT32_T, new UnsignedInteger32(4294967295L)) };
		CIMArgument<?>[] out = { new CIMArgument<String>("c", CIMDataType.STRING_T, null),
				new CIMArgument<Boolean>("d", CIMDataType.BOOLEAN_T, null) };
		new WBEMClientLogger().invokeMethod(PATH, "Reset", in, out);
		// Inputs appear as quoted name=value pairs, outputs by name only after -o, and then the
		// path and the method name.
		assertEquals(List.of("wbemcmd invokeMethod -i \"a=x,b=4294967295\" -o c,d CIM_Foo.k=v,k2=v2 Reset"), mLogged);
	}

	@Test
	void invokeMethodLogsArrayElementsAndLeavesOutEmptySlots() throws Exception {
		CIMArgument<?>[] in = {
				new CIMArgument<UnsignedInteger32[]>("Ids", CIMDataType.UINT32_ARRAY_T,
						new UnsignedInteger32[] { new UnsignedInteger32(1), new UnsignedInteger32(2) }),
				new CIMArgument<CIMObjectPath>("Owner", new CIMDataType("CIM_Owner"),
						new CIMObjectPath("root/cimv2:CIM_Owner.Id=\"o1\"")) };
		// An output array of two null slots produces no -o option at all.
		new WBEMClientLogger().invokeMethod(PATH, "Reset", in, new CIMArgument<?>[2]);
		// Array elements are joined as {1;2}. A reference is written as its path text, with its
		// quotes left as they are inside the quoted -i list.
		assertEquals(List.of("wbemcmd invokeMethod -i \"Ids={1;2},Owner=root/cimv2:CIM_Owner.Id=\"o1\"\" "
				+ "CIM_Foo.k=v,k2=v2 Reset"), mLogged);
	}

	@Test
	void associatorsLogRoleAndPullOperationsLogFilter() throws Exception {
		WBEMClientLogger client = new WBEMClientLogger();
		client.associatorInstances(PATH, "CIM_Assoc", null, "Antecedent", null, null);
		// A pull enumeration with a query language and a filter. The expected line shows these as
		// -ql and a quoted -f.
		client.enumerateInstances(PATH, null, "DMTF:FQL", "Size > 10", null, false, new UnsignedInteger32(10));
		assertEquals(List.of("wbemcmd associators -s http://server1/root/cimv2 -ac CIM_Assoc -ar Antecedent -nq "
				+ "CIM_Foo.k=v,k2=v2", "wbemcmd enumerateInstances -s http://server1/root/cimv2 -ql DMTF:FQL "
				+ "-f \"Size > 10\" CIM_Foo.k=v,k2=v2"), mLogged);
	}

	@Test
	void classOperationsLogTheClassPath() throws Exception {
		CIMClass cimClass = new CIMClass(new CIMObjectPath("http://server1:5988/root/cimv2:CIM_New"), "CIM_Foo",
				null, null, null, false, false);
		WBEMClientLogger client = new WBEMClientLogger();
		client.createClass(cimClass);
		client.modifyClass(cimClass);
		// Both class operations log the path of the class itself, CIM_New, and not its superclass
		// CIM_Foo.
		assertEquals(List.of("wbemcmd createClass -s http://server1/root/cimv2 CIM_New",
				"wbemcmd modifyClass -s http://server1/root/cimv2 CIM_New"), mLogged);
	}
}
