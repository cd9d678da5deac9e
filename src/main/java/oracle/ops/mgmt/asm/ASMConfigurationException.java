package oracle.ops.mgmt.asm;

/** An ASM instance's configuration in the OCR that cannot be read or written. */
public class ASMConfigurationException extends Exception
{
   public ASMConfigurationException(String message)
   {
      super(message);
   }
}
