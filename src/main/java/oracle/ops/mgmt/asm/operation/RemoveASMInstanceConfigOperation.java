package oracle.ops.mgmt.asm.operation;

import clusterstub.Ocr;
import oracle.ops.mgmt.cluster.Version;

/** Removes an ASM instance's configuration: its key and all under it. */
public class RemoveASMInstanceConfigOperation extends ASMOperation
{
   public RemoveASMInstanceConfigOperation(String instance, String node, Version version)
   {
      super(instance, node, null, null);
   }

   @Override
   Object call() throws Exception
   {
      Ocr.delete(m_key);
      return null;
   }
}
