package oracle.ops.mgmt.nls;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The message texts of one facility, read from the resource
 * oracle/ops/mgmt/nls/&lt;facility&gt;.properties: one text an id, with {0}, {1}, ... standing
 * for the arguments.
 */
public class MessageBundle
{
   private static final Map<String, MessageBundle> s_bundles = new HashMap<String, MessageBundle>();

   private final String m_facility;
   private final Properties m_texts = new Properties();

   private MessageBundle(String facility)
   {
      m_facility = facility;
      InputStream in = MessageBundle.class.getResourceAsStream(facility + ".properties");
      if (in == null)
         return;
      try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8))
      {
         m_texts.load(reader);
      }
      catch (IOException ioe)
      {
         // an unreadable bundle leaves every id without text
      }
   }

   public static synchronized MessageBundle getMessageBundle(String facility)
   {
      MessageBundle bundle = s_bundles.get(facility);
      if (bundle == null)
      {
         bundle = new MessageBundle(facility);
         s_bundles.put(facility, bundle);
      }
      return bundle;
   }

   public String getMessage(String id, boolean withId)
   {
      return getMessage(id, withId, null);
   }

   /**
    * The text of id with its arguments filled in; withId puts "FACILITY-id: " before it. An id
    * with no text gives the id and the arguments.
    */
   public String getMessage(String id, boolean withId, String[] args)
   {
      String text = m_texts.getProperty(id);
      StringBuilder sb = new StringBuilder();
      if (withId || text == null)
         sb.append(m_facility.toUpperCase()).append('-').append(id).append(": ");
      if (text == null)
      {
         if (args != null)
            sb.append(String.join(" ", args));
         return sb.toString().trim();
      }
      for (int i = 0; args != null && i < args.length; i++)
         text = text.replace("{" + i + "}", String.valueOf(args[i]));
      return sb.append(text).toString();
   }
}
