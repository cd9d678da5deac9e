package oracle.ops.mgmt.nodeapps;

/** A virtual IP address that cannot be made. */
public class VirtualIPException extends Exception
{
   public VirtualIPException(String message)
   {
      super(message);
   }
}
