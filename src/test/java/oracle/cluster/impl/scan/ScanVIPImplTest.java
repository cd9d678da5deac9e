/*
 * Exercises ScanVIPImpl and ScanFactoryImpl against a stub cluster kept in a temporary folder.
 * setUp writes cluster c1 at version 11.2.0.1.0, three stack members all running "crs", net1 with
 * interface eth0 and net2 using DHCP, then reads the networks once into m_nets. Each test creates
 * its VIPs through create, which always uses the SCAN name myscan on net1. Results are then
 * checked by reading resource attributes back through Crs, and the tests that change user.name
 * restore it in finally blocks.
 */
package oracle.cluster.impl.scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import clusterstub.Crs;
import clusterstub.StubDir;
import oracle.cluster.crs.RelocateException;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.nodeapps.Network;
import oracle.cluster.nodeapps.NodeAppsFactory;
import oracle.cluster.scan.ScanVIPException;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.util.NotRunningException;
import oracle.ops.mgmt.cluster.Version;

/** The SCAN VIP's jobs, on a stand-in cluster: this node, n1 and n2, networks net1 and net2. */
public class ScanVIPImplTest
{
   /**
    * These are the start dependencies expected for every SCAN VIP on net1; after a network move,
    * the same text is expected with net1 replaced by net2.
    */
   private static final String DEPS = "hard(ora.net1.network) "
      + "dispersion:active(type:ora.scan_vip.type) pullup:global(ora.net1.network)";

   @Rule
   public TemporaryFolder m_tmp = new TemporaryFolder();

   private ScanFactoryImpl m_factory = ScanFactoryImpl.getInstance();
   private List<Network> m_nets;

   @Before
   public void setUp() throws Exception
   {
      System.setProperty("cluster.stub.dir", m_tmp.getRoot().getPath());
      new File(m_tmp.getRoot(), "nodes/n1").mkdirs();
      new File(m_tmp.getRoot(), "nodes/n2").mkdirs();
      write("crs/cluster", "NAME=c1", "VERSION=11.2.0.1.0");
      write("crs/stack", "localnode=crs", "n1=crs", "n2=crs");
      write("crs/resources/ora.net1.network", "TYPE=ora.network.type", "USR_ORA_IF=eth0");
      write("crs/resources/ora.net2.network", "TYPE=ora.network.type", "USR_ORA_DHCP=DHCP");
      // Index 0 is net1 and index 1 is net2, which create and the network move rely on.
      m_nets = NodeAppsFactory.getInstance().getNetworks();
   }

   @After
   public void tearDown()
   {
      System.clearProperty("cluster.stub.dir");
   }

   private void write(String file, String... lines) throws IOException
   {
      StubDir.writeLines(new File(m_tmp.getRoot(), file), List.of(lines));
   }

   /**
    * The VERSION attribute checked later matches the cluster file from setUp, not anything set on
    * the default Version passed here.
    */
   private ScanVIPImpl create(int n, String address) throws Exception
   {
      return m_factory.createScanVIP(n, "myscan", m_nets.get(0), new Version(),
         InetAddress.getByName(address));
   }

   private static String attr(String res, String name) throws Exception
   {
      return Crs.attributes(res).get(name);
   }

   @Test
   public void createsScanVIPsOnANetwork() throws Exception
   {
      create(1, "192.0.2.21");
      create(2, "192.0.2.22");
      // Creating the first SCAN VIPs is expected to register all three resource types they need.
      for (String type : new String[] {"cluster_resource", "cluster_vip", "scan_vip"})
         assertTrue(type, Crs.isTypeRegistered("ora." + type + ".type"));
      for (int n = 1; n <= 2; n++)
      {
         Map<String, String> a = Crs.attributes("ora.scan" + n + ".vip");
         assertEquals("ora.scan_vip.type", a.get("TYPE"));
         // OWNER is expected to be root whoever the caller is; a caller named oracle is refused
         // further down with a message naming root.
         assertEquals("root", a.get("OWNER"));
         assertEquals("myscan", a.get("SCAN_NAME"));
         assertEquals("SCAN VIP resource", a.get("DESCRIPTION"));
         assertEquals("192.0.2.2" + n, a.get("USR_ORA_VIP"));
         assertEquals("11.2.0.1.0", a.get("VERSION"));
         assertEquals(DEPS, a.get("START_DEPENDENCIES"));
         assertEquals("hard(ora.net1.network)", a.get("STOP_DEPENDENCIES"));
      }
      try
      {
         // Creating a number that already exists throws AlreadyExistsException and leaves the
         // first VIP's address at 192.0.2.21.
         create(1, "192.0.2.23");
         fail();
      }
      catch (AlreadyExistsException aee)
      {
         assertEquals("192.0.2.21", attr("ora.scan1.vip", "USR_ORA_VIP"));
      }
      // Deleting net1's resource file makes the next create fail with a ScanVIPException that
      // names the missing network.
      new File(m_tmp.getRoot(), "crs/resources/ora.net1.network").delete();
      try
      {
         create(3, "192.0.2.23");
         fail();
      }
      catch (ScanVIPException svex)
      {
         assertTrue(svex.getMessage(), svex.getMessage().contains("ora.net1.network"));
      }
      String user = System.getProperty("user.name");
      System.setProperty("user.name", "oracle");
      try
      {
         create(4, "192.0.2.24");
         fail();
      }
      catch (ScanVIPException svex)
      {
         assertTrue(svex.getMessage(), svex.getMessage().contains("root"));
      }
      finally
      {
         System.setProperty("user.name", user);
      }
      // After the three refused creates, only the first two VIPs are registered, so a failed
      // create is expected to leave no resource behind.
      assertEquals(List.of("ora.scan1.vip", "ora.scan2.vip"), Crs.resources("ora.scan_vip.type"));
   }

   @Test
   public void looksUpAScanVIP() throws Exception
   {
      create(1, "192.0.2.21");
      ScanVIPImpl vip = m_factory.getScanVIP(1);
      assertEquals("ora.scan1.vip", vip.getName());
      assertArrayEquals(new byte[] {(byte)192, 0, 2, 21}, vip.address().getAddress());
      assertEquals("myscan", vip.getScanName());
      assertEquals("ora.net1.network", vip.network().getName());
      assertEquals("ora.scan1.vip", vip.crsResource().getName());
      // scan() is expected to return the ScanImpl singleton itself, not a new object.
      assertSame(ScanImpl.getInstance(), vip.scan());
      try
      {
         m_factory.getScanVIP(2);
         fail();
      }
      catch (NotExistsException nee)
      {
         assertTrue(nee.getMessage().contains("ora.scan2.vip"));
      }
      try
      {
         // A resource whose name is not exactly of the ora.scanN.vip form, here with a trailing
         // ".x", cannot be wrapped, and the error names it.
         new ScanVIPImpl(CRSFactoryImpl.getInstance().create("NAME", "ora.scan1.vip.x"));
         fail();
      }
      catch (ScanVIPException svex)
      {
         assertTrue(svex.getMessage(), svex.getMessage().contains("ora.scan1.vip.x"));
      }
   }

   @Test
   public void movesTheScanVIPsToAnotherNetwork() throws Exception
   {
      create(1, "192.0.2.21");
      create(2, "192.0.2.22");
      // A single setNetwork call is expected to rewrite the start and stop dependencies of every
      // existing SCAN VIP.
      m_factory.setNetwork(m_nets.get(1));
      for (String res : new String[] {"ora.scan1.vip", "ora.scan2.vip"})
      {
         assertEquals(DEPS.replace("net1", "net2"), attr(res, "START_DEPENDENCIES"));
         assertEquals("hard(ora.net2.network)", attr(res, "STOP_DEPENDENCIES"));
      }
      assertEquals("ora.net2.network", m_factory.getScanVIP(1).network().getName());
   }

   @Test
   public void findsItsListener() throws Exception
   {
      ScanVIPImpl vip1 = create(1, "192.0.2.21");
      ScanVIPImpl vip2 = create(2, "192.0.2.22");
      // Only the listener whose start dependencies name ora.scan2.vip is found for vip2; vip1 has
      // no such listener and gets NotExistsException.
      write("crs/resources/ora.LISTENER_SCAN2.lsnr", "TYPE=ora.scan_listener.type",
         "START_DEPENDENCIES=hard(ora.scan2.vip) pullup(ora.scan2.vip)");
      assertEquals("ora.LISTENER_SCAN2.lsnr", vip2.listener().getName());
      try
      {
         vip1.listener();
         fail();
      }
      catch (NotExistsException nee)
      {
         assertTrue(nee.getMessage(), nee.getMessage().endsWith("ora.scan2.vip"));
      }
   }

   @Test
   public void relocates() throws Exception
   {
      ScanVIPImpl vip = create(1, "192.0.2.21");
      try
      {
         // Relocating a VIP that is not running throws NotRunningException and leaves its state
         // OFFLINE.
         vip.relocate();
         fail();
      }
      catch (NotRunningException nre)
      {
         assertEquals("OFFLINE", attr("ora.scan1.vip", "STATE"));
      }
      Crs.start("ora.scan1.vip", "n1");
      // With no node given, relocate only has to move the VIP off its current node n1.
      vip.relocate();
      assertNotEquals("n1", attr("ora.scan1.vip", "NODE"));
      vip.relocateTo(new Node("n2"));
      assertEquals("n2", attr("ora.scan1.vip", "NODE"));
      // A single node argument names the node to leave, so the VIP must end somewhere other than
      // n2.
      vip.relocate(new Node("n2"));
      assertNotEquals("n2", attr("ora.scan1.vip", "NODE"));
      // The two-node form moves the VIP from its current node, read back from the stub, to n1.
      vip.relocate(new Node(attr("ora.scan1.vip", "NODE")), new Node("n1"));
      assertEquals("n1", attr("ora.scan1.vip", "NODE"));
      // a running listener on the VIP forbids a move without force and goes along with one
      write("crs/resources/ora.LISTENER_SCAN1.lsnr", "TYPE=ora.scan_listener.type",
         "START_DEPENDENCIES=hard(ora.scan1.vip)");
      Crs.start("ora.LISTENER_SCAN1.lsnr", "n1");
      try
      {
         vip.relocate(new Node("n1"), new Node("n2"));
         fail();
      }
      catch (RelocateException rex)
      {
         assertEquals("n1", attr("ora.scan1.vip", "NODE"));
      }
      // relocateTo is expected to move the VIP even with the listener running, and the listener
      // follows it to n2.
      vip.relocateTo(new Node("n2"));
      assertEquals("n2", attr("ora.LISTENER_SCAN1.lsnr", "NODE"));
   }

   @Test
   public void removes() throws Exception
   {
      ScanVIPImpl vip = create(1, "192.0.2.21");
      create(2, "192.0.2.22");
      // A stopped VIP is unregistered by an unforced remove.
      vip.remove(false);
      assertFalse(Crs.isRegistered("ora.scan1.vip"));
      // SCAN VIP 2 runs, on the DHCP network net2, with a lease and a GNS name
      m_factory.setNetwork(m_nets.get(1));
      Crs.start("ora.scan2.vip", "n1");
      write("crs/resources/ora.gns", "TYPE=ora.gns.type");
      // The lease and GNS entry key is the cluster name, the resource name and its type joined by
      // hyphens: "c1" + "-ora.scan2.vip" + "-ora.scan_vip.type".
      String id = "c1-ora.scan2.vip-ora.scan_vip.type";
      write("dhcp/leases", id + "=192.0.2.22", "other=192.0.2.30");
      write("gns/names", id + "=192.0.2.22", "other=192.0.2.30");
      ScanVIPImpl vip2 = m_factory.getScanVIP(2);
      try
      {
         // An unforced remove of a running VIP throws AlreadyRunningException and leaves the VIP
         // registered.
         vip2.remove(false);
         fail();
      }
      catch (AlreadyRunningException are)
      {
         assertTrue(Crs.isRegistered("ora.scan2.vip"));
      }
      // The forced remove unregisters the VIP and deletes only its own lease and GNS lines; the
      // "other" entries must stay.
      vip2.remove(true);
      assertFalse(Crs.isRegistered("ora.scan2.vip"));
      for (String file : new String[] {"dhcp/leases", "gns/names"})
         assertEquals(List.of("other=192.0.2.30"),
            Files.readAllLines(new File(m_tmp.getRoot(), file).toPath()));
   }
}
