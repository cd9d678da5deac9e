package oracle.ops.mgmt.has;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Checks on the user who runs a request (the system property user.name). */
public class Util
{
   /** The caller must own the Oracle home, the folder oracleHome. */
   public void checkOracleUser(String oracleHome) throws UtilException
   {
      String owner;
      try
      {
         owner = Files.getOwner(Paths.get(oracleHome)).getName();
      }
      catch (Exception e)
      {
         throw new UtilException("Cannot find the owner of " + oracleHome + ": " + e);
      }
      checkOracleUser(oracleHome, owner);
   }

   /** The caller must be user, who manages what runs from oracleHome. */
   public void checkOracleUser(String oracleHome, String user) throws UtilException
   {
      String caller = System.getProperty("user.name");
      if (!caller.equals(user))
         throw new UtilException("User " + caller + " may not manage " + oracleHome
            + ": only " + user + " may");
   }
}
