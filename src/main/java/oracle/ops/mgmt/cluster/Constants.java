package oracle.ops.mgmt.cluster;

import java.io.File;

/** Values the cluster code shares. */
public final class Constants
{
   public static final String FILE_SEPARATOR = File.separator;

   private Constants()
   {
   }
}
