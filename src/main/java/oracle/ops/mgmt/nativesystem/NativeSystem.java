package oracle.ops.mgmt.nativesystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import clusterstub.Nodes;
import clusterstub.StubDir;
import oracle.ops.mgmt.cluster.RemoteDirException;
import oracle.ops.mgmt.command.CommandResult;

/**
 * Files and processes on the cluster's nodes. The work is done with this machine's files and
 * processes; where a path or a process is on another node, the nodes stand-in says where it is.
 * The String results are decoded by NativeResult and CommandResult.
 */
public class NativeSystem
{
   public boolean isUnixSystem()
   {
      return File.separatorChar == '/';
   }

   /** Runs cmd with args on node; returns the encoded outcome and output. */
   public String runCmd(String cmd, String[] args, String[] env, String node)
   {
      List<String> output = new ArrayList<String>();
      return encode(run(cmd, args, env, null, node, output), output);
   }

   public void runRemoteExecCmd(String cmd, String[] args, String[] env, CommandResult result,
      boolean chkException)
   {
      runRemoteExecCmd(cmd, args, env, null, Nodes.LOCAL, result, chkException);
   }

   public void runRemoteExecCmd(String cmd, String[] args, String[] env, String node,
      CommandResult result, boolean chkException)
   {
      runRemoteExecCmd(cmd, args, env, null, node, result, chkException);
   }

   public void runRemoteExecCmd(String cmd, String[] args, String[] env, String[] stdin,
      CommandResult result, boolean chkException)
   {
      runRemoteExecCmd(cmd, args, env, stdin, Nodes.LOCAL, result, chkException);
   }

   /**
    * Runs cmd on node, feeding it the stdin lines, and puts the outcome and output into result;
    * with chkException a failure also leaves a NativeException there.
    */
   public void runRemoteExecCmd(String cmd, String[] args, String[] env, String[] stdin,
      String node, CommandResult result, boolean chkException)
   {
      List<String> output = new ArrayList<String>();
      boolean ok = run(cmd, args, env, stdin, node, output);
      result.setStatus(ok);
      result.setResultString(output.toArray(new String[0]));
      if (!ok)
      {
         result.setOSString(String.join("\n", output));
         if (chkException)
            result.setException(new NativeException("Command " + cmd + " failed on node " + node
               + ": " + String.join("\n", output)));
      }
   }

   /** Only a platform whose nodes are reached through a remote exec service needs one. */
   public boolean isRemoteExecServerNeeded()
   {
      return !isUnixSystem();
   }

   /** Installs the remote exec service: the files of the local folder srcLoc go to destLoc on node. */
   public void startRemoteExecServer(String node, String srcLoc, String destLoc)
      throws NativeException
   {
      if (!new NativeResult(createDir(node, destLoc)).getStatus())
         throw new NativeException("Cannot create " + destLoc + " on node " + node);
      File[] files = new File(srcLoc).listFiles(File::isFile);
      if (files == null)
         throw new NativeException("Cannot read the remote exec service folder " + srcLoc);
      for (File file : files)
      {
         String copied = copyFile(Nodes.LOCAL, file.getPath(), node,
            destLoc + File.separator + file.getName());
         if (!new NativeResult(copied).getStatus())
            throw new NativeException(new NativeResult(copied).getOSString());
      }
   }

   public void startRemoteExecServer(String srcLoc, String destLoc) throws NativeException
   {
      startRemoteExecServer(Nodes.LOCAL, srcLoc, destLoc);
   }

   /** Whether path is on node: a file for type 2, a folder for the other types. */
   public boolean pathExists(String node, String path, int type) throws RemoteDirException
   {
      if (!Nodes.isAlive(node))
         throw new RemoteDirException("Node " + node + " is not reachable");
      File file = Nodes.path(node, path);
      return type == 2 ? file.isFile() : file.isDirectory();
   }

   public String createDir(String node, String path)
   {
      if (!Nodes.isAlive(node))
         return unreachable(node);
      File dir = Nodes.path(node, path);
      dir.mkdirs();
      return dir.isDirectory() ? "0" : encode(false, List.of("Cannot create " + path + " on " + node));
   }

   /** Creates path and its missing parents on node; path itself is made readable and searchable
    *  by all. */
   public String createDirWithModeRecurse(String node, String path)
   {
      String created = createDir(node, path);
      if (new NativeResult(created).getStatus())
      {
         File dir = Nodes.path(node, path);
         dir.setReadable(true, false);
         dir.setExecutable(true, false);
      }
      return created;
   }

   /** Removes path and all below it on node; a path that is not there is already removed. */
   public String removeDirRecurse(String node, String path)
   {
      if (!Nodes.isAlive(node))
         return unreachable(node);
      File dir = Nodes.path(node, path);
      if (dir.exists())
      {
         try (Stream<java.nio.file.Path> walk = Files.walk(dir.toPath()))
         {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
         }
         catch (IOException ioe)
         {
            return encode(false, List.of(ioe.toString()));
         }
      }
      return dir.exists() ? encode(false, List.of("Cannot remove " + path + " on " + node)) : "0";
   }

   /** Copies file src of srcNode to dst on dstNode, keeping its permissions. */
   public String copyFile(String srcNode, String src, String dstNode, String dst)
   {
      if (!Nodes.isAlive(srcNode))
         return unreachable(srcNode);
      if (!Nodes.isAlive(dstNode))
         return unreachable(dstNode);
      try
      {
         Files.copy(Nodes.path(srcNode, src).toPath(), Nodes.path(dstNode, dst).toPath(),
            StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
         return "0";
      }
      catch (IOException ioe)
      {
         return encode(false, List.of("Cannot copy " + srcNode + ":" + src + " to " + dstNode
            + ":" + dst + ": " + ioe));
      }
   }

   /** The text form of an outcome, as CommandResult reads it. */
   protected static String encode(boolean ok, List<String> lines)
   {
      StringBuilder sb = new StringBuilder(ok ? "0" : "1");
      for (String line : lines)
         sb.append('\n').append(line);
      return sb.toString();
   }

   private static String unreachable(String node)
   {
      return encode(false, List.of("Node " + node + " is not reachable"));
   }

   /** Runs the process, collecting its merged output; true when it exits with 0. */
   private boolean run(String cmd, String[] args, String[] env, String[] stdin, String node,
      List<String> output)
   {
      if (!Nodes.isAlive(node))
      {
         output.add("Node " + node + " is not reachable");
         return false;
      }
      List<String> command = new ArrayList<String>();
      command.add(Nodes.program(node, cmd));
      if (args != null)
         command.addAll(Arrays.asList(args));
      ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true);
      // the stand-in programs find the stand-in cluster folder there
      pb.environment().put("CLUSTER_STUB_DIR", StubDir.dir().getPath());
      for (int i = 0; env != null && i < env.length; i++)
      {
         int eq = env[i].indexOf('=');
         if (eq > 0)
            pb.environment().put(env[i].substring(0, eq), env[i].substring(eq + 1));
      }
      try
      {
         Process process = pb.start();
         try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8))
         {
            for (int i = 0; stdin != null && i < stdin.length; i++)
               in.write(stdin[i] + "\n");
         }
         catch (IOException ioe)
         {
            // a process that does not read its input
         }
         try (BufferedReader out = new BufferedReader(
            new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)))
         {
            for (String line = out.readLine(); line != null; line = out.readLine())
               output.add(line);
         }
         return process.waitFor() == 0;
      }
      catch (IOException ioe)
      {
         output.add(ioe.getMessage());
         return false;
      }
      catch (InterruptedException ie)
      {
         Thread.currentThread().interrupt();
         output.add("interrupted");
         return false;
      }
   }
}
