/*
 * Exercises the encryption tools end to end. FileEncrypt encrypts a file in fixed-size blocks with
 * the shipped public key, the result is zipped, and DecryptResults or FileDecrypt extracts and
 * decrypts it to index.html. The error-path tests run each tool's main in a child JVM whose
 * working directory is a temporary directory. They merge its stdout and stderr and match the
 * messages and exit codes.
 */
package com.ws.utilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledOnOs;
import org.junit.jupiter.api.condition.OS;
import org.junit.jupiter.api.io.TempDir;

/**
 * FileEncrypt with the shipped public key, DecryptResults and FileDecrypt with the
 * private key on the classpath, and the messages of their error paths.
 */
class EncryptionToolsTest
{
    /**
     * The path is made absolute so that child JVMs started in a temporary directory still find the
     * key.
     */
    private static final String PUBLIC_KEY = Path.of("src/main/resources/public.der").toAbsolutePath().toString();

    @Test
    void fileEncryptedZippedAndDecryptedByDecryptResultsComesBack(@TempDir Path dir) throws Exception
    {
        byte[] plain = new byte[1000]; // four 245-byte blocks and a short one
        new Random(3).nextBytes(plain);
        Files.write(dir.resolve("report.html"), plain);
        FileEncrypt.main(new String[] { PUBLIC_KEY, dir.resolve("report.html").toString(), dir.resolve("results.encrypted").toString() });
        byte[] encrypted = Files.readAllBytes(dir.resolve("results.encrypted"));
        // 1000 bytes in 245-byte blocks give four full blocks and 80 bytes left over, so five
        // blocks, each written as 256 bytes: 1280 in all.
        assertEquals(5 * 256, encrypted.length);

        Path zip = zip(dir.resolve("results.zip"), "results.encrypted", encrypted);
        // DecryptResults decrypts the results.encrypted entry of the zip and writes it as
        // index.html in the output directory.
        DecryptResults.main(new String[] { "-i", zip.toString(), "-o", dir.resolve("out").toString() });
        assertArrayEquals(plain, Files.readAllBytes(dir.resolve("out").resolve("index.html")));
    }

    @Test
    void decryptResultsExtractsArchivesWithDirectoryEntries(@TempDir Path dir) throws Exception
    {
        byte[] plain = "<html>results</html>".getBytes();
        Files.write(dir.resolve("plain"), plain);
        new FileEncrypt(PUBLIC_KEY).encryptFile(dir.resolve("plain").toString(), dir.resolve("enc").toString());
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(dir.resolve("results.zip"))))
        {
            out.putNextEntry(new ZipEntry("docs/")); // as zip -r writes a folder
            out.putNextEntry(new ZipEntry("docs/readme.txt"));
            out.write("hello".getBytes());
            // putNextEntry closes the previous entry, so no closeEntry calls are needed between
            // entries.
            out.putNextEntry(new ZipEntry("results.encrypted"));
            out.write(Files.readAllBytes(dir.resolve("enc")));
        }
        DecryptResults.main(new String[] { "-i", dir.resolve("results.zip").toString(), "-o", dir.resolve("out").toString() });
        // The other entries are extracted too, under their own folders.
        assertEquals("hello", Files.readString(dir.resolve("out/docs/readme.txt")));
        assertArrayEquals(plain, Files.readAllBytes(dir.resolve("out/index.html")));
    }

    @Test
    @DisabledOnOs(OS.WINDOWS) // the fixed names are Windows paths, plain file names elsewhere
    void fileDecryptDecryptsItsFixedArchiveInTheWorkingDirectory(@TempDir Path dir) throws Exception
    {
        // Outside Windows this whole backslash string is one file name in the working directory.
        String zipName = "c:\\del\\decryptTest\\results.zip";
        // With no archive present, FileDecrypt exits with 255 and names the path it looked for.
        assertTrue(run(dir, 255, "FileDecrypt").contains("Could not find file: " + zipName));

        byte[] plain = "<html>results</html>".getBytes();
        Files.write(dir.resolve("plain"), plain);
        new FileEncrypt(PUBLIC_KEY).encryptFile(dir.resolve("plain").toString(), dir.resolve("enc").toString());
        // FileDecrypt reads an entry named results.submit, not results.encrypted.
        zip(dir.resolve(zipName), "results.submit", Files.readAllBytes(dir.resolve("enc")));
        run(dir, 0, "FileDecrypt");
        // The output is also one backslash-named file in the working directory.
        assertArrayEquals(plain, Files.readAllBytes(dir.resolve("c:\\del\\decryptTest\\index.html")));
    }

    @Test
    void fileEncryptPrintsUsageAndErrors(@TempDir Path dir) throws Exception
    {
        // Two arguments instead of three print the usage line, and the exit code is still 0.
        assertTrue(run(dir, 0, "FileEncrypt", PUBLIC_KEY, "plain").startsWith(
                "Usage: java com.ws.utilities.FileEncrypt <public key file> <plaintext file> <output file>"));
        // "missing" is resolved against the child's working directory.
        assertTrue(run(dir, 0, "FileEncrypt", PUBLIC_KEY, "missing", "out").contains("File not found: missing"));
        Files.write(dir.resolve("plain"), new byte[10]);
        // Ten zero bytes given as the key file make key loading fail with this message.
        assertTrue(run(dir, 0, "FileEncrypt", "plain", "plain", "out").contains("Could not load the public key plain: "));
    }

    @Test
    void decryptResultsPrintsUsageAndErrors(@TempDir Path dir) throws Exception
    {
        // -i without a value prints the usage line and exits with 1.
        assertTrue(run(dir, 1, "DecryptResults", "-i").startsWith(
                "Usage: java com.ws.utilities.DecryptResults [-i <zip file>] [-o <output directory>] [-h]"));
        // defaults: results.zip in the working directory, extracted there
        zip(dir.resolve("results.zip"), "report.html", new byte[10]);
        // With no arguments, DecryptResults reads results.zip from the working directory; this zip
        // has no results.encrypted entry.
        assertTrue(run(dir, 0, "DecryptResults").contains("Could not find file results.encrypted in zip file results.zip"));
        // 256 zero bytes have the length of one encrypted block but do not decrypt.
        zip(dir.resolve("bad.zip"), "results.encrypted", new byte[256]);
        assertTrue(run(dir, 0, "DecryptResults", "-i", "bad.zip").contains("Could not decrypt the file: "));
    }

    /**
     * Writes one entry to a new zip and returns the zip's path so the caller can chain it.
     */
    private static Path zip(Path zip, String entry, byte[] data) throws IOException
    {
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip)))
        {
            out.putNextEntry(new ZipEntry(entry));
            out.write(data);
            out.closeEntry();
        }
        return zip;
    }

    /** Runs a tool's main in a child JVM in the given directory; checks its exit code, returns its output. */
    private static String run(Path dir, int exitCode, String tool, String... args) throws Exception
    {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "com.ws.utilities." + tool));
        cmd.addAll(List.of(args));
        // Merging stderr into stdout lets a message be found on either stream.
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        // All output is read before waitFor, so the child cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        // The output is the failure message, so a wrong exit code shows what the tool printed.
        assertEquals(exitCode, p.waitFor(), out);
        return out;
    }
}
