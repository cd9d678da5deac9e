package oracle.cluster.crs;

import oracle.cluster.common.SoftwareModuleException;

/** A resource that the cluster stack could not relocate. */
public class RelocateException extends SoftwareModuleException
{
   public RelocateException(String msgId, Throwable cause, Object... args)
   {
      super(msgId, cause, args);
   }

   public RelocateException(Throwable cause)
   {
      super(cause);
   }
}
