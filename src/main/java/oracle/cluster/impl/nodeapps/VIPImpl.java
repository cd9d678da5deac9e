/*
 * Reads a VIP resource's address attribute at each call and returns it as an InetAddress named by
 * the resource's user-assigned name.
 */
package oracle.cluster.impl.nodeapps;

import java.net.InetAddress;
import java.net.UnknownHostException;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.nodeapps.VIP;
import oracle.cluster.nodeapps.VIPException;
import oracle.cluster.resources.PrCrMsgID;

/** A node VIP resource; USR_ORA_VIP holds its address, a literal. */
class VIPImpl extends SoftwareModuleImpl implements VIP
{
   VIPImpl(String resName)
   {
      super(resName);
   }

   public InetAddress address() throws VIPException
   {
      String attr = ResourceType.ClusterVIP.USR_ORA_VIP.name();
      try
      {
         String address = m_crsResource.getAttribute(attr).getValue();
         // An empty value is refused before any lookup.
         if (address.isEmpty())
            throw new VIPException(PrCrMsgID.RES_ATTR_VALUE_INVALID, attr, address);
         return InetAddress.getByAddress(m_displayName,
            InetAddress.getByName(address).getAddress());
      }
      catch (CRSException | UnknownHostException ex)
      {
         throw new VIPException(ex);
      }
   }
}
