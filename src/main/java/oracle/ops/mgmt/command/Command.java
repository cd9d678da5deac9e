package oracle.ops.mgmt.command;

import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.trace.Trace;

/** A command run through the platform's NativeSystem, with its result. */
public abstract class Command
{
   /** Records a command's status once it has run. */
   public static class StatusLogger
   {
      public void log(Command command, String status)
      {
         Trace.out(command.getClass().getSimpleName() + " on node " + command.getNode()
            + " finished with status " + status);
      }
   }

   private static final StatusLogger s_statusLogger = new StatusLogger();

   protected NativeSystem nativeSystem = new SystemFactory().CreateSystem();
   protected CommandResult commandResult;

   public abstract boolean execute();

   /** The node the command runs on. */
   public String getNode()
   {
      return "localnode";
   }

   public StatusLogger getStatusLogger()
   {
      return s_statusLogger;
   }
}
