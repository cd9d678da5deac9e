package oracle.ops.mgmt.has;

/** A check of Util that the caller does not pass. */
public class UtilException extends Exception
{
   public UtilException(String message)
   {
      super(message);
   }
}
