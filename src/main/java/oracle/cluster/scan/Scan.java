package oracle.cluster.scan;

/** The cluster's single client access name (SCAN), served by the SCAN VIPs and listeners. */
public interface Scan
{
}
