package oracle.ops.mgmt.asm;

/** How an ASM instance starts (mounting its disk groups) or stops (at once). */
public class ASMInstanceMode
{
   private final String m_mode;

   public ASMInstanceMode(boolean startup)
   {
      m_mode = startup ? "mount" : "immediate";
   }

   public String getModeString()
   {
      return m_mode;
   }
}
