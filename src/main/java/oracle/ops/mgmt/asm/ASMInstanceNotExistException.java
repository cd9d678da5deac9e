package oracle.ops.mgmt.asm;

/** The ASM instance is not configured. */
public class ASMInstanceNotExistException extends ASMInstanceException
{
   public ASMInstanceNotExistException(String instance, String message)
   {
      super(message);
   }
}
