package oracle.cluster.nodeapps;

import java.util.List;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.impl.nodeapps.NodeAppsFactoryImpl;
import oracle.cluster.util.NotExistsException;

/** Finds the node applications registered with the cluster stack: networks and node VIPs. */
public abstract class NodeAppsFactory
{
   public static NodeAppsFactory getInstance() throws SoftwareModuleException
   {
      return NodeAppsFactoryImpl.getInstance();
   }

   /** The network resources; NotExistsException when there are none. */
   public abstract List<Network> getNetworks() throws NotExistsException, NetworkException;

   /** The node VIPs on network netNumber. */
   public abstract List<VIP> getVIPs(int netNumber) throws VIPException;
}
