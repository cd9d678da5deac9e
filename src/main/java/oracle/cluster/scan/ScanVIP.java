package oracle.cluster.scan;

import oracle.cluster.crs.CRSResource;
import oracle.cluster.crs.RelocateException;
import oracle.cluster.nodeapps.Network;
import oracle.cluster.server.Node;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.util.NotRunningException;

/** A virtual address of the SCAN: the resource ora.scan&lt;n&gt;.vip, moved between nodes. */
public interface ScanVIP
{
   /** The resource's name. */
   String getName();

   Network network() throws ScanVIPException;

   CRSResource crsResource() throws NotExistsException, ScanVIPException;

   /** Moves the running VIP to another node. */
   void relocate() throws NotRunningException, RelocateException;

   /** Moves the VIP off source, where it must run. */
   void relocate(Node source) throws NotRunningException, RelocateException;

   void relocateTo(Node target) throws NotRunningException, RelocateException;

   void relocate(Node source, Node target) throws NotRunningException, RelocateException;
}
