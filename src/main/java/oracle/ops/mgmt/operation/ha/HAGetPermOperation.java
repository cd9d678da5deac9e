package oracle.ops.mgmt.operation.ha;

import clusterstub.Crs;
import oracle.ops.mgmt.cluster.Version;

/** Reads who owns the resource. */
public class HAGetPermOperation extends HAOperation
{
   private String m_user;

   public HAGetPermOperation(String resource, Version version) throws HAOperationException
   {
      super(resource);
   }

   @Override
   protected String[] call() throws Exception
   {
      m_user = Crs.attributes(m_resource).get("OWNER");
      return new String[] {m_user};
   }

   /** The owner, once the operation has run. */
   public String getUserName()
   {
      return m_user;
   }
}
