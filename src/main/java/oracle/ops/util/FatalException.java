package oracle.ops.util;

/** A failure that ends a check or clean-up of the deconfiguration tool; its message says why. */
public class FatalException extends Exception
{
   public FatalException(String message)
   {
      super(message);
   }

   public FatalException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
