package oracle.cluster.impl.crs;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import clusterstub.Crs;
import clusterstub.Crs.CrsStubException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;

/** The client of the cluster stack (CRS): registers, finds and lists resources and types. */
public class CRSFactoryImpl
{
   private static final String NAME = "NAME";
   private static final CRSFactoryImpl s_instance = new CRSFactoryImpl();

   private CRSFactoryImpl()
   {
   }

   public static CRSFactoryImpl getInstance()
   {
      return s_instance;
   }

   /** The registered resource whose name is name's value. */
   public CRSResource get(ResourceAttribute name) throws NotExistsException, CRSException
   {
      return new CRSResourceImpl(registered(name));
   }

   public RelocatableImpl getRelocatable(ResourceAttribute name)
      throws NotExistsException, CRSException
   {
      return new RelocatableImpl(registered(name));
   }

   private String registered(ResourceAttribute name) throws NotExistsException
   {
      if (!isRegistered(name.getValue(), CRSEntity.Type.Resource))
         throw new NotExistsException(PrCrMsgID.RES_NOT_EXISTS, name.getValue());
      return name.getValue();
   }

   public ResourceAttribute create(String name, String value)
   {
      return new ResourceAttribute(name, value);
   }

   /** Registers a type or a resource owned by the caller; see the form with an owner. */
   public CRSResource create(CRSEntity.Type type, List<ResourceAttribute> attrs)
      throws AlreadyExistsException, CRSException
   {
      return create(type, attrs, null);
   }

   /**
    * Registers the type or resource that attrs describe (NAME its name), owned by creator (the
    * caller when null). Returns the resource, or null for a type.
    */
   public CRSResource create(CRSEntity.Type type, List<ResourceAttribute> attrs,
      ResourceType.ACL_CREATOR creator) throws AlreadyExistsException, CRSException
   {
      Map<String, String> values = new LinkedHashMap<String, String>();
      for (ResourceAttribute attr : attrs)
         values.put(attr.getName(), attr.getValue());
      String name = values.remove(NAME);
      if (isRegistered(name, type))
         throw new AlreadyExistsException(PrCrMsgID.RES_ALREADY_EXISTS, name);
      try
      {
         if (type == CRSEntity.Type.ResourceType)
         {
            Crs.registerType(name, values);
            return null;
         }
         Crs.register(name, values, creator == null ? System.getProperty("user.name")
            : creator.name().toLowerCase());
         return new CRSResourceImpl(name);
      }
      catch (IOException | CrsStubException ex)
      {
         throw CRSResourceImpl.failed(name, ex);
      }
   }

   public boolean isRegistered(String name, CRSEntity.Type type)
   {
      return type == CRSEntity.Type.Resource ? Crs.isRegistered(name) : Crs.isTypeRegistered(name);
   }

   public ResourceDependency createResourceDependency(ResourceAttribute target,
      ResourceDependency.DepType type)
   {
      return new ResourceDependency(target, type, null);
   }

   public ResourceDependency createResourceDependency(ResourceAttribute target,
      ResourceDependency.DepType type, ResourceDependency.DepModifier modifier)
   {
      return new ResourceDependency(target, type, modifier);
   }

   /** The names of the registered resources of type (a type name such as ora.network.type). */
   public List<String> getResourceNames(String type) throws CRSException
   {
      try
      {
         return Crs.resources(type);
      }
      catch (IOException ioe)
      {
         throw CRSResourceImpl.failed(type, ioe);
      }
   }

   /** True when the caller (user.name) is root or one of the stack's administrators. */
   public boolean hasCrsAdminRole() throws CRSException
   {
      String user = System.getProperty("user.name");
      try
      {
         return "root".equals(user) || Crs.admins().contains(user);
      }
      catch (IOException ioe)
      {
         throw CRSResourceImpl.failed("crs/cluster", ioe);
      }
   }
}
