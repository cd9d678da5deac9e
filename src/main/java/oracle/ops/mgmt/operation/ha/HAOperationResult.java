package oracle.ops.mgmt.operation.ha;

import oracle.ops.mgmt.operation.OperationResult;

/** The outcome of an HAOperation: its status and the lines it put out (on failure, why). */
public class HAOperationResult extends OperationResult
{
   private final String[] m_output;

   public HAOperationResult(String[] output, Exception failure)
   {
      super(failure);
      m_output = output;
   }

   public String[] getOutput()
   {
      return m_output;
   }

   public String getOutputAll()
   {
      return String.join(System.lineSeparator(), m_output);
   }
}
