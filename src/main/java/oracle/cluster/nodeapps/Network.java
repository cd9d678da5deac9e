package oracle.cluster.nodeapps;

import java.util.List;

import oracle.cluster.network.DHCPServerType;
import oracle.cluster.network.NetworkAdapter;
import oracle.cluster.network.Subnet;
import oracle.cluster.util.NotExistsException;

/** A network of the cluster: the resource ora.net&lt;number&gt;.network. */
public interface Network
{
   /** The resource's name. */
   String getName();

   int getNumber();

   DHCPServerType dhcpServerType() throws NetworkException;

   /** The subnet; null when the network has no mask. */
   Subnet subnet() throws NetworkException;

   /** The adapters; NotExistsException when it has none. */
   List<NetworkAdapter> networkAdapters() throws NotExistsException, NetworkException;
}
