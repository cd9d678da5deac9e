package oracle.ops.mgmt.operation.ha;

import oracle.ops.mgmt.operation.Operation;
import oracle.ops.mgmt.operation.OperationResult;

/** An operation on one resource of the cluster stack: one request to it. */
public abstract class HAOperation extends Operation
{
   protected final String m_resource;

   protected HAOperation(String resource) throws HAOperationException
   {
      if (resource == null || resource.isEmpty())
         throw new HAOperationException("no resource name given");
      m_resource = resource;
   }

   /** Does the request; the lines it puts out. */
   protected abstract String[] call() throws Exception;

   @Override
   public OperationResult run()
   {
      try
      {
         return new HAOperationResult(call(), null);
      }
      catch (Exception e)
      {
         return new HAOperationResult(new String[] {e.getMessage()}, e);
      }
   }
}
