package oracle.ops.mgmt.asm;

/** The ASM instance runs, and the request needs it stopped; the message is set after. */
public class ASMInstanceRunningException extends ASMInstanceException
{
   public ASMInstanceRunningException(String instance, String node, String oracleHome)
   {
      super("ASM instance " + instance + " is running on node " + node);
   }
}
