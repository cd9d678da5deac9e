package oracle.ops.mgmt.asm.operation;

/** Where ASM configuration sits in the OCR: instance I of node N under the key ASM.N.I. */
public class ASMTreeDefinition
{
   public String getASMInstanceKey(String instance, String node)
   {
      return "ASM." + node + "." + instance;
   }
}
