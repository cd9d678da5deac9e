package oracle.ops.util;

import java.util.StringTokenizer;

/** String helpers of the deconfiguration tool. */
public final class Utils
{
   private Utils()
   {
   }

   /** The strings joined with sep between them; empty for none. */
   public static String getString(String[] strs, String sep)
   {
      return strs == null ? "" : String.join(sep, strs);
   }

   /** The pieces of str between the characters of sep, empty pieces left out. */
   public static String[] getStringArray(String str, String sep)
   {
      StringTokenizer tokens = new StringTokenizer(str, sep);
      String[] pieces = new String[tokens.countTokens()];
      for (int i = 0; i < pieces.length; i++)
         pieces[i] = tokens.nextToken();
      return pieces;
   }
}
