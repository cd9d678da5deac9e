package oracle.ops.mgmt.nodeapps;

/** A virtual IP address: its address, its netmask and the network interfaces it may be on. */
public class VIPAddress
{
   private final String m_address;
   private final String m_netmask;
   private final String[] m_interfaces;

   /** VirtualIPException when there is no address. */
   public VIPAddress(String name, String address, String netmask, String[] interfaces)
      throws VirtualIPException
   {
      if (address == null || address.isEmpty())
         throw new VirtualIPException("The VIP " + name + " has no address");
      m_address = address;
      m_netmask = netmask;
      m_interfaces = interfaces;
   }

   public String getAddressAsString()
   {
      return m_address;
   }

   public String getNetmask()
   {
      return m_netmask;
   }

   public String[] getInterfaces()
   {
      return m_interfaces;
   }
}
