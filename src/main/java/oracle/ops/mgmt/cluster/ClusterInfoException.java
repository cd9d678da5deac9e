package oracle.ops.mgmt.cluster;

/** Cluster information (nodes, registry locations) that could not be read. */
public class ClusterInfoException extends ClusterException
{
   public ClusterInfoException(String message)
   {
      super(message);
   }
}
