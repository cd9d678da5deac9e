package oracle.ops.mgmt.cluster;

import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;

/** File and node operations across the cluster, done through the NativeSystem. */
public class ClusterCmd
{
   private final NativeSystem m_nativeSystem = new SystemFactory().CreateSystem();
}
