/*
 * A tool's part for WSICommandLine: registers the options the class reads and one command,
 * parses the command line (prompting for passwords on standard input), then prints the command,
 * the Subject, the proxy system properties and the client properties it would set.
 */
import com.ws.wbem.apps.common.WSICommandLine;

import java.lang.reflect.Proxy;

import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;
import javax.wbem.client.WBEMClient;

public class CommandLineExample
{
    public static void main(String[] args)
    {
        WSICommandLine cl = new WSICommandLine("CommandLineExample");
        cl.setOptions(new String[] { "h", "v", "u", "p", "tf", "kf", "kp", "ph", "pp", "d", "sc" });
        cl.setCommands(new String[] { "target" });
        cl.parse(args);

        System.out.println();
        System.out.println("target: " + cl.getCommandValue(0));
        for (UserPrincipal user : cl.getSubject().getPrincipals(UserPrincipal.class))
        {
            System.out.println("user: " + user.getName());
        }
        for (PasswordCredential credential : cl.getSubject().getPrivateCredentials(PasswordCredential.class))
        {
            char[] password = credential.getUserPassword();
            System.out.println("password: " + (password == null ? null : String.valueOf(password)));
        }
        WBEMClient client = (WBEMClient) Proxy.newProxyInstance(WBEMClient.class.getClassLoader(),
            new Class<?>[] { WBEMClient.class }, (proxy, method, a) -> {
                if (method.getName().equals("setProperty"))
                {
                    System.out.println("client " + a[0] + " = " + a[1]);
                }
                return null;
            });
        cl.initClientSettings(client);
        System.out.println("http.proxyHost = " + System.getProperty("http.proxyHost"));
        System.out.println("http.proxyPort = " + System.getProperty("http.proxyPort"));
    }
}
