package oracle.cluster.impl.crs;

/**
 * A dependency of one resource on another resource or on a resource type, written in the
 * stack's syntax: hard(ora.net1.network), pullup:global(ora.net1.network),
 * dispersion:active(type:ora.scan_vip.type).
 */
public class ResourceDependency
{
   public enum DepType
   {
      HARD_DEP("hard"), DISPERSION_ACTIVE_DEP("dispersion:active"), PULLUP_DEP("pullup");

      private final String m_word;

      DepType(String word)
      {
         m_word = word;
      }
   }

   /** TYPE_MODIFIER_DEP: the target is a resource type; GLOBAL_MODIFIER_DEP: on any node. */
   public enum DepModifier
   {
      TYPE_MODIFIER_DEP, GLOBAL_MODIFIER_DEP
   }

   private final ResourceAttribute m_target;
   private final DepType m_type;
   private final DepModifier m_modifier;

   ResourceDependency(ResourceAttribute target, DepType type, DepModifier modifier)
   {
      m_target = target;
      m_type = type;
      m_modifier = modifier;
   }

   @Override
   public String toString()
   {
      return m_type.m_word + (m_modifier == DepModifier.GLOBAL_MODIFIER_DEP ? ":global(" : "(")
         + (m_modifier == DepModifier.TYPE_MODIFIER_DEP ? "type:" : "") + m_target.getValue() + ")";
   }

   /** The dependencies as one attribute value, separated by blanks. */
   public static String toString(ResourceDependency... deps)
   {
      StringBuilder sb = new StringBuilder();
      for (ResourceDependency dep : deps)
         sb.append(sb.length() == 0 ? "" : " ").append(dep);
      return sb.toString();
   }
}
