/*
 * Parses a dotted release string into five integer parts, compares releases against 11.2 and
 * prints them back; the no-argument constructor uses the built-in release.
 */
package oracle.ops.mgmt.cluster;

/**
 * A release number such as 11.2.0.1.0. The no-argument form is the release of this software.
 */
public class Version
{
   private static final String CURRENT = "11.2.0.1.0";

   private final int[] m_parts;

   public Version()
   {
      this(CURRENT);
   }

   public Version(String version)
   {
      String[] items = version.trim().split("\\.");
      m_parts = new int[5];
      // Only the first five items are read: "11.2" gives 11.2.0.0.0 and "1.2.3.4.5.6" drops the 6;
      // a non-numeric item throws NumberFormatException.
      for (int i = 0; i < m_parts.length && i < items.length; i++)
         m_parts[i] = Integer.parseInt(items[i].trim());
   }

   public static Version get102Version()
   {
      return new Version("10.2.0.0.0");
   }

   /** True for a release before 11.2. */
   public static boolean isPre112(Version v)
   {
      // Example: 10.2 and 11.1 give true; 11.2 and 12.1 give false.
      return v.m_parts[0] < 11 || (v.m_parts[0] == 11 && v.m_parts[1] < 2);
   }

   public Integer getMajorVersion()
   {
      return Integer.valueOf(m_parts[0]);
   }

   @Override
   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < m_parts.length; i++)
         sb.append(i == 0 ? "" : ".").append(m_parts[i]);
      return sb.toString();
   }
}
