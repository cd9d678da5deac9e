package oracle.ops.mgmt.has;

import oracle.cluster.common.SoftwareModuleException;

/** A VIP name that the GNS does not serve. */
public class VIPNotFoundException extends SoftwareModuleException
{
   public VIPNotFoundException(String msgId, Object... args)
   {
      super(msgId, args);
   }
}
