package oracle.cluster.nodeapps;

import java.net.InetAddress;

/** A node's virtual address, a resource of type ora.cluster_vip_net&lt;number&gt;.type. */
public interface VIP
{
   /** The address, named by the resource's user-assigned name. */
   InetAddress address() throws VIPException;
}
