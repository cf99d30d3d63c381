package com.ws.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * DecryptResults - main class to decrypt an encrypted results.zip
 */
@SuppressWarnings({ "rawtypes" })

public class DecryptResults
{
    private static final String ZIP_FILE = "results.zip";
    private static final String DECRYPTED_FILE = "index.html";
    private static final String ENCRYPTED_FILE = "results.encrypted";

    // command line options
    private static String ARG_INPUT = "-i";
    private static String ARG_OUTPUT = "-o";
    private static String ARG_HELP = "-h";


    /**
     * Constructor
     * @param args: the command line arguments.
     */
    public DecryptResults(String[] args)
    {
        Hashtable options = new Hashtable();

        // check the arguments against the valid options.
        options = checkCommandLine(args);

        // check our options
        String inputFile = (null != options.get(ARG_INPUT)) ? (String) options.get(ARG_INPUT) : ZIP_FILE;
        String outputPath = (null != options.get(ARG_OUTPUT)) ? (String) options.get(ARG_OUTPUT) : ".";
        String outputFile = outputPath + File.separator + ENCRYPTED_FILE;
        boolean encryptedFound = false;
        try
        {
            // extract the encrypted file
            encryptedFound = unzip(inputFile, outputPath);

            // verify the encrypted file was found.
            if (!encryptedFound)
            {
                Object[] params = { ENCRYPTED_FILE, inputFile };
                System.out.println(WSIStandardMessages.getMessage("ERROR_ENCRYPTED_FILE_NOT_FOUND", params));
            }
            else
            {
                // decrypt the file
                String decryptedFile = outputPath + File.separator + DECRYPTED_FILE;
                new FileDecrypt().decryptFile(outputFile, decryptedFile);
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        finally
        {
            // cleanup - delete the encrypted file
            if (encryptedFound)
            {
                new File(outputFile).deleteOnExit();
            }
        }
    }

    /**
     * unzip:
     *        Extract the contents of a zip file.
     *
     * @param inputFile: input zip file
     * @param outputPath: output path directory
     * @return true if the encrypted file was among the extracted entries.
     * @throws IOException if the archive cannot be read or an entry cannot be written.
     */
    private boolean unzip(String inputFile, String outputPath) throws IOException
    {
        boolean encryptedFound = false;
        File outputDir = new File(outputPath);
        if (!outputDir.exists())
        {
            outputDir.mkdirs();
        }
        byte[] buffer = new byte[1024];
        try
        {
            FileInputStream fileinputstream = new FileInputStream(inputFile);
            ZipInputStream zipinputstream = new ZipInputStream(fileinputstream);
            ZipEntry zipentry = zipinputstream.getNextEntry();
            while (zipentry != null)
            {
                // for each entry to be extracted
                String entryName = zipentry.getName();
                File newFile = new File(outputPath + File.separator + entryName);
                if (!isInsideFolder(outputDir, newFile))
                {
                    zipinputstream.closeEntry();
                    zipentry = zipinputstream.getNextEntry();
                    continue;
                }
                if (zipentry.isDirectory())
                {
                    newFile.mkdirs();
                    zipinputstream.closeEntry();
                    zipentry = zipinputstream.getNextEntry();
                    continue;
                }
                new File(newFile.getParent()).mkdirs();
                FileOutputStream fileoutputstream = new FileOutputStream(newFile);
                int n;
                while ((n = zipinputstream.read(buffer)) > 0)
                {
                    fileoutputstream.write(buffer, 0, n);
                }
                fileoutputstream.close();
                zipinputstream.closeEntry();
                zipentry = zipinputstream.getNextEntry();
                
                // check to see if we found the file to decrypt.
                if (ENCRYPTED_FILE.equals(entryName))
                {
                    encryptedFound = true;
                }
            }
            zipinputstream.closeEntry();
            zipinputstream.close();
            fileinputstream.close();
        }
        catch (IOException e)
        {
            throw e;
        }
        return encryptedFound;
    }

    /**
     * isInsideFolder
     * Checks that the given file resolves to a location below the given folder.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException
    {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator))
        {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * main 
     * @param args command line arguments
     */
    public static void main(String[] args)
    {
        new DecryptResults(args);
    }

    /**
     * checkCommandLine
     * Collects the input and output options from the command line arguments.
     * Shows the usage and exits on help or on any invalid argument.
     */
    private Hashtable<String, String> checkCommandLine(String[] args)
    {
        Hashtable<String, String> options = new Hashtable<String, String>();
        int i = -1;

        while (i + 1 < args.length)
        {
            i++;
            if (args[i].equals(ARG_HELP))
            {
                showUsage();
                System.exit(1);
            }
            else if (args[i].equals(ARG_INPUT))
            {
                i++;
                if (i >= args.length)
                {
                    showUsage();
                    System.exit(1);
                }
                options.put(ARG_INPUT, args[i]);
            }
            else if (args[i].equals(ARG_OUTPUT))
            {
                i++;
                if (i >= args.length)
                {
                    showUsage();
                    System.exit(1);
                }
                options.put(ARG_OUTPUT, args[i]);
            }
            else
            {
                showUsage();
                System.exit(1);
            }
        }
        return options;
    }

    /**
     * showUsage
     * Displays the command line options to the screen.
     */
    private void showUsage()
    {
        System.out.println(WSIStandardMessages.getMessage("USAGE_DECRYPTRESULTS", null));
    }

}
