package clusterstub;

import java.io.IOException;

/**
 * STAND-IN for the DHCP server of a network: the addresses it has leased, kept in the file
 * dhcp/leases of the stand-in cluster folder as clientid=address lines.
 */
public final class Dhcp
{
   private Dhcp()
   {
   }

   /** Releases the lease of clientId; false when it held none. */
   public static boolean releaseLease(String clientId) throws IOException
   {
      return StubDir.removeKey("dhcp/leases", clientId);
   }
}
