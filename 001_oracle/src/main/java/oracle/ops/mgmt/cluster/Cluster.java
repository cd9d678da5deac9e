package oracle.ops.mgmt.cluster;

/** What is known of the cluster as a whole. */
public class Cluster
{
}
