package oracle.ops.mgmt.trace;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Debug trace of the management code. Silent until tracing is enabled and a destination is set
 * up; then each line goes to the trace file (and to the console where configured).
 */
public final class Trace
{
   private static boolean s_debug = false;
   private static boolean s_enabled = false;
   private static boolean s_stdout = false;
   private static boolean s_stderr = false;
   private static boolean s_timestamps = false;
   private static PrintWriter s_file = null;

   private Trace()
   {
   }

   public static synchronized void enableDebugTracing()
   {
      s_debug = true;
   }

   public static synchronized void traceEnabled(boolean enabled)
   {
      s_enabled = enabled;
   }

   /**
    * Sets where the trace goes: the console streams, whether each line carries a time stamp, and
    * the trace file when toFile is set, which is started afresh (enableLogging can append to it).
    * enable turns the trace on or off, as traceEnabled does.
    */
   public static synchronized void configure(boolean toStdout, boolean toStderr,
      boolean timestamps, boolean toFile, String file, boolean enable)
   {
      s_stdout = toStdout;
      s_stderr = toStderr;
      s_timestamps = timestamps;
      s_enabled = enable;
      if (toFile)
         enableLogging(file, false);
   }

   /** Sends the trace to file, appended or started afresh. */
   public static synchronized void enableLogging(String file, boolean append)
   {
      if (s_file != null)
         s_file.close();
      s_file = null;
      try
      {
         s_file = new PrintWriter(new FileWriter(file, append), true);
      }
      catch (IOException ioe)
      {
         System.err.println("Cannot open trace file " + file + ": " + ioe.getMessage());
      }
   }

   public static synchronized void out(String line)
   {
      if (!s_debug || !s_enabled)
         return;
      String text = s_timestamps
         ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + line
         : line;
      if (s_file != null)
         s_file.println(text);
      if (s_stdout)
         System.out.println(text);
      if (s_stderr)
         System.err.println(text);
   }

   public static void out(Throwable t)
   {
      StringWriter sw = new StringWriter();
      t.printStackTrace(new PrintWriter(sw));
      out(sw.toString());
   }
}
