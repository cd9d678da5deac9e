/*
 * Reads a database's values from the OCR under DATABASE.<name> and wraps them in a
 * ParallelServerConfig, turning a read error or an empty result into ConfigurationException.
 */
package oracle.ops.mgmt.database;

import java.io.IOException;
import java.util.Map;

import clusterstub.Ocr;

/** A cluster database, configured in the OCR under the key DATABASE.&lt;name&gt;. */
public class ParallelServer
{
   private final String m_name;

   public ParallelServer(String name)
   {
      m_name = name;
   }

   public ParallelServerConfig getConfiguration() throws ConfigurationException
   {
      Map<String, String> values;
      try
      {
         values = Ocr.values("DATABASE." + m_name);
      }
      catch (IOException e)
      {
         throw new ConfigurationException("cannot read the OCR: " + e);
      }
      // An empty value set is reported as an unconfigured database, so callers never receive an
      // empty configuration.
      if (values.isEmpty())
         throw new ConfigurationException("database " + m_name + " is not configured");
      return new ParallelServerConfig(m_name, values);
   }
}
