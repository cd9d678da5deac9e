package oracle.cluster.impl.crs;

/** What the cluster stack registers. */
public final class CRSEntity
{
   public enum Type
   {
      Resource, ResourceType
   }

   private CRSEntity()
   {
   }
}
