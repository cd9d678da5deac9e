package oracle.cluster.impl.scan;

import oracle.cluster.scan.Scan;

/** The cluster's SCAN; there is one. */
public class ScanImpl implements Scan
{
   private static final ScanImpl s_instance = new ScanImpl();

   private ScanImpl()
   {
   }

   public static ScanImpl getInstance()
   {
      return s_instance;
   }
}
