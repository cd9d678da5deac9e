package clusterstub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN: the stand-in cluster folder, where the stand-ins for the cluster's hosts (nodes,
 * cluster stack, registry, GNS, DHCP) keep their state as plain text. It is named by the system
 * property cluster.stub.dir, else the environment variable CLUSTER_STUB_DIR, and read at each call.
 */
public final class StubDir
{
   private StubDir()
   {
   }

   /** The stand-in cluster folder; without a setting, a folder under the temp folder. */
   public static File dir()
   {
      String dir = System.getProperty("cluster.stub.dir");
      if (dir == null || dir.isEmpty())
         dir = System.getenv("CLUSTER_STUB_DIR");
      if (dir == null || dir.isEmpty())
         dir = System.getProperty("java.io.tmpdir") + File.separator + "cluster-stub";
      return new File(dir);
   }

   public static File file(String relative)
   {
      return new File(dir(), relative);
   }

   /** Reads KEY=value lines, in order; a missing file is empty. */
   public static Map<String, String> readMap(File file) throws IOException
   {
      Map<String, String> map = new LinkedHashMap<String, String>();
      for (String line : readLines(file))
      {
         int eq = line.indexOf('=');
         if (eq > 0 && !line.startsWith("#"))
            map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
      }
      return map;
   }

   public static void writeMap(File file, Map<String, String> map) throws IOException
   {
      List<String> lines = new ArrayList<String>();
      for (Map.Entry<String, String> e : map.entrySet())
         lines.add(e.getKey() + "=" + e.getValue());
      writeLines(file, lines);
   }

   /** Removes key from the KEY=value file relative; false when it was not there. */
   public static synchronized boolean removeKey(String relative, String key) throws IOException
   {
      Map<String, String> map = readMap(file(relative));
      if (map.remove(key) == null)
         return false;
      writeMap(file(relative), map);
      return true;
   }

   public static List<String> readLines(File file) throws IOException
   {
      if (!file.isFile())
         return new ArrayList<String>();
      return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
   }

   public static void writeLines(File file, List<String> lines) throws IOException
   {
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
   }
}
