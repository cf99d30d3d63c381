/*
 * Replacement of javax.wbem.client.PasswordCredential from the CIM/WBEM Java API, written from
 * this project's callers: the password of a client Subject.
 */
package javax.wbem.client;

public class PasswordCredential
{
    private final char[] mPassword;

    public PasswordCredential(String password)
    {
        mPassword = password == null ? null : password.toCharArray();
    }

    public char[] getUserPassword()
    {
        return mPassword;
    }
}
