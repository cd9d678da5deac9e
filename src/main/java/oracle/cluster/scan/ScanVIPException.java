/*
 * Takes a message id with format arguments, a message id with a cause, or only a cause, and passes
 * each on to SoftwareModuleException.
 */
package oracle.cluster.scan;

import oracle.cluster.common.SoftwareModuleException;

/** A SCAN VIP operation that failed. */
public class ScanVIPException extends SoftwareModuleException
{
   public ScanVIPException(String msgId, Object... args)
   {
      super(msgId, args);
   }

   public ScanVIPException(String msgId, Throwable cause, Object... args)
   {
      super(msgId, cause, args);
   }

   public ScanVIPException(Throwable cause)
   {
      super(cause);
   }
}
