package oracle.ops.mgmt.asm.operation;

import oracle.ops.mgmt.cluster.Version;

/** Sets whether an ASM instance is enabled. */
public class ASMInstanceEnableDisableOperation extends ASMOperation
{
   public ASMInstanceEnableDisableOperation(String instance, String node, boolean enabled,
      Version version)
   {
      super(instance, node, ENABLED, String.valueOf(enabled));
   }
}
