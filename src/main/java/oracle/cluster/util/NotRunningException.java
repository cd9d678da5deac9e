package oracle.cluster.util;

import oracle.cluster.common.SoftwareModuleException;

/** What is to be stopped or moved is not running. */
public class NotRunningException extends Exception
{
   public NotRunningException(String msgId, Object... args)
   {
      super(SoftwareModuleException.format(msgId, args));
   }

   public NotRunningException(Throwable cause)
   {
      super(cause.getMessage(), cause);
   }
}
