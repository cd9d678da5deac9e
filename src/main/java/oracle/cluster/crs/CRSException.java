/*
 * Failure of a cluster stack request; each constructor passes its arguments straight to
 * SoftwareModuleException, which builds the message from the message id or the cause.
 */
package oracle.cluster.crs;

import oracle.cluster.common.SoftwareModuleException;

/** A request to the cluster stack that failed. */
public class CRSException extends SoftwareModuleException
{
   public CRSException(String msgId, Object... args)
   {
      super(msgId, args);
   }

   public CRSException(String msgId, Throwable cause, Object... args)
   {
      super(msgId, cause, args);
   }

   public CRSException(Throwable cause)
   {
      super(cause);
   }
}
