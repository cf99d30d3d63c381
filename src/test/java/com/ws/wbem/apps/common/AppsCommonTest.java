/*
 * Exercises WSICommandLine, ClassList and WSProductInfo, partly in-process and partly in a child
 * JVM. buildJar runs once and packs the class directories into a jar, and run launches main from
 * that jar with the given standard input. main acts as the tool, printing what it parsed so the
 * parent can assert on the output and the exit code. clientSettings captures what
 * initClientSettings applies by handing it a WBEMClient proxy that records setProperty calls. The
 * tests that don't exit build a WSICommandLine directly and check the parsed state and settings.
 */
package com.ws.wbem.apps.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;
import javax.wbem.client.WBEMClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WSICommandLine, ClassList and WSProductInfo. The code that exits runs in a
 * child JVM, from a jar this test builds of the main and test classes with manifest entries of
 * its own, so the package metadata comes from that manifest.
 */
public class AppsCommonTest
{
    /**
     * JUnit's temporary directory, shared by all tests, which holds the jar and the class list
     * files.
     */
    @TempDir
    static Path sDir;
    static Path sJar;

    /** What a tool does in the child JVM: "cmd args...", "product" or "list file". */
    public static void main(String[] args)
    {
        // args[0] selects the mode. In tool mode, the remaining arguments are passed to parse.
        if (args[0].equals("product"))
        {
            WSProductInfo info = new WSProductInfo("com.ws.wbem.apps.common");
            System.out.println(info.getProductName() + "|" + info.getVendor() + "|" + info.getVersion());
            System.out.println(info.getGeneratedByText());
            return;
        }
        if (args[0].equals("list"))
        {
            new ClassList(args[1]);
            return;
        }
        WSICommandLine cl = new WSICommandLine("Tool");
        cl.setOptions(new String[] { "h", "v", "u", "p", "tf", "kf", "kp", "ph", "pp", "d", "sc" });
        cl.setCommands(new String[] { "target" });
        // copyOfRange drops the mode word, so parse sees only the tool's own arguments.
        cl.parse(Arrays.copyOfRange(args, 1, args.length));
        // Ends any prompt text printed during parse, so the printed values start on lines of their
        // own.
        System.out.println();
        System.out.println("target=" + cl.getCommandValue(0));
        for (UserPrincipal u : cl.getSubject().getPrincipals(UserPrincipal.class))
        {
            System.out.println("user=" + u.getName());
        }
        for (PasswordCredential p : cl.getSubject().getPrivateCredentials(PasswordCredential.class))
        {
            System.out.println("password=" + String.valueOf(p.getUserPassword()));
        }
        // Settings are applied before the proxy properties are printed, so the output reflects
        // whatever parse or initClientSettings has set.
        Map<String, String> settings = clientSettings(cl);
        System.out.println("http.proxyHost=" + System.getProperty("http.proxyHost"));
        System.out.println("http.proxyPort=" + System.getProperty("http.proxyPort"));
        System.out.println(settings);
    }

    /** The properties initClientSettings sets on a client. */
    static Map<String, String> clientSettings(WSICommandLine cl)
    {
        Map<String, String> set = new TreeMap<String, String>();
        cl.initClientSettings((WBEMClient) Proxy.newProxyInstance(WBEMClient.class.getClassLoader(),
            new Class<?>[] { WBEMClient.class }, (proxy, method, a) -> {
                if (method.getName().equals("setProperty"))
                {
                    // Keys are stored without the javax.wbem.client. prefix, and the TreeMap sorts
                    // them so toString gives a stable string for the asserts.
                    set.put(((String) a[0]).substring("javax.wbem.client.".length()), (String) a[1]);
                }
                return null;
            }));
        return set;
    }

    @BeforeAll
    static void buildJar() throws Exception
    {
        Manifest m = new Manifest();
        m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        m.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_TITLE, "Test Title");
        m.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VENDOR, "Test Vendor");
        m.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "9.8.7");
        sJar = sDir.resolve("tools.jar");
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(sJar), m))
        {
            for (Class<?> c : new Class<?>[] { WSICommandLine.class, AppsCommonTest.class })
            {
                // Each code source root is walked as a directory tree, so the jar gets both the
                // main and the test output classes.
                Path root = Paths.get(c.getProtectionDomain().getCodeSource().getLocation().toURI());
                try (Stream<Path> files = Files.walk(root))
                {
                    for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
                    {
                        // Entry names use forward slashes, whatever the platform separator is.
                        jar.putNextEntry(new JarEntry(root.relativize(f).toString().replace(File.separatorChar, '/')));
                        jar.write(Files.readAllBytes(f));
                    }
                }
            }
        }
    }

    /** Runs main in a child JVM from the jar; returns the exit code, then standard output. */
    static String[] run(String stdin, String... args) throws Exception
    {
        List<String> cmd = new ArrayList<String>(Arrays.asList(
            Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
            sJar + File.pathSeparator + System.getProperty("java.class.path"), AppsCommonTest.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // Standard error is inherited, so the child's errors reach the test output and never fill
        // an unread pipe.
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try (OutputStream in = p.getOutputStream())
        {
            // Closing standard input after writing lets the child read end-of-file once the given
            // answers are used up.
            in.write(stdin.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.getInputStream().transferTo(out);
        return new String[] { String.valueOf(p.waitFor()), out.toString(StandardCharsets.UTF_8) };
    }

    @Test
    void userPasswordProxyAndClientSettingsFromCommandLine() throws Exception
    {
        String[] r = run("", "cmd", "-u", "alice", "-p", "pw", "-ph", "proxy.example", "-pp", "3128", "-d",
            "-sc", "TLS_AES_128_GCM_SHA256", "host1");
        assertEquals("0", r[0], r[1]);
        // Both passwords come from the command line, so no prompt is printed.
        assertFalse(r[1].contains("Enter"), r[1]);
        // -d sets log.console.enabled to true and -sc sets the cipher list. No key or trust store
        // is given, so those settings are null.
        assertTrue(r[1].contains("target=host1\nuser=alice\npassword=pw\n"
            + "http.proxyHost=proxy.example\nhttp.proxyPort=3128\n"
            + "{ciphers=TLS_AES_128_GCM_SHA256, keyStore=null, keyStorePassword=null, "
            + "log.console.enabled=true, trustStore=null}"), r[1]);
    }

    @Test
    void promptsForKeyStoreAndUserPasswordsOnStandardInput() throws Exception
    {
        // Standard input answers the key store prompt first and then the user password prompt.
        String[] r = run("kspw\nuserpw\n", "cmd", "-tf", "trust.jks", "-kf", "key.jks", "-u", "bob", "host1");
        assertEquals("0", r[0], r[1]);
        assertTrue(r[1].startsWith("Enter your KeyStore password: Enter your password: "), r[1]);
        // Without -d, console logging is set to false rather than null. The key store password
        // comes from the prompt, because -kp was not given.
        assertTrue(r[1].contains("user=bob\npassword=userpw\nhttp.proxyHost=null\nhttp.proxyPort=null\n"
            + "{ciphers=null, keyStore=key.jks, keyStorePassword=kspw, "
            + "log.console.enabled=false, trustStore=trust.jks}"), r[1]);
    }

    @Test
    void helpAndVersionExitZeroAndMissingCommandExitsMinusOne() throws Exception
    {
        String[] help = run("", "cmd", "-h");
        assertEquals("0", help[0], help[1]);
        assertTrue(help[1].startsWith("Tool\nCopyright (c) WS Systems Management\n"), help[1]);
        assertTrue(help[1].contains("target\tWhat the program works on"), help[1]);
        assertTrue(help[1].contains("-kp <value>\t") && help[1].contains("-d\t"), help[1]);

        String[] version = run("", "cmd", "-v");
        assertEquals("0", version[0], version[1]);
        // -v prints the title and version from the manifest of the jar built above.
        assertTrue(version[1].startsWith("Tool\nTest Title 9.8.7\n"), version[1]);

        String[] missing = run("", "cmd", "-u", "alice", "-p", "pw");
        // The exit of -1 is seen here as 255, the low eight bits of the status.
        assertEquals("255", missing[0], missing[1]);
        assertTrue(missing[1].startsWith("Tool\nCopyright"), missing[1]);
        // Without the target command, parse prints the banner and exits before main prints
        // anything.
        assertFalse(missing[1].contains("target="), missing[1]);
    }

    @Test
    void optionsAToolDoesNotRegisterAnswerNothing()
    {
        WSICommandLine cl = new WSICommandLine("Tool");
        cl.setOptions(new String[] { "u", "p" });
        cl.setCommands(new String[] { "target" });
        cl.parse(new String[] { "-u", "alice", "-p", "pw", "host1" });
        // An unregistered option reports as not selected. initClientSettings then sets every
        // property to null, including log.console.enabled, which is false when -d is registered
        // but absent.
        assertFalse(cl.isOptionSelected("tf"));
        assertEquals("{ciphers=null, keyStore=null, keyStorePassword=null, log.console.enabled=null, "
            + "trustStore=null}", clientSettings(cl).toString());
    }

    @Test
    void valueOptionWithoutValueIsReportedAndLeftUnselected()
    {
        WSICommandLine cl = new WSICommandLine("Tool");
        cl.setOptions(new String[] { "u", "p", "ph" });
        cl.setCommands(new String[] { "target" });
        PrintStream stderr = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        try
        {
            // -ph comes last, so it has no value after it.
            cl.parse(new String[] { "-u", "a", "-p", "b", "host1", "-ph" });
        }
        finally
        {
            System.setErr(stderr);
        }
        assertEquals("Missing value for option -ph", err.toString().trim());
        assertFalse(cl.isOptionSelected("ph"));
        // With -ph unselected, applying the settings leaves http.proxyHost unset.
        clientSettings(cl);
        assertNull(System.getProperty("http.proxyHost"));
    }

    @Test
    void classListFromFile() throws Exception
    {
        Path file = sDir.resolve("classes.txt");
        Files.write(file, Arrays.asList("// managed classes", "CIM_ComputerSystem", "WS_Disk",
            "cim_computersystem"));
        ClassList list = new ClassList(file.toString());
        // Lines starting with // are skipped, names are lower-cased and duplicates are kept in
        // file order. checkMissing lists every entry not yet removed.
        assertEquals(Arrays.asList("cim_computersystem", "ws_disk", "cim_computersystem"), list.checkMissing());
        assertTrue(list.contains("Ws_DISK"));
        assertFalse(list.contains("// managed classes"));
        // Each remove takes out one occurrence, matched case-insensitively, so the duplicate keeps
        // contains true until the second call.
        list.remove("CIM_COMPUTERSYSTEM");
        assertTrue(list.contains("CIM_ComputerSystem"));
        list.remove("CIM_COMPUTERSYSTEM");
        assertEquals(Arrays.asList("ws_disk"), list.checkMissing());

        // A missing file makes the ClassList constructor end the child JVM with status 255.
        String[] r = run("", "list", sDir.resolve("none.txt").toString());
        assertEquals("255", r[0], r[1]);
    }

    @Test
    void productInfoFromJarManifest() throws Exception
    {
        String[] r = run("", "product");
        assertEquals("0", r[0], r[1]);
        // Title, vendor and version all come from the manifest, and the generated-by line joins
        // the title and the version.
        assertEquals("Test Title|Test Vendor|9.8.7\nGenerated by Test Title 9.8.7\n", r[1]);
    }
}
