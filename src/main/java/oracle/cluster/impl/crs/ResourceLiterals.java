package oracle.cluster.impl.crs;

/** Fixed words of the resources: name() is the word's name, toString() the word. */
public enum ResourceLiterals
{
   SCAN("scan"), SCAN_VIP_RES_DESC("SCAN VIP resource"),
   SCAN_LISTENER_TYPE("ora.scan_listener.type"), TYPE("TYPE");

   private final String m_text;

   ResourceLiterals(String text)
   {
      m_text = text;
   }

   @Override
   public String toString()
   {
      return m_text;
   }
}
