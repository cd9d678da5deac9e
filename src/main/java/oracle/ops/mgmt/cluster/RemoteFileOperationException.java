package oracle.ops.mgmt.cluster;

/** A file operation on a remote node (copy, transfer, probe) that failed. */
public class RemoteFileOperationException extends ClusterException
{
   public RemoteFileOperationException(String message)
   {
      super(message);
   }
}
