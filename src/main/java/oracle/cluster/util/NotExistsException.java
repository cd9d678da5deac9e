/*
 * Gets its message either formatted from a message id and its arguments, or from a wrapped cause.
 */
package oracle.cluster.util;

import oracle.cluster.common.SoftwareModuleException;

/** What is asked for does not exist. */
public class NotExistsException extends Exception
{
   public NotExistsException(String msgId, Object... args)
   {
      super(SoftwareModuleException.format(msgId, args));
   }

   public NotExistsException(Throwable cause)
   {
      // A null cause throws NullPointerException here.
      super(cause.getMessage(), cause);
   }
}
