package oracle.ops.mgmt.cluster;

import java.util.ArrayList;
import java.util.List;

import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;

/** The Windows services of the cluster's nodes, controlled with the service control program. */
public class ClusterWindows
{
   private final NativeSystem m_nativeSystem = new SystemFactory().CreateSystem();

   /** ClusterException on a platform without Windows services. */
   public ClusterWindows() throws ClusterException
   {
      if (m_nativeSystem.isUnixSystem())
         throw new ClusterException("Windows services do not exist on this platform");
   }

   public boolean stopServiceOnNodes(String service, String[] nodes) throws ClusterException
   {
      return control("stop", service, nodes);
   }

   public boolean deleteServiceOnNodes(String service, String[] nodes) throws ClusterException
   {
      return control("delete", service, nodes);
   }

   /**
    * Runs "sc op service" on each node: true when it succeeded everywhere, false when it failed
    * on some node; ClusterException, before anything is run, when a node does not answer.
    */
   private boolean control(String op, String service, String[] nodes) throws ClusterException
   {
      List<String> down = new ArrayList<String>();
      if (!new ClusterCmd().areNodesAlive(nodes, 10, down))
         throw new ClusterException("Cannot " + op + " service \"" + service
            + "\": nodes not reachable: " + String.join(", ", down));
      boolean ok = true;
      for (String node : nodes)
         ok &= new NativeResult(m_nativeSystem.runCmd("sc", new String[] {op, service}, null,
            node)).getStatus();
      return ok;
   }
}
