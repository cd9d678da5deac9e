package oracle.ops.mgmt.operation;

/** The outcome of an Operation: status 0 when it succeeded, else the failure. */
public class OperationResult
{
   private final Exception m_failure;

   public OperationResult(Exception failure)
   {
      m_failure = failure;
   }

   public int getStatus()
   {
      return m_failure == null ? 0 : 1;
   }

   public Exception getException()
   {
      return m_failure;
   }
}
