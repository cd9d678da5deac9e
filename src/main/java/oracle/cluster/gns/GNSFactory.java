package oracle.cluster.gns;

import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.NotExistsException;

/** Gives the cluster's GNS, which runs as the resource ora.gns. */
public class GNSFactory
{
   private static final String GNS_RESOURCE = "ora.gns";
   private static final GNSFactory s_instance = new GNSFactory();

   private GNSFactory()
   {
   }

   public static GNSFactory getInstance()
   {
      return s_instance;
   }

   /** The GNS; NotExistsException when its resource is not registered. */
   public GNS getGNS() throws NotExistsException
   {
      if (!CRSFactoryImpl.getInstance().isRegistered(GNS_RESOURCE, CRSEntity.Type.Resource))
         throw new NotExistsException(PrCrMsgID.RES_NOT_EXISTS, GNS_RESOURCE);
      return new GNS();
   }
}
