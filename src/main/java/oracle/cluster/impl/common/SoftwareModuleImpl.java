package oracle.cluster.impl.common;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.NotExistsException;

/** A module of the cluster: the resource ora.&lt;user-assigned name&gt;.&lt;kind&gt;. */
public class SoftwareModuleImpl
{
   protected String m_name;
   protected String m_displayName;
   protected CRSResourceImpl m_crsResource;

   protected SoftwareModuleImpl()
   {
   }

   /** The module of the resource resName. */
   protected SoftwareModuleImpl(String resName)
   {
      m_name = resName;
      String[] parts = resName.split("\\.");
      m_displayName = parts.length == 3 ? parts[1] : resName;
      m_crsResource = new CRSResourceImpl(resName);
   }

   /** The resource's name. */
   public String getName()
   {
      return m_name;
   }

   public String getUserAssignedName()
   {
      return m_displayName;
   }

   /** The module's resource; NotExistsException when it is not registered. */
   public CRSResource crsResource() throws NotExistsException, SoftwareModuleException
   {
      CRSFactoryImpl crs = CRSFactoryImpl.getInstance();
      return crs.get(crs.create(ResourceType.ClusterResource.NAME.name(), m_name));
   }

   /** Unregisters the resource; a running one only with force, which stops it first. */
   public void remove(boolean force) throws AlreadyRunningException, SoftwareModuleException
   {
      try
      {
         CRSResourceImpl res = (CRSResourceImpl)crsResource();
         if (res.isRunning())
         {
            if (!force)
               throw new AlreadyRunningException(PrCrMsgID.RES_RUNNING, m_name);
            res.stop();
         }
         res.unregister();
      }
      catch (NotExistsException nex)
      {
         throw new SoftwareModuleException(nex);
      }
   }
}
