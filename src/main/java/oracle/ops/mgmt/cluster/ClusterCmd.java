package oracle.ops.mgmt.cluster;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;

/** File and node operations across the cluster, done through the NativeSystem. */
public class ClusterCmd
{
   private static final String LOCAL = "localnode";

   /** Set while the deconfiguration tool runs, when the cluster stack may already be gone. */
   private static boolean s_deconfigNonClusterMode = false;

   private final NativeSystem m_nativeSystem = new SystemFactory().CreateSystem();

   public static boolean getDeconfigNonClusterMode()
   {
      return s_deconfigNonClusterMode;
   }

   public static void setDeconfigNonClusterMode(boolean mode)
   {
      s_deconfigNonClusterMode = mode;
   }

   public boolean fileExists(String node, String path) throws ClusterException
   {
      try
      {
         return m_nativeSystem.pathExists(node, path, 2);
      }
      catch (RemoteDirException rde)
      {
         throw new ClusterException(rde.getMessage());
      }
   }

   public boolean fileExists(String path) throws ClusterException
   {
      return fileExists(LOCAL, path);
   }

   /** Copies the local file src to dst on node. */
   public void copyFileToNode(String src, String node, String dst) throws ClusterException
   {
      check(m_nativeSystem.copyFile(LOCAL, src, node, dst));
   }

   /** Copies file src of node to the local dst. */
   public void copyFileFromNode(String node, String src, String dst) throws ClusterException
   {
      check(m_nativeSystem.copyFile(node, src, LOCAL, dst));
   }

   public void removeFileFromNode(String node, String file) throws ClusterException
   {
      check(m_nativeSystem.removeDirRecurse(node, file));
   }

   /** Removes dir on each node, with all below it (the native layer removes folders whole, so
    *  recurse is always the case); ClusterException names the nodes where that failed. */
   public void removeDirectory(String[] nodes, String dir, boolean recurse) throws ClusterException
   {
      StringBuilder failed = new StringBuilder();
      for (String node : nodes)
         succeeded(m_nativeSystem.removeDirRecurse(node, dir), failed);
      if (failed.length() > 0)
         throw new ClusterException(failed.toString().trim());
   }

   /**
    * Sends the local folder dir, with all below it, to the same place on each node, less what
    * the exclusion list file names: a path relative to dir a line (a file, or a folder whole).
    * ClusterException when dir cannot be read here.
    */
   public void transferDirToNodes(String[] nodes, String dir, String exclusionListFile)
      throws RemoteFileOperationException, ClusterException
   {
      Path root = Paths.get(dir);
      List<Path> files;
      try (Stream<Path> walk = Files.walk(root))
      {
         List<String> excluded = new File(exclusionListFile).isFile()
            ? Files.readAllLines(Paths.get(exclusionListFile)) : new ArrayList<String>();
         files = walk.filter(p -> Files.isRegularFile(p) && excluded.stream().noneMatch(
            e -> !e.trim().isEmpty() && root.relativize(p).startsWith(e.trim())))
            .collect(Collectors.toList());
      }
      catch (IOException ioe)
      {
         throw new ClusterException("Cannot read " + dir + ": " + ioe);
      }
      StringBuilder failed = new StringBuilder();
      for (String node : nodes)
      {
         for (Path file : files)
         {
            m_nativeSystem.createDir(node, file.getParent().toString());
            if (!succeeded(m_nativeSystem.copyFile(LOCAL, file.toString(), node, file.toString()),
               failed))
               break;
         }
      }
      if (failed.length() > 0)
         throw new RemoteFileOperationException(failed.toString().trim());
   }

   /** Sends the local file to the folder dir of each node; ClusterException when it is not here. */
   public void transferFileToNodes(String[] nodes, String dir, String file)
      throws RemoteFileOperationException, ClusterException
   {
      if (!new File(file).isFile())
         throw new ClusterException(file + " does not exist");
      StringBuilder failed = new StringBuilder();
      for (String node : nodes)
         succeeded(m_nativeSystem.copyFile(LOCAL, file, node,
            dir + File.separator + new File(file).getName()), failed);
      if (failed.length() > 0)
         throw new RemoteFileOperationException(failed.toString().trim());
   }

   /**
    * Whether every node answers within timeout seconds (the native probe answers at once); the
    * nodes that do not are added to down where it is given.
    */
   public boolean areNodesAlive(String[] nodes, int timeout, List<String> down)
      throws RemoteFileOperationException
   {
      boolean alive = true;
      for (String node : nodes)
      {
         try
         {
            m_nativeSystem.pathExists(node, File.separator, 1);
         }
         catch (RemoteDirException rde)
         {
            alive = false;
            if (down != null)
               down.add(node);
         }
      }
      return alive;
   }

   private static void check(String encoded) throws ClusterException
   {
      if (!succeeded(encoded, null))
         throw new ClusterException(new NativeResult(encoded).getOSString());
   }

   /** Whether the native call gave success; a failure's error is added to failed where given. */
   private static boolean succeeded(String encoded, StringBuilder failed)
   {
      NativeResult result = new NativeResult(encoded);
      if (!result.getStatus() && failed != null)
         failed.append(result.getOSString()).append('\n');
      return result.getStatus();
   }
}
