package com.ws.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.wbem.WBEMException;

public class FileEncrypt
{
    private final String mPublicKeyName;
    // Changing this will break encrypt/decrypt: Must be same number used to encrypt the file.
    final int ENCRYPT_BUFFER_LENGTH = 245;

    public static final int AES_Key_Size = 128;
    private static final String TRANSFORMATION = "RSA";

    /**
     * Constructor
     * @param   publicKeyName: name (file path) of the public key used for data encryption.
     */
    public FileEncrypt(String publicKeyName)
    {
        mPublicKeyName = publicKeyName;
    }

    /**
     * Encrypt a file block by block using the public key and RSA.
     *
     * @param plainFileName the file to encrypt
     * @param encryptedFileName the output file for the encryption.
     * @throws WBEMException
     */
    public void encryptFile(String plainFileName, String encryptedFileName) throws WBEMException
    {
        FileInputStream fin = null;
        FileOutputStream fout = null;
        try
        {
            try
            {
                fin = new FileInputStream(plainFileName);
            }
            catch (FileNotFoundException e)
            {
                Object[] params = { plainFileName };
                throw new WBEMException(WBEMException.CODE_FAILED, WSIStandardMessages.getMessage("ERROR_FILE_NOT_FOUND", params));
            }
            try
            {
                fout = new FileOutputStream(encryptedFileName);
            }
            catch (FileNotFoundException e)
            {
                Object[] params = { encryptedFileName };
                throw new WBEMException(WBEMException.CODE_FAILED, WSIStandardMessages.getMessage("ERROR_FILE_NOT_FOUND", params));
            }
            PublicKey key = getPublicKey(mPublicKeyName);

            byte[] buff = new byte[ENCRYPT_BUFFER_LENGTH];
            int len = 0;

            while (len >= 0)
            {
                len = fin.read(buff, 0, ENCRYPT_BUFFER_LENGTH);
                if (len > 0)
                {
                    // Encrypt the 245-byte buffer.
                    byte[] encryptedBytes = encrypt(Arrays.copyOf(buff, len), key);
                    fout.write(encryptedBytes);
                    buff = new byte[ENCRYPT_BUFFER_LENGTH];
                }
            }
        }
        catch (WBEMException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            Object[] params2 = { e.getMessage() };
            throw new WBEMException(WBEMException.CODE_FAILED, WSIStandardMessages.getMessage("ERROR_ENCRYPT_FILE", params2));
        }
        finally
        {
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
     * Returns a public key read from the given key file.
     *
     * @return publicKey     the public key instance.
     * @throws WBEMException if the key could not be loaded.
     */
    private PublicKey getPublicKey(String publicKeyFileName) throws WBEMException
    {
        FileInputStream fin = null;
        try
        {
            File pubKeyFile = new File(publicKeyFileName);
            byte[] pubKeyBytes = new byte[(int) pubKeyFile.length()];
            fin = new FileInputStream(pubKeyFile);
            fin.read(pubKeyBytes);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(TRANSFORMATION);
            return keyFactory.generatePublic(keySpec);
        }
        catch (Exception e)
        {
            Object[] params = { publicKeyFileName, e.getMessage() };
            throw new WBEMException(WBEMException.CODE_FAILED, WSIStandardMessages.getMessage("ERROR_PUBLIC_KEY_LOADING", params));
        }
        finally
        {
            if (null != fin)
            {
                try
                {
                    fin.close();
                }
                catch (IOException e)
                {

                }
            }
        }
    }

    /**
     * Encrypts the bytes using the given key.
     *
     * @param dataBytes      the data to encrypt.
     * @param key            the key to use.
     * @return cipher.doFinal(dataBytes)
     * @throws WBEMException
     */
    private static byte[] encrypt(byte[] dataBytes, PublicKey key) throws WBEMException
    {
        try
        {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(dataBytes);
        }
        catch (Exception e)
        {
            Object[] params = { e.getMessage() };
            throw new WBEMException(WBEMException.CODE_FAILED, WSIStandardMessages.getMessage("ERROR_ENCRYPT_FILE", params));
        }
    }

    /**
     * main: Executed from a command line.
     * @param args: command line arguments.  For this class they
     *     must be: <public key file> <plaintext file> <output file>
     */
    public static void main(String[] args)
    {
        if (args.length != 3)
        {
            System.out.println(WSIStandardMessages.getMessage("USAGE_FILEENCRYPT", null));
            return;
        }

        try
        {
            new FileEncrypt(args[0]).encryptFile(args[1], args[2]);
        }
        catch (WBEMException e)
        {
            System.out.println(e.toString());
        }
    }
}
