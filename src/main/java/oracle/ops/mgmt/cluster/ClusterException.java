package oracle.ops.mgmt.cluster;

/** A cluster operation that failed: an unknown or unreachable node, a failed file operation. */
public class ClusterException extends Exception
{
   public ClusterException(String message)
   {
      super(message);
   }
}
