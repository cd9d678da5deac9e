package oracle.cluster.nodeapps;

import oracle.cluster.common.SoftwareModuleException;

/** A network resource that cannot be read or is missing. */
public class NetworkException extends SoftwareModuleException
{
   public NetworkException(String msgId, Object... args)
   {
      super(msgId, args);
   }

   public NetworkException(Throwable cause)
   {
      super(cause);
   }
}
