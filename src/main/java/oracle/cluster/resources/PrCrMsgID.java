/*
 * Each id is passed with its format arguments to an exception constructor, such as
 * ScanVIPException in the SCAN listener lookup, which builds the message from it.
 */
package oracle.cluster.resources;

/** Message ids of the cluster stack's resources and node applications (texts in PrCr). */
public interface PrCrMsgID
{
   String RES_NOT_EXISTS = "PrCr-1001";
   String RES_ALREADY_EXISTS = "PrCr-1002";
   String RES_ATTR_NAME_INVALID = "PrCr-1003";
   /**
    * Raised for a SCAN listener whose start dependencies name no SCAN VIP; its arguments are the
    * attribute name and its value.
    */
   String RES_ATTR_VALUE_INVALID = "PrCr-1004";
   String RES_ADD_FAILED = "PrCr-1005";
   String RES_MODIFY_FAILED = "PrCr-1006";
   String RES_LOOKUP_FAILED = "PrCr-1007";
   String RES_RUNNING = "PrCr-1008";
   String RES_NOT_RUNNING = "PrCr-1009";
   String CRS_REQUEST_FAILED = "PrCr-1010";
   String USER_NOT_ROOT = "PrCr-1011";
   String RES_NO_NETWORK = "PrCr-1012";
   String NO_NETWORKS = "PrCr-1013";
   String NO_NETWORK_ADAPTERS = "PrCr-1014";
   String GNS_NAME_NOT_FOUND = "PrCr-1015";
   String DHCP_NO_LEASE = "PrCr-1016";
}
