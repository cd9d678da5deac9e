package oracle.cluster.network;

/** The subnet of a network, by its mask. */
public class Subnet
{
   private final String m_mask;

   public Subnet(String mask)
   {
      m_mask = mask;
   }

   /** The mask, such as 255.255.255.0. */
   public String subnetMaskAsStr()
   {
      return m_mask;
   }
}
