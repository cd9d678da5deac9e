package clusterstub;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the cluster registry (OCR): keys named like A.B.C, each with a value and an
 * owner, kept in the file ocr of the stand-in cluster folder, a line a key: key=owner:value.
 * A key that is written is owned by the caller (the system property user.name) unless it is
 * there already.
 */
public final class Ocr
{
   private Ocr()
   {
   }

   private static File file()
   {
      return StubDir.file("ocr");
   }

   /** key and the keys under it, each with its value, named relative to key ("" for key). */
   public static Map<String, String> values(String key) throws IOException
   {
      Map<String, String> values = new LinkedHashMap<String, String>();
      for (Map.Entry<String, String> e : StubDir.readMap(file()).entrySet())
      {
         String name = e.getKey();
         if (name.equals(key) || name.startsWith(key + "."))
            values.put(name.substring(Math.min(name.length(), key.length() + 1)),
               e.getValue().substring(e.getValue().indexOf(':') + 1));
      }
      return values;
   }

   /** The owner of key; null when there is no such key. */
   public static String owner(String key) throws IOException
   {
      String entry = StubDir.readMap(file()).get(key);
      return entry == null ? null : entry.substring(0, Math.max(entry.indexOf(':'), 0));
   }

   public static synchronized void set(String key, String value) throws IOException
   {
      Map<String, String> all = StubDir.readMap(file());
      String owner = owner(key);
      all.put(key, (owner == null ? System.getProperty("user.name") : owner) + ":"
         + (value == null ? "" : value));
      StubDir.writeMap(file(), all);
   }

   /** Removes key and the keys under it. */
   public static synchronized void delete(String key) throws IOException
   {
      Map<String, String> all = StubDir.readMap(file());
      all.keySet().removeIf(name -> name.equals(key) || name.startsWith(key + "."));
      StubDir.writeMap(file(), all);
   }
}
