package oracle.ops.mgmt.asm.operation;

import oracle.ops.mgmt.cluster.Version;

/** Sets an ASM instance's server parameter file. */
public class ASMInstanceSPFileOperation extends ASMOperation
{
   public ASMInstanceSPFileOperation(String instance, String node, String spfile, Version version)
   {
      super(instance, node, SPFILE, spfile);
   }
}
