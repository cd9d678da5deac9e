/*
 * Exercises ASMInstance on a stub cluster with nodes n1 and n2, acting as the user who runs the
 * tests. setUp points the stub at a temporary folder, creates both node folders, writes the
 * cluster version and stack files, makes an ASM home folder and builds m_asm for +ASM1 on n1.
 * Results are checked by reading resource attributes through Crs and configuration values and
 * owners through Ocr. tearDown clears the stub directory and restores user.name, which
 * enableDisable changes.
 */
package oracle.ops.mgmt.asm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import clusterstub.Crs;
import clusterstub.Ocr;
import clusterstub.StubDir;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.database.Credentials;
import oracle.ops.mgmt.database.InstanceException;

/** The jobs of ASMInstance on a stand-in cluster with nodes n1 and n2, as the caller. */
public class ASMInstanceTest
{
   /**
    * For instance +ASM1 on node n1, the resource name drops the plus sign, while the OCR key below
    * keeps it.
    */
   private static final String RES = "ora.n1.ASM1.asm";
   private static final String KEY = "ASM.n1.+ASM1";

   @Rule
   public TemporaryFolder m_tmp = new TemporaryFolder();

   /**
    * The user name is read when the test object is built, before any test changes it, so tearDown
    * can restore it.
    */
   private final String m_user = System.getProperty("user.name");
   private String m_home;
   private ASMInstance m_asm;

   @Before
   public void setUp() throws Exception
   {
      System.setProperty("cluster.stub.dir", m_tmp.getRoot().getPath());
      new File(StubDir.dir(), "nodes/n1").mkdirs();
      new File(StubDir.dir(), "nodes/n2").mkdirs();
      // The cluster version here is what Cluster.getVersion returns to every ASMInstance the tests
      // build.
      StubDir.writeMap(StubDir.file("crs/cluster"), Map.of("VERSION", "11.2.0.1.0"));
      StubDir.writeMap(StubDir.file("crs/stack"), Map.of("n1", "crs", "n2", "crs"));
      m_home = m_tmp.newFolder("asm").getPath();
      m_asm = asm("+ASM1");
   }

   @After
   public void tearDown()
   {
      System.clearProperty("cluster.stub.dir");
      System.setProperty("user.name", m_user);
   }

   private ASMInstance asm(String name)
   {
      return new ASMInstance(name, "n1", m_home, Cluster.getVersion());
   }

   private void start() throws Exception
   {
      m_asm.start(new ASMInstanceMode(true), new Credentials(), null);
   }

   private void stop() throws Exception
   {
      m_asm.stop(new ASMInstanceMode(false), new Credentials());
   }

   private static String state() throws Exception
   {
      return Crs.attributes(RES).get("STATE");
   }

   @Test
   public void createRegistersResourceAndStoresConfiguration() throws Exception
   {
      m_asm.create();
      Map<String, String> attrs = Crs.attributes(RES);
      assertEquals("ora.asm.type", attrs.get("TYPE"));
      assertEquals(m_home, attrs.get("ORACLE_HOME"));
      assertEquals("n1", attrs.get("NODE"));
      assertEquals(m_home, Ocr.values(KEY).get("ORACLE_HOME"));
      assertEquals(m_user, Ocr.owner(KEY));
      assertTrue(m_asm.exists());
      assertTrue(m_asm.isEnabled());
      // A second create of the same instance throws ASMInstanceExistException; a name without the
      // leading plus sign fails with a PRKS-1041 message, and an unknown node n9 is rejected.
      assertThrows(ASMInstanceExistException.class, m_asm::create);
      Exception e = assertThrows(ASMInstanceException.class, () -> asm("ASM2").create());
      assertTrue(e.getMessage().startsWith("PRKS-1041"));
      assertThrows(ASMInstanceException.class,
         () -> new ASMInstance("+ASM1", "n9", m_home, Cluster.getVersion()).create());
   }

   @Test
   public void createUnregistersWhenConfigurationCannotBeStored() throws Exception
   {
      // Making "ocr" a directory stops the configuration from being stored, and create must then
      // undo the resource it already registered.
      StubDir.file("ocr").mkdirs();
      assertThrows(ASMInstanceException.class, m_asm::create);
      assertFalse(Crs.isRegistered(RES));
   }

   @Test
   public void startAndStop() throws Exception
   {
      m_asm.create();
      start();
      assertEquals("ONLINE", state());
      assertEquals("n1", Crs.attributes(RES).get("NODE"));
      assertTrue(m_asm.isRunning());
      // Starting twice throws ASMInstanceRunningException, and stopping an instance that is
      // already stopped throws ASMInstanceNotRunningException.
      assertThrows(ASMInstanceRunningException.class, this::start);
      stop();
      assertEquals("OFFLINE", state());
      assertThrows(ASMInstanceNotRunningException.class, this::stop);
   }

   @Test
   public void enableDisable() throws Exception
   {
      m_asm.create();
      m_asm.disable();
      assertFalse(m_asm.isEnabled());
      // A disabled instance refuses to start, with a PRKP-1020 message.
      Exception e = assertThrows(ASMInstanceException.class, this::start);
      assertTrue(e.getMessage().startsWith("PRKP-1020"));
      m_asm.enable();
      assertTrue(m_asm.isEnabled());
      assertThrows(ASMInstanceNotExistException.class, () -> asm("+ASM9").enable());
      // The OCR key's owner was recorded as m_user at create, so a caller with a different name
      // cannot disable the instance, and it stays enabled.
      System.setProperty("user.name", "someone" + m_user);
      assertThrows(ASMInstanceException.class, m_asm::disable);
      System.setProperty("user.name", m_user);
      assertTrue(m_asm.isEnabled());
   }

   @Test
   public void modifyDatabaseInstanceDependency() throws Exception
   {
      m_asm.create();
      // The database db has instance db1 on n1 and db2 on n2, but only db1 has a registered
      // resource.
      Ocr.set("DATABASE.db.ORACLE_HOME", m_home);
      Ocr.set("DATABASE.db.INSTANCES.db1", "n1");
      Ocr.set("DATABASE.db.INSTANCES.db2", "n2");
      Crs.register("ora.db.db1.inst", new HashMap<String, String>(Map.of("TYPE", "application")),
         m_user);
      // true puts RES into db1's REQUIRED_RESOURCES and false empties it again; db2 is refused
      // with PRKS-1019, and an unknown database raises InstanceException.
      m_asm.modify("db", "db1", true);
      assertEquals(RES, Crs.attributes("ora.db.db1.inst").get("REQUIRED_RESOURCES"));
      m_asm.modify("db", "db1", false);
      assertEquals("", Crs.attributes("ora.db.db1.inst").get("REQUIRED_RESOURCES"));
      Exception e = assertThrows(ASMInstanceException.class, () -> m_asm.modify("db", "db2", true));
      assertTrue(e.getMessage().startsWith("PRKS-1019"));
      assertThrows(InstanceException.class, () -> m_asm.modify("nodb", "db1", true));
   }

   @Test
   public void setOracleHomeAndSPFile() throws Exception
   {
      m_asm.create();
      start();
      String home = m_tmp.newFolder("asm2").getPath();
      // The home cannot change while the instance runs; once it is stopped, a blank home fails
      // with PRKC-1076, and a valid home updates both the resource attribute and the OCR value.
      assertThrows(ASMInstanceRunningException.class, () -> m_asm.setOracleHome(home));
      stop();
      Exception e = assertThrows(ASMInstanceException.class, () -> m_asm.setOracleHome(" "));
      assertTrue(e.getMessage().startsWith("PRKC-1076"));
      m_asm.setOracleHome(home);
      assertEquals(home, Crs.attributes(RES).get("ORACLE_HOME"));
      assertEquals(home, Ocr.values(KEY).get("ORACLE_HOME"));
      m_asm.setSPFile("/spfile.ora");
      // The SPFILE path is checked in the OCR only.
      assertEquals("/spfile.ora", Ocr.values(KEY).get("SPFILE"));
   }

   @Test
   public void remove() throws Exception
   {
      m_asm.create();
      start();
      // An unforced remove of a running instance is refused; a forced one stops it and removes
      // both the resource and its configuration.
      assertThrows(ASMInstanceRunningException.class, () -> m_asm.remove(false));
      m_asm.remove(true);
      assertFalse(Crs.isRegistered(RES));
      assertFalse(m_asm.exists());
      // a resource meant to run that does not: forced, the failed stop is reported at the end
      m_asm.create();
      // Setting TARGET to ONLINE on an instance that was never started makes the forced remove's
      // stop fail. Both the resource and the configuration are still removed, and the exception
      // reports PRKS-1012 at the end.
      Crs.update(RES, Map.of("TARGET", "ONLINE"));
      Exception e = assertThrows(ASMInstanceException.class, () -> m_asm.remove(true));
      assertTrue(e.getMessage().contains("PRKS-1012"));
      assertFalse(Crs.isRegistered(RES));
      assertFalse(m_asm.exists());
   }
}
