/*
 * Reports a failed cluster utility request either as a message id with arguments or as a wrapped
 * cause.
 */
package oracle.ops.mgmt.has;

import oracle.cluster.common.SoftwareModuleException;

/** A cluster utility request that failed. */
public class ClusterUtilException extends SoftwareModuleException
{
   public ClusterUtilException(String msgId, Object... args)
   {
      super(msgId, args);
   }

   public ClusterUtilException(Throwable cause)
   {
      super(cause);
   }
}
