/*
 * Unregisters the named resource with Crs.unregister, passing on the force flag fixed at
 * construction, and returns no output lines; the version argument is not kept.
 */
package oracle.ops.mgmt.operation.ha;

import clusterstub.Crs;
import oracle.ops.mgmt.cluster.Version;

/** Unregisters the resource; a running one only with force. */
public class HAUnregisterOperation extends HAOperation
{
   private final boolean m_force;

   public HAUnregisterOperation(String resource, Version version, boolean force)
      throws HAOperationException
   {
      super(resource);
      m_force = force;
   }

   @Override
   protected String[] call() throws Exception
   {
      Crs.unregister(m_resource, m_force);
      return new String[0];
   }
}
