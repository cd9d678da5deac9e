/*
 * Resolves the SCAN VIP a listener depends on: it reads the start dependencies attribute of the
 * listener's cluster resource, takes the first hard(ora.<name>.vip) entry, and creates a SCAN VIP
 * resource of that name. A CRS error or a missing entry becomes a ScanVIPException.
 */
package oracle.cluster.impl.scan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.scan.ScanListener;
import oracle.cluster.scan.ScanVIPException;

/** A SCAN listener resource; its hard start dependency names its SCAN VIP. */
class ScanListenerImpl extends SoftwareModuleImpl implements ScanListener
{
   /**
    * Matching ignores case, and group 1 is the whole name, so hard(ora.scan1.vip) yields
    * ora.scan1.vip; a middle part with dots, as in ora.a.b.vip, does not match.
    */
   private static final Pattern s_vipDep = Pattern.compile("hard\\((ora\\.[^.()]+\\.vip)\\)",
      Pattern.CASE_INSENSITIVE);

   ScanListenerImpl(String resName)
   {
      super(resName);
   }

   public ScanVIPImpl vip() throws ScanVIPException
   {
      String attr = ResourceType.LocalResource.START_DEPENDENCIES.name();
      try
      {
         String deps = m_crsResource.getAttribute(attr).getValue();
         Matcher vip = s_vipDep.matcher(deps);
         if (!vip.find())
            throw new ScanVIPException(PrCrMsgID.RES_ATTR_VALUE_INVALID, attr, deps);
         return new ScanVIPImpl(CRSFactoryImpl.getInstance().create(
            ResourceType.ScanVIP.NAME.name(), vip.group(1)));
      }
      catch (CRSException crex)
      {
         throw new ScanVIPException(crex);
      }
   }
}
