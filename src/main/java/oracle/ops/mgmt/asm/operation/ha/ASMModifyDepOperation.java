package oracle.ops.mgmt.asm.operation.ha;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import clusterstub.Crs;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.operation.ha.HAOperation;
import oracle.ops.mgmt.operation.ha.HAOperationException;

/**
 * Adds (or with add false removes) the ASM resource among the resources that a database
 * instance resource requires: its attribute REQUIRED_RESOURCES, names split by spaces.
 */
public class ASMModifyDepOperation extends HAOperation
{
   private final String m_asmResource;
   private final boolean m_add;

   public ASMModifyDepOperation(String dbInstanceResource, String asmResource, boolean add,
      Version version) throws HAOperationException
   {
      super(dbInstanceResource);
      m_asmResource = asmResource;
      m_add = add;
   }

   @Override
   protected String[] call() throws Exception
   {
      String required = Crs.attributes(m_resource).get("REQUIRED_RESOURCES");
      Set<String> names = new LinkedHashSet<String>(
         Arrays.asList((required == null ? "" : required).split(" +")));
      names.remove("");
      if (m_add)
         names.add(m_asmResource);
      else
         names.remove(m_asmResource);
      Crs.update(m_resource, Map.of("REQUIRED_RESOURCES", String.join(" ", names)));
      return new String[0];
   }
}
