package oracle.ops.mgmt.operation.ha;

import java.util.Map;

import clusterstub.Crs;
import oracle.ops.mgmt.cluster.Version;

/**
 * Registers the resource from the profile HAProfileOperation made, owned by the caller; with
 * update, sets the profile's attributes on the registered resource.
 */
public class HARegisterOperation extends HAOperation
{
   private final boolean m_update;

   public HARegisterOperation(String resource, Version version) throws HAOperationException
   {
      this(resource, false, version);
   }

   public HARegisterOperation(String resource, boolean update, Version version)
      throws HAOperationException
   {
      super(resource);
      m_update = update;
   }

   @Override
   protected String[] call() throws Exception
   {
      Map<String, String> profile = HAProfileOperation.s_profiles.remove(m_resource);
      if (profile == null)
         throw new HAOperationException("no profile made for resource " + m_resource);
      if (m_update)
         Crs.update(m_resource, profile);
      else
         Crs.register(m_resource, profile, System.getProperty("user.name"));
      return new String[0];
   }
}
