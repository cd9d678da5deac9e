package oracle.cluster.impl.crs;

/** One attribute of a resource or resource type: its name and value. */
public class ResourceAttribute
{
   private final String m_name;
   private String m_value;

   ResourceAttribute(String name, String value)
   {
      m_name = name;
      m_value = value;
   }

   public String getName()
   {
      return m_name;
   }

   public String getValue()
   {
      return m_value;
   }

   public void setValue(String value)
   {
      m_value = value;
   }
}
