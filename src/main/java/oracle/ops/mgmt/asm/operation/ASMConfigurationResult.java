package oracle.ops.mgmt.asm.operation;

import java.util.Map;

import oracle.ops.mgmt.asm.ASMLiterals;
import oracle.ops.mgmt.operation.OperationResult;

/** The outcome of an ASM configuration operation: what it read, or why it failed. */
public class ASMConfigurationResult extends OperationResult
{
   private final Object m_result;

   public ASMConfigurationResult(Object result, Exception failure)
   {
      super(failure);
      m_result = result;
   }

   public Object getResult()
   {
      return m_result;
   }

   /** Of a configuration read: whether the instance is enabled. */
   public boolean isEnabled()
   {
      return "true".equals(((Map<?, ?>) m_result).get(ASMLiterals.ENABLED));
   }

   public String getError()
   {
      return getException().getMessage();
   }
}
