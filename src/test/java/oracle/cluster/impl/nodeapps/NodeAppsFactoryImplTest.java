/*
 * Checks how NodeAppsFactory reads networks and node VIPs from resource files in a temporary stub
 * directory, and how CRSFactoryImpl decides the administrator role from the cluster file. Each
 * test writes its files through write, which also points the cluster.stub.dir property at the
 * test's folder; tearDown clears that property again. The role test changes user.name and puts it
 * back in a finally block, so later tests see the real user.
 */
package oracle.cluster.impl.nodeapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import clusterstub.StubDir;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.network.DHCPServerType;
import oracle.cluster.nodeapps.Network;
import oracle.cluster.nodeapps.NodeAppsFactory;
import oracle.cluster.util.NotExistsException;

/** The networks and node VIPs as the deconfiguration tool reads them, and the admin role. */
public class NodeAppsFactoryImplTest
{
   @Rule
   public TemporaryFolder m_tmp = new TemporaryFolder();

   @After
   public void tearDown()
   {
      System.clearProperty("cluster.stub.dir");
   }

   /**
    * The property is set on every write, so a test's first write already points the stub at this
    * test's temporary folder; file is a path relative to that folder.
    */
   private void write(String file, String... lines) throws Exception
   {
      System.setProperty("cluster.stub.dir", m_tmp.getRoot().getPath());
      StubDir.writeLines(new File(m_tmp.getRoot(), file), List.of(lines));
   }

   @Test
   public void readsNetworksAndVIPs() throws Exception
   {
      write("crs/cluster", "NAME=c1");
      // The factory is obtained before any network file exists, and the later getNetworks call
      // still sees the files written afterwards, so the test expects the resources to be read at
      // call time.
      NodeAppsFactory apps = NodeAppsFactory.getInstance();
      try
      {
         // With only the cluster file present, getNetworks is expected to throw NotExistsException
         // rather than return an empty list.
         apps.getNetworks();
         fail();
      }
      catch (NotExistsException nee)
      {
         // no networks
      }
      // The interface list "eth0, eth1" is split at the comma and trimmed, giving two adapters
      // with "eth1" at index 1; the netmask comes back exactly as written.
      write("crs/resources/ora.net1.network", "TYPE=ora.network.type",
         "USR_ORA_NETMASK=255.255.252.0", "USR_ORA_IF=eth0, eth1");
      // net2 has no netmask and no interface, so it is expected to give a null subnet and a
      // NotExistsException naming the resource; the lowercase value dhcpv6 maps to DHCPV6, while
      // net1 without the attribute gives NONE.
      write("crs/resources/ora.net2.network", "TYPE=ora.network.type", "USR_ORA_DHCP=dhcpv6");
      // The network number is taken from the VIP type name: ora.cluster_vip_net1.type belongs to
      // network 1, so getVIPs(1) returns only n1's VIP.
      write("crs/resources/ora.n1.vip", "TYPE=ora.cluster_vip_net1.type", "USR_ORA_VIP=192.0.2.11");
      write("crs/resources/ora.n2.vip", "TYPE=ora.cluster_vip_net2.type", "USR_ORA_VIP=192.0.2.12");
      List<Network> nets = apps.getNetworks();
      Network net1 = nets.get(0);
      assertEquals(2, nets.size());
      assertEquals(1, net1.getNumber());
      assertEquals("255.255.252.0", net1.subnet().subnetMaskAsStr());
      assertEquals("eth1", net1.networkAdapters().get(1).getAdapterName());
      assertEquals(DHCPServerType.NONE, net1.dhcpServerType());
      Network net2 = nets.get(1);
      assertEquals(2, net2.getNumber());
      assertNull(net2.subnet());
      assertEquals(DHCPServerType.DHCPV6, net2.dhcpServerType());
      try
      {
         net2.networkAdapters();
         fail();
      }
      catch (NotExistsException nee)
      {
         assertTrue(nee.getMessage().contains("ora.net2.network"));
      }
      InetAddress vip = apps.getVIPs(1).get(0).address();
      assertEquals(1, apps.getVIPs(1).size());
      assertEquals("n1", vip.getHostName());
      // The host name n1 comes from the resource name ora.n1.vip; 192 is cast because Java bytes
      // are signed.
      assertArrayEquals(new byte[] {(byte)192, 0, 2, 11}, vip.getAddress());
   }

   @Test
   public void knowsTheStackAdministrators() throws Exception
   {
      // Only grid and oracle are listed as ADMINS, yet root is expected to hold the role as well,
      // and an unlisted user such as scott is not.
      write("crs/cluster", "NAME=c1", "ADMINS=grid, oracle");
      String user = System.getProperty("user.name");
      try
      {
         for (String admin : new String[] {"root", "grid", "oracle"})
         {
            System.setProperty("user.name", admin);
            assertTrue(admin, CRSFactoryImpl.getInstance().hasCrsAdminRole());
         }
         System.setProperty("user.name", "scott");
         assertFalse(CRSFactoryImpl.getInstance().hasCrsAdminRole());
      }
      finally
      {
         System.setProperty("user.name", user);
      }
   }
}
