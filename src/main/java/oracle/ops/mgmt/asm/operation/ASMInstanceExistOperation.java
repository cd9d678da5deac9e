package oracle.ops.mgmt.asm.operation;

import clusterstub.Ocr;
import oracle.ops.mgmt.cluster.Version;

/** Whether the ASM instance's key is in the OCR; the result is a Boolean. */
public class ASMInstanceExistOperation extends ASMOperation
{
   public ASMInstanceExistOperation(String instance, String node, Version version)
   {
      super(instance, node, null, null);
   }

   @Override
   Object call() throws Exception
   {
      return Boolean.valueOf(Ocr.owner(m_key) != null);
   }
}
