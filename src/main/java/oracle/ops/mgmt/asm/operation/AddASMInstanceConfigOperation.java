package oracle.ops.mgmt.asm.operation;

import clusterstub.Ocr;
import oracle.ops.mgmt.cluster.Version;

/**
 * Stores an ASM instance's configuration under its key, owned by the caller: the Oracle home,
 * spfile, start mode, enabled flag and environment (NAME=value entries joined by commas).
 */
public class AddASMInstanceConfigOperation extends ASMOperation
{
   private final String[] m_values;

   public AddASMInstanceConfigOperation(String instance, String node, String oracleHome,
      String spfile, String mode, boolean enabled, String[] env, Version version)
   {
      super(instance, node, null, null);
      m_values = new String[] {ORACLE_HOME, oracleHome, SPFILE, spfile, START_MODE, mode, ENABLED,
         String.valueOf(enabled), ENV, env == null ? null : String.join(",", env)};
   }

   @Override
   Object call() throws Exception
   {
      Ocr.set(m_key, null);
      for (int i = 0; i < m_values.length; i += 2)
         Ocr.set(m_key + "." + m_values[i], m_values[i + 1]);
      return null;
   }
}
