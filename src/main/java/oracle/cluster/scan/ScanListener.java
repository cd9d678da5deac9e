package oracle.cluster.scan;

/** A SCAN listener: a resource that listens on one SCAN VIP. */
public interface ScanListener
{
   /** The listener's resource name. */
   String getName();

   /** The SCAN VIP the listener depends on. */
   ScanVIP vip() throws ScanVIPException;
}
