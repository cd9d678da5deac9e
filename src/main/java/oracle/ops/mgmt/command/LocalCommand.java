package oracle.ops.mgmt.command;

import oracle.ops.mgmt.operation.Operation;
import oracle.ops.mgmt.operation.OperationResult;

/** A command that runs an Operation on this node and keeps its result. */
public class LocalCommand extends Command
{
   private final Operation m_operation;
   private OperationResult m_result;

   public LocalCommand(Operation operation)
   {
      m_operation = operation;
   }

   @Override
   public boolean execute()
   {
      m_result = m_operation.run();
      getStatusLogger().log(this, String.valueOf(m_result.getStatus()));
      return m_result.getStatus() == 0;
   }

   public OperationResult getOperationResult()
   {
      return m_result;
   }
}
