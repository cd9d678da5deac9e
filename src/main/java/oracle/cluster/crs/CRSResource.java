package oracle.cluster.crs;

/** A resource registered with the cluster stack. */
public interface CRSResource
{
   String getName();
}
