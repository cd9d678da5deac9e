package oracle.ops.mgmt.operation.ha;

/** An operation on a cluster stack resource that cannot be set up. */
public class HAOperationException extends Exception
{
   public HAOperationException(String message)
   {
      super(message);
   }
}
