package oracle.ops.mgmt.database;

/** A request about a database instance that failed. */
public class InstanceException extends Exception
{
   public InstanceException(String message)
   {
      super(message);
   }
}
