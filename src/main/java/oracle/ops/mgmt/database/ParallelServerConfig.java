package oracle.ops.mgmt.database;

import java.util.Map;

/**
 * A database's configuration as the OCR holds it under DATABASE.&lt;name&gt;: ORACLE_HOME, and
 * INSTANCES.&lt;instance&gt; the node of each instance.
 */
public class ParallelServerConfig
{
   private final String m_name;
   private final Map<String, String> m_values;

   ParallelServerConfig(String name, Map<String, String> values)
   {
      m_name = name;
      m_values = values;
   }

   public String getName()
   {
      return m_name;
   }

   public String getOracleHome()
   {
      return m_values.get("ORACLE_HOME");
   }

   /** The node of instance; null for an instance the database does not have. */
   public String getNode(String instance)
   {
      return m_values.get("INSTANCES." + instance);
   }
}
