package oracle.ops.mgmt.cluster;

import java.io.IOException;
import java.io.UncheckedIOException;

import clusterstub.Crs;
import clusterstub.Nodes;
import oracle.ops.mgmt.database.ParallelServer;

/** What is known of the cluster as a whole. */
public class Cluster
{
   /** The cluster's active version; this software's release where none is recorded. */
   public static Version getVersion()
   {
      try
      {
         String version = Crs.activeVersion();
         return version == null ? new Version() : new Version(version);
      }
      catch (IOException e)
      {
         throw new UncheckedIOException(e);
      }
   }

   /** The host name of node; ClusterException for a node the cluster does not have. */
   public static String getHostName(String node) throws ClusterException
   {
      if (!Nodes.names().contains(node))
         throw new ClusterException("Node " + node + " is not a node of the cluster");
      return node;
   }

   /** The database db of the cluster; its configuration is read when asked for. */
   public static ParallelServer getParallelServer(String db, String oracleHome, Version version)
   {
      return new ParallelServer(db);
   }
}
