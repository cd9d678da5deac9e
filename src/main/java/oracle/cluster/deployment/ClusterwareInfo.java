package oracle.cluster.deployment;

import java.io.IOException;
import java.util.List;

import clusterstub.Crs;
import oracle.cluster.install.InstallException;

/** What the cluster stack is doing, as it tells; one stack runs a node, whatever the home. */
public class ClusterwareInfo
{
   /** Whether the cluster stack (CRS) runs on node. */
   public boolean isCRSRunning(String crsHome, String node) throws InstallException
   {
      return "crs".equals(stack(node));
   }

   /** Whether the high availability services run on node: alone or under the cluster stack. */
   public boolean isHARunning(String crsHome, String node) throws InstallException
   {
      return stack(node) != null;
   }

   /** The names of the database resources that the stack manages. */
   public List<String> getHAManagedDatabases(String home) throws InstallException
   {
      try
      {
         return Crs.resources("ora.database.type");
      }
      catch (IOException ioe)
      {
         throw new InstallException("Cannot list the databases of the stack of " + home, ioe);
      }
   }

   private static String stack(String node) throws InstallException
   {
      try
      {
         return Crs.stack(node);
      }
      catch (IOException ioe)
      {
         throw new InstallException("Cannot read the stack state of node " + node, ioe);
      }
   }
}
