package oracle.ops.mgmt.operation.ha;

import java.util.Map;

import clusterstub.Crs;
import oracle.ops.mgmt.cluster.Version;

/**
 * The status of the resource, put out as lines NAME=, TYPE=, TARGET= and STATE= (the state,
 * then " on " and the node where it has one).
 */
public class HAStatusOperation extends HAOperation
{
   public HAStatusOperation(String resource, Version version) throws HAOperationException
   {
      super(resource);
   }

   @Override
   protected String[] call() throws Exception
   {
      Map<String, String> attrs = Crs.attributes(m_resource);
      String node = attrs.get("NODE");
      return new String[] {"NAME=" + m_resource, "TYPE=" + attrs.get("TYPE"),
         "TARGET=" + attrs.get("TARGET"),
         "STATE=" + attrs.get("STATE") + (node == null ? "" : " on " + node)};
   }
}
