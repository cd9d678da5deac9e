package oracle.ops.mgmt.asm;

/** The ASM instance to create exists already. */
public class ASMInstanceExistException extends ASMInstanceException
{
   public ASMInstanceExistException(String instance, String node, String oracleHome,
      String message)
   {
      super(message);
   }
}
