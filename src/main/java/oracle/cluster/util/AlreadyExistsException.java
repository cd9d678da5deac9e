/*
 * Gets its message either by formatting a message id with its arguments through
 * SoftwareModuleException, or from a wrapped cause.
 */
package oracle.cluster.util;

import oracle.cluster.common.SoftwareModuleException;

/** What is to be made exists already. */
public class AlreadyExistsException extends Exception
{
   public AlreadyExistsException(String msgId, Object... args)
   {
      super(SoftwareModuleException.format(msgId, args));
   }

   public AlreadyExistsException(Throwable cause)
   {
      // The cause must not be null, because its message is read here.
      super(cause.getMessage(), cause);
   }
}
