package oracle.ops.mgmt.cluster;

/** A folder on a node that could not be reached or read. */
public class RemoteDirException extends Exception
{
   public RemoteDirException(String message)
   {
      super(message);
   }
}
