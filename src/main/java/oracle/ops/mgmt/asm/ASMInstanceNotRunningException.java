package oracle.ops.mgmt.asm;

/** The ASM instance is stopped, and the request needs it running; the message is set after. */
public class ASMInstanceNotRunningException extends ASMInstanceException
{
   public ASMInstanceNotRunningException(String instance, String node, String oracleHome)
   {
      super("ASM instance " + instance + " is not running on node " + node);
   }
}
