package oracle.ops.mgmt.cluster;

/** A list of nodes that an operation cannot work on. */
public class InvalidNodeListException extends ClusterException
{
   public InvalidNodeListException(String message)
   {
      super(message);
   }
}
