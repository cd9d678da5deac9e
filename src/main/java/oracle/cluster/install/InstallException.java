package oracle.cluster.install;

/** What the installed cluster software could not tell or do. */
public class InstallException extends Exception
{
   public InstallException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
