package oracle.cluster.network;

/** The DHCP server that gives a network's addresses: none, DHCP or DHCP for IPv6. */
public enum DHCPServerType
{
   NONE, DHCP, DHCPV6
}
