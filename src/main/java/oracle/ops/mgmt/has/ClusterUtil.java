package oracle.ops.mgmt.has;

import java.io.IOException;

import clusterstub.Crs;
import clusterstub.Dhcp;
import oracle.cluster.resources.PrCrMsgID;

/** Cluster helpers for the addresses that a DHCP server gives to resources. */
public class ClusterUtil
{
   /** The DHCP client id of a resource: &lt;cluster name&gt;-&lt;resName&gt;-&lt;resType&gt;. */
   public String getClientID(String resName, String resType) throws ClusterUtilException
   {
      try
      {
         return Crs.clusterName() + "-" + resName + "-" + resType;
      }
      catch (IOException ioe)
      {
         throw new ClusterUtilException(ioe);
      }
   }

   /** Gives back to the DHCP server the address leased to clientId. */
   public void DHCPReleaseLease(String clientId) throws ClusterUtilException
   {
      try
      {
         if (!Dhcp.releaseLease(clientId))
            throw new ClusterUtilException(PrCrMsgID.DHCP_NO_LEASE, clientId);
      }
      catch (IOException ioe)
      {
         throw new ClusterUtilException(ioe);
      }
   }
}
