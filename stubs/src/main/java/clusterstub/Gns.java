package clusterstub;

import java.io.IOException;

/**
 * STAND-IN for the cluster's GNS name server: the names it serves, kept in the file gns/names of
 * the stand-in cluster folder as name=address lines.
 */
public final class Gns
{
   private Gns()
   {
   }

   /** Deletes name; false when it was not registered. */
   public static boolean deleteName(String name) throws IOException
   {
      return StubDir.removeKey("gns/names", name);
   }
}
