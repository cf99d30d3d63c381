/*
 * Reverses block-wise RSA file encryption with a PKCS#8 private key read from the classpath. The
 * encrypted file is read in 256-byte blocks, and each block is decrypted on its own and appended
 * to the output. main handles the standalone case: it extracts the encrypted entry next to a fixed
 * zip path, decrypts it, then schedules the extracted copy for deletion at JVM exit. decryptFile
 * reports a missing file or key as IllegalArgumentException and any other failure as a plain
 * Exception with a localized message.
 */
package com.ws.utilities;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;

/**
 * FileDecrypt
 * Decrypts the encrypted file contained in the results.zip file.
 *
 */
@SuppressWarnings({ "rawtypes" })

public class FileDecrypt
{

    // Changing this will break encrypt/decrypt: Must be same number used to encrypt the file.
    final int DECRYPT_BUFFER_LENGTH = 256;

    public static final int AES_Key_Size = 128;
    // The same name serves both KeyFactory and Cipher; for Cipher it leaves mode and padding to
    // the provider's default, which must match what the encrypting side used.
    private static final String TRANSFORMATION = "RSA";
    private static final String PRIVATE_KEY = "/private.der";
    private static final String ZIP_FILE = "c:\\del\\decryptTest\\results.zip";
    private static final String DECRYPTED_FILE = "c:\\del\\decryptTest\\index.html";
    private static final String ENCRYPTED_FILE = "results.submit";

    /**
     * Decrypt a file block by block using the private key and RSA.
     *
     * @param encryptedFileName the file to decrypt
     * @param decryptedFileName the output file for the decryption.
     * @throws IllegalArgumentException
     */
    public void decryptFile(String encryptedFileName, String decryptedFileName) throws Exception
    {
        // Both streams start null so the finally block can tell which ones were actually opened.
        FileInputStream fin = null;
        FileOutputStream fout = null;

        try
        {
            try
            {
                // Opening failures become IllegalArgumentException with a localized message naming
                // the path; opening the output also creates or truncates it before the key is
                // loaded.
                fin = new FileInputStream(encryptedFileName);
            }
            catch (FileNotFoundException e)
            {
                Object[] params = { encryptedFileName };
                throw new IllegalArgumentException(WSIStandardMessages.getMessage("ERROR_FILE_NOT_FOUND", params));
            }
            try
            {
                fout = new FileOutputStream(decryptedFileName);
            }
            catch (FileNotFoundException e)
            {
                Object[] params = { decryptedFileName };
                throw new IllegalArgumentException(WSIStandardMessages.getMessage("ERROR_FILE_NOT_FOUND", params));
            }

            // Loaded once and reused for every block; a missing key resource surfaces here as
            // IllegalArgumentException.
            PrivateKey privateKey = getPrivateKey(PRIVATE_KEY);

            // The block length must equal the RSA ciphertext size, which is the key modulus in
            // bytes: 256 bytes matches a 2048-bit key, and with any other key size the blocks no
            // longer line up with single ciphertexts.
            byte[] buff = new byte[DECRYPT_BUFFER_LENGTH];
            byte[] realBytes = null;
            int len = 0;

            // The loop ends when read returns -1 at end of file; a zero-length read just goes
            // round again.
            while (len >= 0)
            {
                len = fin.read(buff, 0, DECRYPT_BUFFER_LENGTH);
                if (len > 0)
                {
                    // Decrypt the bytes read into the buffer.
                    realBytes = Arrays.copyOf(buff, len);
                    // Only the len bytes actually read are decrypted, so a short block is not
                    // padded with stale zeros; the output is the plain concatenation of the
                    // decrypted blocks.
                    byte[] decryptedBytes = decrypt(realBytes, privateKey);
                    fout.write(decryptedBytes);
                    // A fresh buffer per block keeps the next read from seeing bytes of the
                    // previous one.
                    buff = new byte[DECRYPT_BUFFER_LENGTH];
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            // Rethrown unchanged so the file-not-found messages built above and in getPrivateKey
            // reach the caller as they are rather than being wrapped.
            throw e;
        }
        catch (Exception e)
        {
            // Anything else, such as a bad key encoding or a block that does not decrypt, is
            // reported through ERROR_DECRYPT_FILE with only the original message kept.
            Object[] params2 = { e.getMessage() };
            throw new Exception(WSIStandardMessages.getMessage("ERROR_DECRYPT_FILE", params2));
        }
        finally
        {
            // Close failures are ignored so they cannot replace the outcome of the main block.
            try
            {
                if (null != fin)
                {
                    fin.close();
                }
                if (null != fout)
                {
                    fout.close();
                }
            }
            catch (IOException e)
            {

            }
        }
    }

    /**
     * unzipFile: Extract the encrypted file from a zip file.
     * @param zipFileName: input zip file
     * @return the name of the local file extracted from the zip file, null if not found.
     */
    private String unzipFile(String zipFileName)
    {
        // outputFile stays null unless an entry named ENCRYPTED_FILE is found, and that null is
        // what the caller receives.
        FileInputStream fin = null;
        ZipInputStream zin = null;
        ZipEntry zipEntry = null;
        FileOutputStream fout = null;
        String outputFile = null;
        File inputFile = null;
        try
        {
            inputFile = new File(zipFileName);
            fin = new FileInputStream(zipFileName);
            zin = new ZipInputStream(new BufferedInputStream(fin));

            while ((zipEntry = zin.getNextEntry()) != null)
            {
                try
                {
                    // Only the last path component is compared, so an entry stored as
                    // some/dir/results.submit still matches and is written without its
                    // directories.
                    String entryName = new File(zipEntry.getName()).getName();
                    // skip over files we don't want
                    if (!entryName.equals(ENCRYPTED_FILE))
                    {
                        // getNextEntry skips any unread data of the current entry, so skipped
                        // entries need no draining.
                        continue;
                    }
                    byte[] buff = new byte[4096];
                    int read = 0;
                    
                    // Determine the output filename.
                    outputFile = entryName;
                    
                    // place the output file next to the existing zip file, if possible.
                    if (null != inputFile.getParent())
                    {
                        // getParent is null when the zip path has no directory part, as in
                        // "results.zip", and the file is then written relative to the working
                        // directory.
                        outputFile = inputFile.getParent() + File.separator + entryName;
                    }
                    System.out.println("Extracting file to " + outputFile);
                    fout = new FileOutputStream(outputFile);

                    // ZipInputStream.read returns -1 at the end of the current entry, not of the
                    // archive, so only this entry's bytes are copied.
                    while ((read = zin.read(buff)) != -1)
                    {
                        fout.write(buff, 0, read);
                    }
                    fout.flush();
                    fout.close();
                }
                catch (Exception e)
                {
                    System.out.println("Caught exception when unzipping " + zipFileName + ": " + e.getMessage());
                    System.exit(-1);
                    continue;
                }
                // the wanted file has been extracted
                break;
            }
            // Reached after the first matching entry is extracted, because of the break above, or
            // when entries run out.
            zin.close();
        }
        catch (FileNotFoundException e)
        {
            System.out.println("Could not find file: " + zipFileName);
            System.exit(-1);
        }
        catch (IOException e)
        {
            System.out.println("Caught exception opening " + zipFileName + ": " + e.getMessage());
            System.exit(-1);
        }
        return outputFile;
    }

    /**
     * Returns a private key, using the class resource loader to retrieve the input stream.
     *
     * @return privateKey    the private key instance.
     * @throws Exception the exception encountered.
     */
    private PrivateKey getPrivateKey(String privateKeyName) throws Exception
    {
        InputStream keyStream = null;
        try
        {
            // The leading slash in the name makes getResourceAsStream look it up from the
            // classpath root rather than this class's package.
            keyStream = this.getClass().getResourceAsStream(privateKeyName);
            if (null == keyStream)
            {
                Object[] params = { privateKeyName };
                throw new IllegalArgumentException(WSIStandardMessages.getMessage("ERROR_FILE_NOT_FOUND", params));
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The key is read one byte at a time until -1 and collected in memory, since a
            // resource stream's length is not known beforehand.
            int read = keyStream.read();

            while (read > -1)
            {
                byteArrayOutputStream.write(read);
                read = keyStream.read();
            }

            byteArrayOutputStream.flush();

            byte[] bytes = byteArrayOutputStream.toByteArray();
            keyStream.read(bytes);
            // The bytes must be a DER-encoded PKCS#8 private key; KeyFactory rejects anything else
            // with an exception that decryptFile wraps.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytes);
            KeyFactory keyFactory = KeyFactory.getInstance(TRANSFORMATION);

            return keyFactory.generatePrivate(keySpec);
        }
        finally
        {
            if (null != keyStream)
            {
                try
                {
                    keyStream.close();
                }
                catch (IOException e)
                {

                }
            }
        }
    }

    // A new Cipher is created and initialised for every block, so no state carries over from one
    // block to the next.
    private static byte[] decrypt(byte[] dataBytes, PrivateKey privateKey) throws Exception
    {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(dataBytes);
    }

    /**
     * Main method: extracts and decrypts the file from the fixed zip file path.
     * @param   args: not used
     */
    public static void main(String[] args)
    {
        FileDecrypt fileDecrypt = null;
        String encryptedFile = null;
        try
        {
            // All paths are fixed constants, so this entry point ignores its arguments and works
            // only on that zip location.
            fileDecrypt = new FileDecrypt();
            encryptedFile = fileDecrypt.unzipFile(ZIP_FILE);
            // null means no entry named ENCRYPTED_FILE was found; open and read failures have
            // already ended the JVM inside unzipFile.
            if (null == encryptedFile)
            {
                System.out.println("Could not find file " + ENCRYPTED_FILE + " in zip file " + ZIP_FILE);
            }
            else
            {
                fileDecrypt.decryptFile(encryptedFile, DECRYPTED_FILE);
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        finally
        {
            // cleanup
            if (null != encryptedFile)
            {
                // deleteOnExit removes the extracted encrypted copy when the JVM ends, whether or
                // not decryption succeeded.
                new File(encryptedFile).deleteOnExit();
            }
        }
    }
}
