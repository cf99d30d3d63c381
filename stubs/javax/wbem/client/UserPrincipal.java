/*
 * Replacement of javax.wbem.client.UserPrincipal from the CIM/WBEM Java API, written from this
 * project's callers: the user name of a client Subject.
 */
package javax.wbem.client;

import java.security.Principal;

public class UserPrincipal implements Principal
{
    private final String mUser;

    public UserPrincipal(String user)
    {
        mUser = user;
    }

    @Override
    public String getName()
    {
        return mUser;
    }
}
