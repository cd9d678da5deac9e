package oracle.ops.mgmt.asm.operation;

import clusterstub.Ocr;
import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.asm.ASMLiterals;
import oracle.ops.mgmt.operation.Operation;
import oracle.ops.mgmt.operation.OperationResult;

/**
 * An operation on an ASM instance's configuration under its key in the OCR; unless a subclass
 * does more, it sets one field of it.
 */
abstract class ASMOperation extends Operation implements ASMLiterals
{
   protected final String m_key;
   private final String m_field;
   private final String m_value;

   ASMOperation(String instance, String node, String field, String value)
   {
      m_key = new ASMTreeDefinition().getASMInstanceKey(instance, node);
      m_field = field;
      m_value = value;
   }

   /** Does the work; what it read. */
   Object call() throws Exception
   {
      Ocr.set(m_key + "." + m_field, m_value);
      return null;
   }

   @Override
   public OperationResult run()
   {
      try
      {
         return new ASMConfigurationResult(call(), null);
      }
      catch (ASMConfigurationException e)
      {
         return new ASMConfigurationResult(null, e);
      }
      catch (Exception e)
      {
         return new ASMConfigurationResult(null,
            new ASMConfigurationException("OCR access failed: " + e));
      }
   }
}
