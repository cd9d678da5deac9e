package oracle.cluster.impl.crs;

import java.io.IOException;

import clusterstub.Crs;
import clusterstub.Crs.CrsStubException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.RelocateException;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.util.NotRunningException;

/**
 * A running resource that the stack can move to another node. With force the running resources
 * that have a hard start dependency on it move along; without, they forbid the move.
 */
public class RelocatableImpl extends CRSResourceImpl
{
   RelocatableImpl(String name)
   {
      super(name);
   }

   /** Moves the resource to another node whose stack runs. */
   public void relocate(boolean force) throws NotRunningException, RelocateException
   {
      relocate(force, null, null);
   }

   public void relocateTo(boolean force, Node target) throws NotRunningException, RelocateException
   {
      relocate(force, null, target);
   }

   /** Moves the resource off source, where it must run. */
   public void relocate(Node source) throws NotRunningException, RelocateException
   {
      relocate(false, source, null);
   }

   public void relocate(Node source, Node target) throws NotRunningException, RelocateException
   {
      relocate(false, source, target);
   }

   private void relocate(boolean force, Node source, Node target)
      throws NotRunningException, RelocateException
   {
      try
      {
         if (!isRunning())
            throw new NotRunningException(PrCrMsgID.RES_NOT_RUNNING, getName());
         Crs.relocate(getName(), source == null ? null : source.getName(),
            target == null ? null : target.getName(), force);
      }
      catch (CRSException crex)
      {
         throw new RelocateException(crex);
      }
      catch (IOException | CrsStubException ex)
      {
         throw new RelocateException(PrCrMsgID.CRS_REQUEST_FAILED, ex, getName(), ex.getMessage());
      }
   }
}
