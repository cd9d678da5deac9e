package oracle.ops.mgmt.cluster;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import clusterstub.Crs;
import clusterstub.Nodes;
import oracle.ops.mgmt.database.ParallelServer;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;

/** What is known of the cluster as a whole. */
public class Cluster
{
   /**
    * Whether path is one folder shared by the nodes: a file written in it here is seen there on
    * every node other than localNode.
    */
   public static boolean isSharedPath(String path, String[] nodes, String localNode)
      throws SharedDeviceException, InvalidNodeListException
   {
      if (nodes == null || nodes.length == 0)
         throw new InvalidNodeListException("No nodes to check " + path + " on");
      File mark = new File(path, ".shared." + System.nanoTime());
      NativeSystem nativeSystem = new SystemFactory().CreateSystem();
      try
      {
         mark.createNewFile();
         for (String node : nodes)
         {
            if (!node.equals(localNode) && !nativeSystem.pathExists(node, mark.getPath(), 2))
               return false;
         }
         return true;
      }
      catch (IOException | RemoteDirException e)
      {
         throw new SharedDeviceException("Cannot check whether " + path + " is shared: " + e);
      }
      finally
      {
         mark.delete();
      }
   }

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
