package oracle.ops.mgmt.cluster;

import java.io.File;
import java.io.IOException;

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
}
