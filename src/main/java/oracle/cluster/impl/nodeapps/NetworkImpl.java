/*
 * Reads a network resource's attributes from the cluster stack at each call and turns them into a
 * DHCP server type, a subnet and a list of adapters. The network number comes from the digits of
 * the resource name. Every attribute read goes through one helper, which wraps stack failures in
 * NetworkException.
 */
package oracle.cluster.impl.nodeapps;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.network.DHCPServerType;
import oracle.cluster.network.NetworkAdapter;
import oracle.cluster.network.Subnet;
import oracle.cluster.nodeapps.Network;
import oracle.cluster.nodeapps.NetworkException;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.NotExistsException;

/** A network resource and what its attributes (see ResourceType.Network) say of it. */
public class NetworkImpl extends SoftwareModuleImpl implements Network
{
   NetworkImpl(String resName)
   {
      super(resName);
   }

   /** A pattern that matches the network resource names. */
   public static String getFilter()
   {
      // Matches names such as ora.net1.network; the escapes stand for a literal dot and a run of
      // digits.
      return "ora\\.net\\d+\\.network";
   }

   public int getNumber()
   {
      // Strips every non-digit and parses the rest, so ora.net12.network gives 12; a name with no
      // digits makes parseInt throw NumberFormatException.
      return Integer.parseInt(m_name.replaceAll("\\D", ""));
   }

   private String attribute(ResourceType.Network attr) throws NetworkException
   {
      try
      {
         return m_crsResource.getAttribute(attr.name()).getValue();
      }
      catch (CRSException crex)
      {
         throw new NetworkException(crex);
      }
   }

   public DHCPServerType dhcpServerType() throws NetworkException
   {
      String type = attribute(ResourceType.Network.USR_ORA_DHCP);
      // The value is upper-cased before valueOf, so dhcpv6 gives DHCPV6; a value that names no
      // constant throws IllegalArgumentException.
      return type.isEmpty() ? DHCPServerType.NONE : DHCPServerType.valueOf(type.toUpperCase());
   }

   public Subnet subnet() throws NetworkException
   {
      String mask = attribute(ResourceType.Network.USR_ORA_NETMASK);
      // A missing netmask gives null rather than an error.
      return mask.isEmpty() ? null : new Subnet(mask);
   }

   public List<NetworkAdapter> networkAdapters() throws NotExistsException, NetworkException
   {
      List<NetworkAdapter> adapters = new ArrayList<NetworkAdapter>();
      for (String name : attribute(ResourceType.Network.USR_ORA_IF).split(","))
      {
         // Blank entries are skipped, so " eth0, ,eth1" gives eth0 and eth1.
         if (!name.trim().isEmpty())
            adapters.add(new NetworkAdapter(name.trim()));
      }
      // An empty or all-blank USR_ORA_IF is reported as NotExistsException, never as an empty
      // list.
      if (adapters.isEmpty())
         throw new NotExistsException(PrCrMsgID.NO_NETWORK_ADAPTERS, m_name);
      return adapters;
   }
}
