/*
 * Singleton entry point for the SCAN VIP and SCAN listener resources. It builds each ScanVIPImpl
 * from a NAME attribute that carries the resource name. Registration, lookup and network changes
 * are left to that object. Lists come from the stack by resource type, and stack failures are
 * wrapped in the SCAN exception types.
 */
package oracle.cluster.impl.scan;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.nodeapps.Network;
import oracle.cluster.scan.ScanException;
import oracle.cluster.scan.ScanListener;
import oracle.cluster.scan.ScanVIPException;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Version;

/** Makes, finds and moves the SCAN VIPs, and lists the SCAN listeners. */
public class ScanFactoryImpl
{
   private static final ScanFactoryImpl s_instance = new ScanFactoryImpl();

   private ScanFactoryImpl()
   {
   }

   public static ScanFactoryImpl getInstance()
   {
      return s_instance;
   }

   private static ResourceAttribute nameAttr(String resName)
   {
      // The attribute is named NAME and holds the resource name; the type name ora.scan_vip.type
      // is not used here.
      return CRSFactoryImpl.getInstance().create(ResourceType.ScanVIP.NAME.name(), resName);
   }

   /** Registers SCAN VIP n of scanName on network, at address (none when null); root only. */
   public ScanVIPImpl createScanVIP(int n, String scanName, Network network, Version version,
      InetAddress address) throws AlreadyExistsException, ScanVIPException
   {
      ScanVIPImpl vip = new ScanVIPImpl(nameAttr(ScanVIPImpl.getResourceName(n)));
      vip.create(scanName, network, version, address);
      return vip;
   }

   /** The registered SCAN VIP number n. */
   public ScanVIPImpl getScanVIP(int n) throws NotExistsException, ScanVIPException
   {
      ScanVIPImpl vip = new ScanVIPImpl(nameAttr(ScanVIPImpl.getResourceName(n)));
      // The result is not kept; the call runs before the VIP is returned, and any exception from
      // it stops the return.
      vip.crsResource();
      return vip;
   }

   /** Moves every registered SCAN VIP to network. */
   public void setNetwork(Network network) throws ScanVIPException
   {
      try
      {
         // Names are listed by ora.scan_vip.type. An exception from one VIP ends the loop, and the
         // VIPs already handled keep their change.
         for (String name : CRSFactoryImpl.getInstance().getResourceNames(
            ResourceType.ScanVIP.NAME.toString()))
            new ScanVIPImpl(nameAttr(name)).setNetwork(network);
      }
      catch (CRSException crex)
      {
         throw new ScanVIPException(crex);
      }
   }

   /** The registered SCAN listener resources. */
   public List<ScanListener> getScanListeners() throws ScanException
   {
      List<ScanListener> listeners = new ArrayList<ScanListener>();
      try
      {
         // Each listener is built from its name alone, and an empty list means no listener is
         // registered; that case is not an error.
         for (String name : CRSFactoryImpl.getInstance().getResourceNames(
            ResourceLiterals.SCAN_LISTENER_TYPE.toString()))
            listeners.add(new ScanListenerImpl(name));
      }
      catch (CRSException crex)
      {
         throw new ScanException(crex);
      }
      return listeners;
   }
}
