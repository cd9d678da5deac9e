/*
 * Uses ASMOperation's default call, which sets the key ASM.<node>.<instance>.ORACLE_HOME, for
 * example ASM.n1.+ASM1.ORACLE_HOME, to the given home.
 */
package oracle.ops.mgmt.asm.operation;

import oracle.ops.mgmt.cluster.Version;

/** Sets an ASM instance's Oracle home. */
public class SetASMInstanceOraHomeOperation extends ASMOperation
{
   public SetASMInstanceOraHomeOperation(String instance, String node, String oracleHome,
      Version version)
   {
      super(instance, node, ORACLE_HOME, oracleHome);
   }
}
