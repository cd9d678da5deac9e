package oracle.ops.mgmt.operation.ha;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.ops.mgmt.cluster.Version;

/**
 * Makes the profile of a resource of a kind (such as "asm", type ora.asm.type) that runs from
 * an Oracle home on a node. The profile is kept here until HARegisterOperation registers it.
 */
public class HAProfileOperation extends HAOperation
{
   static final Map<String, Map<String, String>> s_profiles =
      new ConcurrentHashMap<String, Map<String, String>>();

   private final Map<String, String> m_profile = new LinkedHashMap<String, String>();

   public HAProfileOperation(String resource, String oracleHome, String kind, String node,
      Version version) throws HAOperationException
   {
      super(resource);
      m_profile.put("TYPE", "ora." + kind + ".type");
      m_profile.put("ORACLE_HOME", oracleHome);
      m_profile.put("NODE", node);
   }

   @Override
   protected String[] call()
   {
      s_profiles.put(m_resource, m_profile);
      return new String[0];
   }
}
