package oracle.ops.mgmt.operation.ha;

import clusterstub.Crs;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Credentials;

/** Stops the resource; the mode and credentials are not passed on to the stack. */
public class HAStopOperation extends HAOperation
{
   public HAStopOperation(String resource, String mode, Credentials creds, Version version)
      throws HAOperationException
   {
      super(resource);
   }

   @Override
   protected String[] call() throws Exception
   {
      Crs.stop(m_resource);
      return new String[0];
   }
}
