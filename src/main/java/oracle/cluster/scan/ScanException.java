package oracle.cluster.scan;

import oracle.cluster.common.SoftwareModuleException;

/** A SCAN operation that failed. */
public class ScanException extends SoftwareModuleException
{
   public ScanException(Throwable cause)
   {
      super(cause);
   }
}
