package oracle.ops.mgmt.operation.ha;

import clusterstub.Crs;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Credentials;

/**
 * Starts the resource on the node of its profile. The stack starts it as registered: the mode,
 * parameter file and credentials are not passed on.
 */
public class HAStartOperation extends HAOperation
{
   public HAStartOperation(String resource, String mode, String paramFile, Credentials creds,
      Version version) throws HAOperationException
   {
      super(resource);
   }

   @Override
   protected String[] call() throws Exception
   {
      Crs.start(m_resource, Crs.attributes(m_resource).get("NODE"));
      return new String[0];
   }
}
