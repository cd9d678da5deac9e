package oracle.ops.mgmt.database;

import java.util.Vector;

/** The target and state of a cluster stack resource, as a status operation puts them out. */
public class HAResourceStatus
{
   private String m_target = "";
   private String m_state = "";

   /** One status per NAME= line, with the TARGET= and STATE= lines after it. */
   public static Vector<HAResourceStatus> parseHAStatusOutput(String[] lines)
   {
      Vector<HAResourceStatus> stats = new Vector<HAResourceStatus>();
      for (String line : lines)
      {
         if (line.startsWith("NAME="))
            stats.add(new HAResourceStatus());
         else if (line.startsWith("TARGET=") && !stats.isEmpty())
            stats.lastElement().m_target = line.substring(7);
         else if (line.startsWith("STATE=") && !stats.isEmpty())
            stats.lastElement().m_state = line.substring(6);
      }
      return stats;
   }

   public boolean isOnline()
   {
      return m_state.startsWith("ONLINE");
   }

   public boolean isTargetOnline()
   {
      return m_target.startsWith("ONLINE");
   }

   public boolean isUnknown()
   {
      return m_state.startsWith("UNKNOWN");
   }
}
