package oracle.cluster.impl.crs;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import clusterstub.Crs;
import clusterstub.Crs.CrsStubException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.resources.PrCrMsgID;

/** A resource of the cluster stack, by name: its attributes and state, read at each call. */
public class CRSResourceImpl implements CRSResource
{
   private final String m_name;

   public CRSResourceImpl(String name)
   {
      m_name = name;
   }

   public String getName()
   {
      return m_name;
   }

   /** The attribute's value in the resource; an attribute the resource does not set is empty. */
   public ResourceAttribute getAttribute(String name) throws CRSException
   {
      try
      {
         String value = Crs.attributes(m_name).get(name);
         return new ResourceAttribute(name, value == null ? "" : value);
      }
      catch (IOException | CrsStubException ex)
      {
         throw failed(m_name, ex);
      }
   }

   /** Sets the given attributes in the stack, keeping the others. */
   public void update(ResourceAttribute[] attrs) throws CRSException
   {
      Map<String, String> values = new LinkedHashMap<String, String>();
      for (ResourceAttribute attr : attrs)
         values.put(attr.getName(), attr.getValue());
      try
      {
         Crs.update(m_name, values);
      }
      catch (IOException | CrsStubException ex)
      {
         throw failed(m_name, ex);
      }
   }

   public boolean isRunning() throws CRSException
   {
      return Crs.ONLINE.equals(getAttribute("STATE").getValue());
   }

   public void stop() throws CRSException
   {
      try
      {
         Crs.stop(m_name);
      }
      catch (IOException | CrsStubException ex)
      {
         throw failed(m_name, ex);
      }
   }

   /** Removes the resource from the stack; a running one is refused. */
   public void unregister() throws CRSException
   {
      try
      {
         Crs.unregister(m_name, false);
      }
      catch (IOException | CrsStubException ex)
      {
         throw failed(m_name, ex);
      }
   }

   static CRSException failed(String name, Exception ex)
   {
      return new CRSException(PrCrMsgID.CRS_REQUEST_FAILED, ex, name, ex.getMessage());
   }
}
