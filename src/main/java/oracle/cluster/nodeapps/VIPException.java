package oracle.cluster.nodeapps;

import oracle.cluster.common.SoftwareModuleException;

/** A node VIP that cannot be read. */
public class VIPException extends SoftwareModuleException
{
   public VIPException(String msgId, Object... args)
   {
      super(msgId, args);
   }

   public VIPException(Throwable cause)
   {
      super(cause);
   }
}
