package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.List;

/**
 * The resource types: each enum's constants are the names of the type's attributes (name()) with
 * their values in the type (toString()); NAME's value is the type's name.
 */
public final class ResourceType
{
   private static final String NAME = "NAME";
   private static final String BASE_TYPE = "BASE_TYPE";

   /** Who owns a resource that is registered. */
   public enum ACL_CREATOR
   {
      ROOT
   }

   /** The base type of the resources that run on one node at a time. */
   public enum ClusterResource
   {
      NAME("ora.cluster_resource.type"), VERSION("");

      private final String m_value;

      ClusterResource(String value)
      {
         m_value = value;
      }

      @Override
      public String toString()
      {
         return m_value;
      }
   }

   /** The start and stop dependencies, attributes of every resource. */
   public enum LocalResource
   {
      NAME("ora.local_resource.type"), START_DEPENDENCIES(""), STOP_DEPENDENCIES("");

      private final String m_value;

      LocalResource(String value)
      {
         m_value = value;
      }

      @Override
      public String toString()
      {
         return m_value;
      }
   }

   /** A virtual address that the stack moves between nodes; USR_ORA_VIP is the address. */
   public enum ClusterVIP
   {
      NAME("ora.cluster_vip.type"), BASE_TYPE("ora.cluster_resource.type"), USR_ORA_VIP("");

      private final String m_value;

      ClusterVIP(String value)
      {
         m_value = value;
      }

      @Override
      public String toString()
      {
         return m_value;
      }
   }

   /** A VIP of a SCAN name. */
   public enum ScanVIP
   {
      NAME("ora.scan_vip.type"), BASE_TYPE("ora.cluster_vip.type"), SCAN_NAME(""), DESCRIPTION("");

      private final String m_value;

      ScanVIP(String value)
      {
         m_value = value;
      }

      @Override
      public String toString()
      {
         return m_value;
      }
   }

   /**
    * A network: USR_ORA_NETMASK, the adapters USR_ORA_IF (comma-separated) and USR_ORA_DHCP,
    * the DHCP server that gives its addresses (NONE, DHCP or DHCPV6; empty is NONE).
    */
   public enum Network
   {
      NAME("ora.network.type"), USR_ORA_NETMASK(""), USR_ORA_IF(""), USR_ORA_DHCP("");

      private final String m_value;

      Network(String value)
      {
         m_value = value;
      }

      @Override
      public String toString()
      {
         return m_value;
      }
   }

   private ResourceType()
   {
   }

   /** The attributes that register type: its NAME, its BASE_TYPE and the defaults. */
   public static <E extends Enum<E>> List<ResourceAttribute> getAttributes(Class<E> type)
   {
      List<ResourceAttribute> attrs = new ArrayList<ResourceAttribute>();
      for (E attr : type.getEnumConstants())
         attrs.add(new ResourceAttribute(attr.name(), attr.toString()));
      return attrs;
   }

   public static <E extends Enum<E>> List<ResourceAttribute> getProfile(Class<E> type)
   {
      return getProfile(getAttributes(type));
   }

   /**
    * The attributes of a new resource of the type that typeAttrs register: NAME (empty, to be
    * set), TYPE, and the type's other attributes with their values.
    */
   public static List<ResourceAttribute> getProfile(List<ResourceAttribute> typeAttrs)
   {
      List<ResourceAttribute> profile = new ArrayList<ResourceAttribute>();
      for (ResourceAttribute attr : typeAttrs)
      {
         if (attr.getName().equals(NAME))
         {
            profile.add(new ResourceAttribute(NAME, ""));
            profile.add(new ResourceAttribute(ResourceLiterals.TYPE.name(), attr.getValue()));
         }
         else if (!attr.getName().equals(BASE_TYPE))
            profile.add(new ResourceAttribute(attr.getName(), attr.getValue()));
      }
      return profile;
   }
}
