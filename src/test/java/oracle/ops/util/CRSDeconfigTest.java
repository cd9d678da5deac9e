/*
 * Runs the deconfiguration tool's checkConfig, cleanConfig and main against a cluster kept as
 * plain files under a JUnit temporary folder. setUp builds that folder, a home and a tool folder,
 * and the property set that each step reads and then fills in. System.out is captured so printed
 * messages can be matched against MessageBundle texts. Each test swaps in its own standard input,
 * because cleanup blocks on an Enter while stacks still run. tearDown restores both streams and
 * clears the folder property.
 */
package oracle.ops.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import clusterstub.Crs;
import clusterstub.Nodes;
import oracle.ops.mgmt.nls.MessageBundle;

/** The jobs of the deconfiguration tool on a stand-in cluster: this node, n1 (up), n2 (down). */
public class CRSDeconfigTest
{
   /**
    * Gives each test fresh stub, home, tool and logs folders, removed afterwards.
    */
   @Rule
   public TemporaryFolder m_tmp = new TemporaryFolder();

   private File m_stub, m_home, m_tool, m_logs, m_param;
   private final String m_local = Nodes.localName();
   private final Properties m_props = new Properties();
   /**
    * Collects everything the tool prints; reset by tests that must see only a later run's output.
    */
   private final ByteArrayOutputStream m_out = new ByteArrayOutputStream();
   /**
    * The real streams are kept so tearDown can undo the redirection in setUp and in the tests.
    */
   private final PrintStream m_stdout = System.out;
   private final InputStream m_stdin = System.in;
   /**
    * Set inside enterStopsStacks: whether the tool's program had been copied to n1 at the moment
    * the tool waited.
    */
   private boolean m_toolOnN1;

   @Before
   public void setUp() throws Exception
   {
      m_stub = m_tmp.newFolder("stub");
      m_home = m_tmp.newFolder("home");
      m_tool = m_tmp.newFolder("tool");
      m_logs = m_tmp.newFolder("logs");
      // The clusterstub classes look up this property on every call, so the cluster files land
      // under the temporary folder.
      System.setProperty("cluster.stub.dir", m_stub.getPath());
      // Writing any file under nodes/n1 creates that folder, which alone makes n1 alive; n2 has no
      // folder and so stays down.
      write(new File(m_stub, "nodes/n1/etc/init.d/init.ohasd"), "");
      write(new File(m_stub, "crs/cluster"), "NAME=c1\nVERSION=11.2.0.1.0");
      crsNetwork();
      startStacks();
      // Paths under stubs/bin are relative to the working directory; COPY_ATTRIBUTES keeps the
      // executable bit.
      copy("olsnodes", m_home);
      copy("osdbagrp", m_tool);
      // The %ORACLE_OWNER% placeholder and the other ORACLE_HOME let the check test show which
      // values come from the file and which do not.
      write(new File(m_home, "crs/install/crsconfig_params"),
         "ORACLE_HOME=/elsewhere\nCLUSTER_NAME=c1\nORACLE_OWNER=%ORACLE_OWNER%\nASM_DISK_GROUP=");
      write(new File(m_tool, "crs/install/crsconfig_params.sbs"), "CLUSTER_NAME=%CLUSTER_NAME%");
      m_param = new File(m_tool, "crs/install/crsconfig_params");
      // Name and value pairs, read two at a time by the loop below.
      String[] props = {"ORA_CRS_HOME", m_home.getPath(), "ORACLE_HOME", m_home.getPath(),
         "HOME_TYPE", "CRS", "TMPDIR", m_tmp.getRoot().getPath(), "LOGDIR", m_logs.getPath(),
         "DECONFIG_TOOL_PATH", m_tool.getPath(), "PARAM_FILE_NAME", m_param.getPath(),
         "CLUSTER_NODES", m_local + ",n1,n2"};
      for (int i = 0; i < props.length; i += 2)
         m_props.setProperty(props[i], props[i + 1]);
      // Autoflush, so output is in m_out before the assertions run.
      System.setOut(new PrintStream(m_out, true));
   }

   @After
   public void tearDown()
   {
      System.setOut(m_stdout);
      System.setIn(m_stdin);
      System.clearProperty("cluster.stub.dir");
   }

   /**
    * Writes crs/stack; only nodes named here run a stack, so n2 gets none.
    */
   private void startStacks() throws Exception
   {
      Crs.setStack(m_local, "crs");
      Crs.setStack("n1", "crs");
   }

   /** Network 1 with the VIPs of this node and n1. */
   private void crsNetwork() throws Exception
   {
      write(new File(m_stub, "crs/resources/ora.net1.network"),
         "TYPE=ora.network.type\nUSR_ORA_NETMASK=255.255.255.0\nUSR_ORA_IF=eth0");
      for (String node : new String[] {m_local, "n1"})
         write(new File(m_stub, "crs/resources/ora." + node + ".vip"),
            "TYPE=ora.cluster_vip_net1.type\nUSR_ORA_VIP=192.0.2." + (node.equals("n1") ? 12 : 11));
   }

   private static void write(File file, String text) throws Exception
   {
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
   }

   private static void copy(String program, File dir) throws Exception
   {
      new File(dir, "bin").mkdirs();
      Files.copy(new File("stubs/bin/" + program).toPath(), new File(dir, "bin/" + program).toPath(),
         StandardCopyOption.COPY_ATTRIBUTES);
   }

   /**
    * Formats message id of the given facility with args; tests compare whole messages rather than
    * fragments.
    */
   private static String msg(String facility, String id, String... args)
   {
      return MessageBundle.getMessageBundle(facility).getMessage(id, false, args);
   }

   /**
    * The failure expected when n2 is down: message 1023 for n2 wrapping 1029 for n2, then 1024,
    * each after a newline.
    */
   private static final String N2_DOWN = "\n" + msg("Prku", "1023", "n2", msg("Prku", "1029", "n2"))
      + "\n" + msg("Prku", "1024");

   private static String read(File file) throws Exception
   {
      return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
   }

   /** Standard input whose first read, the Enter the tool waits for, stops every stack. */
   private void enterStopsStacks()
   {
      System.setIn(new InputStream()
      {
         private boolean m_read;

         @Override
         public int read()
         {
            try
            {
               // Every read after the first reports end of stream, so the tool sees exactly one
               // line.
               if (m_read)
                  return -1;
               m_read = true;
               // n1's copy of a local path P lives at nodes/n1 followed by P, hence the
               // concatenation with the absolute tool path.
               m_toolOnN1 = new File(m_stub, "nodes/n1" + m_tool + "/bin/osdbagrp").isFile();
               Crs.setStack(m_local, null);
               Crs.setStack("n1", null);
               // Only the file goes; nodes/n1 remains, so n1 still counts as alive.
               new File(m_stub, "nodes/n1/etc/init.d/init.ohasd").delete();
               return '\n';
            }
            catch (Exception e)
            {
               // read may not throw these checked exceptions, so failures are rethrown to fail the
               // test.
               throw new AssertionError(e);
            }
         }
      });
   }

   /**
    * Passes only if cleanConfig throws FatalException with exactly this message.
    */
   private void cleanConfigFails(String message)
   {
      try
      {
         CRSDeconfig.cleanConfig(m_props);
         fail();
      }
      catch (FatalException fe)
      {
         assertEquals(message, fe.getMessage());
      }
   }

   /**
    * Must match the tool's printed command character for character, including the double space
    * before -delete.
    */
   private String rootCmd(String script)
   {
      String t = m_tool.getPath();
      return t + "/perl/bin/perl -I" + t + "/perl/lib -I" + t + "/crs/install " + t
         + "/crs/install/" + script + " -force  -delete -paramfile \"" + m_param + "\"";
   }

   @Test
   public void checkConfigReadsVipsOwnerAndGroups() throws Exception
   {
      List<?> summary = CRSDeconfig.checkConfig(m_props);
      assertTrue(summary.isEmpty());
      assertTrue(read(new File(m_logs, "crsdc.log")).contains("ORA_CRS_HOME = " + m_home));
      // The file is copied unchanged: the placeholder stays in it, while the owner property is
      // still filled in.
      assertEquals(read(new File(m_home, "crs/install/crsconfig_params")), read(m_param));
      assertEquals("c1", m_props.getProperty("CLUSTER_NAME"));
      assertEquals(m_home.getPath(), m_props.getProperty("ORACLE_HOME"));
      // Compared as sets, since which VIP index each node gets is not fixed.
      assertEquals(new HashSet<String>(Arrays.asList("192.0.2.11", "192.0.2.12")), new HashSet<Object>(
         Arrays.asList(m_props.getProperty("VIP1_IP"), m_props.getProperty("VIP2_IP"))));
      assertEquals("255.255.255.0", m_props.getProperty("VIP1_MASK"));
      assertEquals("eth0", m_props.getProperty("VIP1_IF"));
      assertEquals(System.getProperty("user.name"), m_props.getProperty("ORACLE_OWNER"));
      // The primary group of the running user, which both group properties must equal.
      String group = new BufferedReader(new InputStreamReader(
         new ProcessBuilder("id", "-gn").start().getInputStream())).readLine();
      assertEquals(group, m_props.getProperty("ORA_DBA_GROUP"));
      assertEquals(group, m_props.getProperty("ORA_ASM_GROUP"));
      assertTrue(read(new File(m_logs, "crsparams.saved")).contains("VIP2_MASK=\"255.255.255.0\""));

      // without the home's file the tool's .sbs is taken; a database keeps the stack configured
      new File(m_home, "crs/install/crsconfig_params").delete();
      write(new File(m_stub, "crs/resources/ora.db1.db"), "TYPE=ora.database.type\nOWNER=root");
      try
      {
         CRSDeconfig.checkConfig(m_props);
         fail();
      }
      catch (FatalException fe)
      {
         assertEquals(msg("Prku", "1025"), fe.getMessage());
      }
      // The copy from the .sbs happens even though the database check then fails.
      assertEquals(read(new File(m_tool, "crs/install/crsconfig_params.sbs")), read(m_param));
   }

   @Test
   public void checkConfigAsksForVipsCrsDoesNotGive() throws Exception
   {
      for (String node : new String[] {m_local, "n1"})   // VIPs without their address
         write(new File(m_stub, "crs/resources/ora." + node + ".vip"),
            "TYPE=ora.cluster_vip_net1.type");
      System.setIn(new ByteArrayInputStream(("192.0.2.21\n255.255.0\n255.255.255.0\neth0\n"
         + "192.0.2.22\n\n\n192.0.2.23\n255.255.252.0\neth1\n192.0.2.30\n\n\n192.0.2.31\n"
         + "255.255.254.0\neth2\n\n")
         .getBytes(StandardCharsets.UTF_8)));
      CRSDeconfig.checkConfig(m_props);
      String[] expected = {"VIP1_IP", "192.0.2.21", "VIP1_MASK", "255.255.255.0", "VIP1_IF",
         "eth0", "VIP2_IP", "192.0.2.22", "VIP2_MASK", "255.255.255.0", "VIP2_IF", "eth0",
         "VIP3_IP", "192.0.2.23", "VIP3_MASK", "255.255.252.0", "VIP3_IF", "eth1", "VIP4_IP",
         "192.0.2.30", "VIP4_MASK", "255.255.255.0", "VIP4_IF", "eth0", "VIP5_IP", "192.0.2.31",
         "VIP5_MASK", "255.255.254.0", "VIP5_IF", "eth2"};
      // The property name is the assertion message, so a failure shows which key differs.
      for (int i = 0; i < expected.length; i += 2)
         assertEquals(expected[i], expected[i + 1], m_props.getProperty(expected[i]));
      assertTrue(m_out.toString().contains(msg("Prkv", "1019", "255.255.0")));
      assertFalse(m_props.containsKey("VIP6_IP"));

      // at the end of the input each node takes the defaults
      System.setIn(new ByteArrayInputStream(new byte[0]));
      CRSDeconfig.checkConfig(m_props);
      // With no input, the third node, n2, falls back to its name plus -vip.
      assertEquals("n2-vip", m_props.getProperty("VIP3_IP"));
      assertEquals("255.255.255.0", m_props.getProperty("VIP3_MASK"));
      assertEquals("eth0", m_props.getProperty("VIP3_IF"));
   }

   /**
    * The timeout stops the test if the tool keeps waiting for an Enter that never ends its wait.
    */
   @Test(timeout = 60000)
   public void cleanConfigShowsCommandsUntilStacksAreGone() throws Exception
   {
      // A deletion log on each node, checked later to be fetched into the logs folder.
      write(new File(m_home, "cfgtoollogs/crsconfig/crsdelete_" + m_local + ".log"), "local");
      write(new File(m_stub, "nodes/n1" + m_home + "/cfgtoollogs/crsconfig/crsdelete_n1.log"), "n1");
      write(m_param, "ASM_DISK_GROUP=");
      m_props.setProperty("CLUSTER_NODES", m_local + ",n1");
      enterStopsStacks();
      // The summary holds one 1022 entry per node in either order, then 1017 last.
      List<?> summary = CRSDeconfig.cleanConfig(m_props);
      assertEquals(3, summary.size());
      assertTrue(summary.containsAll(Arrays.asList(msg("Prku", "1022", "n1"),
         msg("Prku", "1022", m_local))));
      assertEquals(msg("Prku", "1017"), summary.get(2));
      String out = m_out.toString();
      // The other node's command has no -lastnode; this node's, the last one, does.
      assertTrue(out.contains(msg("Prku", "1014", "n1") + "\n\n" + rootCmd("rootcrs.pl") + "\n"));
      assertTrue(out.contains(msg("Prku", "1014", m_local) + "\n\n" + rootCmd("rootcrs.pl")
         + " -lastnode\n"));
      assertTrue(out.contains(msg("Prku", "1028")));
      assertTrue(m_toolOnN1);
      assertEquals("n1", read(new File(m_logs, "crsdelete.log.n1")));
      assertEquals("local", read(new File(m_logs, "crsdelete.log." + m_local)));
      // The tool copy sent to n1 is removed once cleanup ends.
      assertFalse(new File(m_stub, "nodes/n1" + m_tool).exists());
      assertTrue(read(m_param).contains("CRS_STORAGE_OPTION=2"));

      // a node that is down is reported failed
      startStacks();
      m_props.setProperty("CLUSTER_NODES", m_local + ",n1,n2");
      enterStopsStacks();
      cleanConfigFails(N2_DOWN);

      // the input ends while the stacks still run: no Enter can come
      startStacks();
      System.setIn(new ByteArrayInputStream(new byte[0]));
      // The empty stream ends at the first read, so the stacks never stop and cleanup fails with
      // 1040.
      cleanConfigFails(msg("Prku", "1040"));
   }

   @Test
   public void cleanConfigOfHaHomeOnThisNodeOnly() throws Exception
   {
      m_props.setProperty("HOME_TYPE", "SIHA");
      Crs.setStack(m_local, "has");
      enterStopsStacks();
      // Only this node is handled, and message 1014 is printed for it alone.
      assertEquals(Arrays.asList(msg("Prku", "1034", m_local), msg("Prku", "1038")),
         CRSDeconfig.cleanConfig(m_props));
      assertTrue(m_out.toString().contains(msg("Prku", "1014", m_local) + "\n\n"
         + rootCmd("roothas.pl") + "\n"));
      assertFalse(m_out.toString().contains(msg("Prku", "1014", "n1")));

      // silent: the command goes to crsdc.run in the tool folder
      Crs.setStack(m_local, "has");
      m_props.setProperty("silent", "true");
      File run = new File(m_tool, "crsdc.run");
      try
      {
         CRSDeconfig.cleanConfig(m_props);
         fail();
      }
      catch (FatalException fe)
      {
         assertEquals(msg("Prku", "1037", m_tool + "/crsdc.run", m_tool + "/rootdeinstall.sh"),
            fe.getMessage());
         // The script takes the command as is and passes on its own arguments through $*.
         assertEquals("#!/bin/sh\n" + rootCmd("roothas.pl") + " $*\n", read(run));
      }
      finally
      {
         // Removed so that the later checks that no crsdc.run appears stay meaningful.
         run.delete();
      }

      // the check of the node fails (this node named n2, which is down): reported failed
      m_props.setProperty("LOCAL_NODE", "n2");
      // Failing the node check writes no script.
      cleanConfigFails(N2_DOWN);
      assertFalse(run.exists());
      m_props.remove("LOCAL_NODE");

      // a clean node: success, no command
      Crs.setStack(m_local, null);
      m_out.reset();
      // With no stack running, only the closing message remains and no command is printed.
      assertEquals(Arrays.asList(msg("Prku", "1038")), CRSDeconfig.cleanConfig(m_props));
      assertFalse(m_out.toString().contains("roothas.pl"));
      assertFalse(run.exists());

      // a cluster home after it: every node is checked, and n2 is down
      m_props.setProperty("HOME_TYPE", "CRS");
      cleanConfigFails(N2_DOWN);
   }

   /** Runs main in another JVM from the tool folder, with input fed once the tool waits. */
   private String main(boolean silent) throws Exception
   {
      // A separate JVM on this test's class path, with the stub folder and the hosts file setting
      // passed on and the home as the only argument.
      List<String> cmd = new ArrayList<String>(Arrays.asList(
         System.getProperty("java.home") + "/bin/java", "-cp",
         new File(CRSDeconfig.class.getProtectionDomain().getCodeSource().getLocation().toURI())
            .getPath(), "-Dcluster.stub.dir=" + m_stub, "-Djdk.net.hosts.file="
            + System.getProperty("jdk.net.hosts.file"), CRSDeconfig.class.getName(),
         m_home.getPath()));
      if (silent)
         cmd.add("-silent");
      // Stderr is merged in so one reader sees every line and the failure message shows all of it.
      Process p = new ProcessBuilder(cmd).directory(m_tool).redirectErrorStream(true).start();
      StringBuilder out = new StringBuilder();
      BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
      for (String line = r.readLine(); line != null; line = r.readLine())
      {
         out.append(line).append('\n');
         // Message 1028 is the prompt, so the stacks are stopped before the Enter is sent;
         // flushing is needed or the child keeps waiting.
         if (line.equals(msg("Prku", "1028")))
         {
            Crs.setStack(m_local, null);
            Crs.setStack("n1", null);
            p.getOutputStream().write('\n');
            p.getOutputStream().flush();
         }
      }
      // Fails with the full output when the tool exits non-zero.
      assertEquals(out.toString(), 0, p.waitFor());
      return out.toString();
   }

   @Test
   public void mainChecksAndCleansSilentlyOrAsking() throws Exception
   {
      new File(m_stub, "nodes/n1/etc/init.d/init.ohasd").delete();
      write(new File(m_home, "cfgtoollogs/crsconfig/crsdelete_" + m_local + ".log"), "local");
      File run = new File(m_tool, "crsdc.run");
      // Without m_props the child writes to fixed paths under /tmp, so stale copies are deleted
      // first.
      File saved = new File("/tmp/crsparams.saved"), log = new File("/tmp/crsdelete.log." + m_local);
      saved.delete();
      log.delete();
      File trace = new File("/tmp/crsdc.log");
      // An earlier line is seeded to prove the trace is overwritten, not appended to.
      write(trace, "a line of an earlier run\n");
      String out = main(true);
      String lines = read(trace);   // the check's trace starts afresh, the clean-up's follows it
      int check = lines.indexOf("CRS Home = " + m_home);
      assertFalse(lines, lines.contains("a line of an earlier run"));
      assertTrue(lines, check >= 0 && lines.indexOf("Asking user to run", check) > check);
      assertTrue(out, out.contains(msg("Prku", "1021", run.getPath(), m_tool + "/rootdeinstall.sh")));
      // In the silent run the param file is named relative to the tool folder.
      assertTrue(read(run).contains("rootcrs.pl -force  -delete -paramfile \"paramfile.crs\" $*"));
      // The script is also copied to n1 at the same path.
      assertTrue(new File(m_stub, "nodes/n1" + run).isFile());
      assertTrue(read(saved).contains("VIP2_MASK=\"255.255.255.0\""));

      out = main(false);
      assertTrue(out, out.contains(msg("Prku", "1014", "n1")));
      assertFalse(new File(m_stub, "nodes/n1" + m_tool).exists());
      // The interactive run fetched this node's deletion log into /tmp.
      assertEquals("local", read(log));

      // nothing left to do
      out = main(true);
      assertFalse(out, out.contains("rootcrs.pl"));
      assertFalse(run.exists());
   }
}
