package oracle.ops.mgmt.database;

/** Who an instance is started or stopped as: the role to connect with. */
public class Credentials
{
   private int m_role;

   public void setRole(int role)
   {
      m_role = role;
   }
}
