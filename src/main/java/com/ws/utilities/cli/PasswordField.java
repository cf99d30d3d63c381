package com.ws.utilities.cli;

import java.io.ByteArrayOutputStream;
import java.io.Console;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a password after a prompt.
 */
public class PasswordField
{
    private PasswordField()
    {
    }

    /**
     * Prints the prompt and reads one line. From the terminal the line is read without echo;
     * from any other stream it is read byte by byte, so nothing after the line is consumed.
     *
     * @param in     the stream to read
     * @param prompt the prompt to print
     * @return the characters without the line end, or null at the end of the stream
     * @throws IOException if reading fails
     */
    public static char[] getPassword(InputStream in, String prompt) throws IOException
    {
        Console console = System.console();
        if (in == System.in && console != null)
        {
            return console.readPassword("%s", prompt);
        }
        System.out.print(prompt);
        System.out.flush();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c = in.read();
        if (c < 0)
        {
            return null;
        }
        while (c >= 0 && c != '\n')
        {
            if (c != '\r')
            {
                line.write(c);
            }
            c = in.read();
        }
        return line.toString().toCharArray();
    }
}
