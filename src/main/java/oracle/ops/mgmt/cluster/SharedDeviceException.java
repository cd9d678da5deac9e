package oracle.ops.mgmt.cluster;

/** Whether a path is shared by the nodes could not be found out. */
public class SharedDeviceException extends ClusterException
{
   public SharedDeviceException(String message)
   {
      super(message);
   }
}
