package oracle.cluster.util;

import oracle.cluster.common.SoftwareModuleException;

/** What is to be started or removed is running. */
public class AlreadyRunningException extends Exception
{
   public AlreadyRunningException(String msgId, Object... args)
   {
      super(SoftwareModuleException.format(msgId, args));
   }

   public AlreadyRunningException(Throwable cause)
   {
      super(cause.getMessage(), cause);
   }
}
