package oracle.cluster.network;

/** A network adapter (interface) of the nodes, by name, such as eth0. */
public class NetworkAdapter
{
   private final String m_name;

   public NetworkAdapter(String name)
   {
      m_name = name;
   }

   public String getAdapterName()
   {
      return m_name;
   }
}
