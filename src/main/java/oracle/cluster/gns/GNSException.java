package oracle.cluster.gns;

import oracle.cluster.common.SoftwareModuleException;

/** A request to the cluster's GNS that failed. */
public class GNSException extends SoftwareModuleException
{
   public GNSException(Throwable cause)
   {
      super(cause);
   }
}
