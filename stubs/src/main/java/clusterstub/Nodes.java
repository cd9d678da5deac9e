package clusterstub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * STAND-IN for the cluster's nodes as reached by remote shell and remote copy. This machine is
 * the local node (named "localnode" or by its short host name). Any other node N is the folder
 * nodes/N of the stand-in cluster folder, taken as N's file system root: path P on N is
 * nodes/N/P. N is alive while that folder exists.
 */
public final class Nodes
{
   public static final String LOCAL = "localnode";

   private Nodes()
   {
   }

   /** This machine's short host name, read without a name look-up. */
   public static String localName()
   {
      String name = System.getenv("HOSTNAME");
      try
      {
         name = new String(Files.readAllBytes(Paths.get("/proc/sys/kernel/hostname")),
            StandardCharsets.UTF_8).trim();
      }
      catch (IOException ioe)
      {
         // keep the environment's name
      }
      if (name == null || name.isEmpty())
         name = LOCAL;
      int dot = name.indexOf('.');
      return dot > 0 ? name.substring(0, dot) : name;
   }

   public static boolean isLocal(String node)
   {
      return node == null || LOCAL.equals(node) || localName().equalsIgnoreCase(node);
   }

   /** The folder that stands for node's file system root; null for the local node. */
   public static File root(String node)
   {
      return isLocal(node) ? null : new File(StubDir.dir(), "nodes" + File.separator + node);
   }

   public static boolean isAlive(String node)
   {
      return isLocal(node) || root(node).isDirectory();
   }

   /** Where path on node is on this machine. */
   public static File path(String node, String path)
   {
      File root = root(node);
      return root == null ? new File(path) : new File(root, path);
   }

   /** The local node's short name, then every node folder, sorted. */
   public static List<String> names()
   {
      List<String> names = new ArrayList<String>();
      names.add(localName());
      String[] others = new File(StubDir.dir(), "nodes").list();
      if (others != null)
      {
         Arrays.sort(others);
         names.addAll(Arrays.asList(others));
      }
      return names;
   }

   /** The program to run for cmd on node: node's own copy where there is one, else cmd. */
   public static String program(String node, String cmd)
   {
      File onNode = path(node, cmd);
      return !isLocal(node) && onNode.isFile() ? onNode.getPath() : cmd;
   }
}
