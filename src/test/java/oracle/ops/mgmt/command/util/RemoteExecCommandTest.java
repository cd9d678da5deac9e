/*
 * Checks RemoteExecCommand against stub node n1, whose file system is the folder nodes/n1, so a
 * node path such as /opt/tool maps to nodes/n1/opt/tool. setUp writes a source script that prints
 * "ran" and its first argument, then copies its standard input. A command whose file is missing on
 * the node is expected to get the listed files copied from the source folder and be run again.
 * Results are read from NativeResult and from the files left on the node.
 */
package oracle.ops.mgmt.command.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oracle.ops.mgmt.nativesystem.NativeResult;

public class RemoteExecCommandTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private File m_src;
   private File m_n1;

   @Before
   public void setUp() throws Exception
   {
      System.setProperty("cluster.stub.dir", tmp.getRoot().getPath());
      m_n1 = tmp.newFolder("nodes", "n1");
      m_src = tmp.newFolder("src");
      File script = new File(m_src, "run.sh");
      // Because of this script, the result lines show the first argument followed by any input
      // lines.
      Files.write(script.toPath(), Arrays.asList("#!/bin/sh", "echo \"ran $1\"", "cat"));
      script.setExecutable(true);
   }

   @After
   public void tearDown()
   {
      System.clearProperty("cluster.stub.dir");
   }

   @Test
   public void copiesTheFilesToTheNodeAndRunsAgain()
   {
      NativeResult result = new NativeResult();
      RemoteExecCommand cmd = new RemoteExecCommand("/opt/tool/run.sh", new String[] {"x"}, null,
         "n1", new String[] {"run.sh"}, m_src.getPath(), "/opt/tool", result);
      // run.sh is not on n1 at first, so execute copies it into opt/tool, marks it executable and
      // runs it again, giving the one line "ran x".
      assertTrue(cmd.execute());
      assertTrue(new File(m_n1, "opt/tool/run.sh").canExecute());
      assertArrayEquals(new String[] {"ran x"}, result.getResultString());

      // With sub directory "sub", the copy goes into /opt/tool/sub, and the stale entry there is
      // expected to be gone afterwards, leaving only run.sh.
      new File(m_n1, "opt/tool/sub").mkdirs();
      assertTrue(new File(m_n1, "opt/tool/sub/stale").mkdir());
      cmd = new RemoteExecCommand("/opt/tool/sub/run.sh", null, null, "n1",
         new String[] {"run.sh"}, m_src.getPath(), "/opt/tool", result);
      cmd.setSubDirAndGroup("sub", "dba");
      assertTrue(cmd.execute());
      assertEquals(Arrays.asList("run.sh"), Arrays.asList(new File(m_n1, "opt/tool/sub").list()));
   }

   @Test
   public void runsLocallyWithStdin() throws Exception
   {
      File dest = new File(tmp.getRoot(), "local");
      NativeResult result = new NativeResult();
      RemoteExecCommand cmd = new RemoteExecCommand(dest + "/run.sh", new String[] {"y"}, null,
         new String[] {"line one", "line two"}, "n1", new String[] {"run.sh"}, m_src.getPath(),
         dest.getPath(), result);
      // Run locally, the script executes at the local destination with the two input lines as
      // standard input, and nothing is created under the node's folder.
      cmd.setLocalExecution(true);
      assertTrue(cmd.execute());
      assertArrayEquals(new String[] {"ran y", "line one", "line two"}, result.getResultString());
      assertFalse(new File(m_n1, dest.getPath()).exists());

      cmd = new RemoteExecCommand(dest + "/run.sh", null, null, "n1", true,
         new String[] {"run.sh"}, m_src.getPath(), dest.getPath());
      // After the local copy is deleted, execute is expected to put run.sh back into the
      // destination folder.
      new File(dest, "run.sh").delete();
      assertTrue(cmd.execute());
      assertTrue(new File(dest, "run.sh").isFile());
   }

   @Test
   public void refusesTooManyOrTooLongArguments()
   {
      char[] longArg = new char[257];
      Arrays.fill(longArg, 'a');
      // 33 arguments, or one argument of 257 characters, make execute return false before any file
      // reaches the node.
      String[][] argSets = {new String[33], {new String(longArg)}};
      Arrays.fill(argSets[0], "a");
      for (String[] args : argSets)
      {
         RemoteExecCommand cmd = new RemoteExecCommand("/opt/tool/run.sh", args, null, "n1",
            new String[] {"run.sh"}, m_src.getPath(), "/opt/tool", new NativeResult());
         assertFalse(cmd.execute());
         assertFalse(new File(m_n1, "opt").exists());
      }
   }

   @Test
   public void failsWhenTheRetryFailsOrAFileCannotBeCopied()
   {
      NativeResult result = new NativeResult();
      // other.sh is not among the files copied, so the retry still fails and the result status is
      // false.
      RemoteExecCommand cmd = new RemoteExecCommand("/opt/tool/other.sh", null, null, "n1",
         new String[] {"run.sh"}, m_src.getPath(), "/opt/tool", result);
      assertFalse(cmd.execute());
      assertFalse(result.getStatus());

      result = new NativeResult();
      // missing.sh is not in the source folder, so the copy fails and nothing is left in opt/tool2
      // on the node.
      cmd = new RemoteExecCommand("/opt/tool2/run.sh", null, null, "n1",
         new String[] {"missing.sh"}, m_src.getPath(), "/opt/tool2", result);
      assertFalse(cmd.execute());
      assertFalse(result.getStatus());
      assertFalse(new File(m_n1, "opt/tool2/missing.sh").exists());
   }
}
