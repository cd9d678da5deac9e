package oracle.cluster.gns;

import java.io.IOException;

import clusterstub.Gns;
import oracle.cluster.resources.PrCrMsgID;
import oracle.ops.mgmt.has.VIPNotFoundException;

/** The cluster's GNS name server. */
public class GNS
{
   GNS()
   {
   }

   /** Deletes name from the names the GNS serves. */
   public void deleteName(String name) throws GNSException, VIPNotFoundException
   {
      try
      {
         if (!Gns.deleteName(name))
            throw new VIPNotFoundException(PrCrMsgID.GNS_NAME_NOT_FOUND, name);
      }
      catch (IOException ioe)
      {
         throw new GNSException(ioe);
      }
   }
}
