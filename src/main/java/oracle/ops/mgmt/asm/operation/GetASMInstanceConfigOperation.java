/*
 * Reads the fields under the instance's key, ASM.<node>.<instance>, as a map; ASMOperation.run
 * returns that map, or the failure, in an ASMConfigurationResult.
 */
package oracle.ops.mgmt.asm.operation;

import java.util.Map;

import clusterstub.Ocr;
import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.cluster.Version;

/** Reads an ASM instance's configuration; the result maps each field to its value. */
public class GetASMInstanceConfigOperation extends ASMOperation
{
   public GetASMInstanceConfigOperation(String instance, String node, Version version)
   {
      super(instance, node, null, null);
   }

   @Override
   Object call() throws Exception
   {
      Map<String, String> config = Ocr.values(m_key);
      // An empty map means the key holds no configuration, so the result carries an
      // ASMConfigurationException instead of an empty map.
      if (config.isEmpty())
         throw new ASMConfigurationException("no configuration under the OCR key " + m_key);
      return config;
   }
}
