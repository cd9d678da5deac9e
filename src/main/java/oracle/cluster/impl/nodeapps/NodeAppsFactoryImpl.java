/*
 * Singleton factory that finds node applications through the cluster stack. Networks are listed by
 * the network type, and VIPs by a per-network VIP type. A resource's network is found by searching
 * its start dependencies. Each returned object is built fresh from a resource name, and stack
 * failures are wrapped in NetworkException or VIPException.
 */
package oracle.cluster.impl.nodeapps;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.nodeapps.Network;
import oracle.cluster.nodeapps.NetworkException;
import oracle.cluster.nodeapps.NodeAppsFactory;
import oracle.cluster.nodeapps.VIP;
import oracle.cluster.nodeapps.VIPException;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.NotExistsException;

/** The node applications as registered with the cluster stack. */
public class NodeAppsFactoryImpl extends NodeAppsFactory
{
   private static final NodeAppsFactoryImpl s_instance = new NodeAppsFactoryImpl();

   private NodeAppsFactoryImpl()
   {
   }

   public static NodeAppsFactoryImpl getInstance()
   {
      return s_instance;
   }

   /** Refuses a caller (user.name) that is not root. */
   public void assertRoot() throws SoftwareModuleException
   {
      String user = System.getProperty("user.name");
      // The comparison is exact and case-sensitive, so a user.name of Root is refused.
      if (!"root".equals(user))
         throw new SoftwareModuleException(PrCrMsgID.USER_NOT_ROOT, user);
   }

   /** The network that res has a start dependency on. */
   public Network getNetwork(CRSResource res) throws NetworkException
   {
      try
      {
         // The cast requires res to be a CRSResourceImpl; any other CRSResource throws
         // ClassCastException.
         String deps = ((CRSResourceImpl)res).getAttribute(
            ResourceType.LocalResource.START_DEPENDENCIES.name()).getValue();
         // The first match wins: for "hard(ora.net1.network) pullup(ora.net2.network)" find()
         // stops at ora.net1.network, and CASE_INSENSITIVE also accepts ORA.NET1.NETWORK.
         Matcher net = Pattern.compile(NetworkImpl.getFilter(), Pattern.CASE_INSENSITIVE)
            .matcher(deps);
         if (!net.find())
            throw new NetworkException(PrCrMsgID.RES_NO_NETWORK, res.getName());
         // The matched text keeps its original case and becomes the resource name; nothing here
         // checks that it is registered.
         return new NetworkImpl(net.group());
      }
      catch (CRSException crex)
      {
         throw new NetworkException(crex);
      }
   }

   @Override
   public List<Network> getNetworks() throws NotExistsException, NetworkException
   {
      List<Network> networks = new ArrayList<Network>();
      try
      {
         // Every resource of type ora.network.type becomes a NetworkImpl; its attributes are read
         // only later, when asked for.
         for (String name : CRSFactoryImpl.getInstance().getResourceNames(
            ResourceType.Network.NAME.toString()))
            networks.add(new NetworkImpl(name));
      }
      catch (CRSException crex)
      {
         throw new NetworkException(crex);
      }
      // No networks is an error here, whereas getVIPs returns an empty list.
      if (networks.isEmpty())
         throw new NotExistsException(PrCrMsgID.NO_NETWORKS);
      return networks;
   }

   /** The resources of type ora.cluster_vip_net&lt;netNumber&gt;.type. */
   @Override
   public List<VIP> getVIPs(int netNumber) throws VIPException
   {
      List<VIP> vips = new ArrayList<VIP>();
      try
      {
         // netNumber 1 queries ora.cluster_vip_net1.type; the number is put in unchecked, so -1
         // gives ora.cluster_vip_net-1.type.
         for (String name : CRSFactoryImpl.getInstance().getResourceNames(
            "ora.cluster_vip_net" + netNumber + ".type"))
            vips.add(new VIPImpl(name));
      }
      catch (CRSException crex)
      {
         throw new VIPException(crex);
      }
      return vips;
   }
}
