package oracle.ops.mgmt.database;

/** The cluster stack resources of a database. */
public class ParallelServerHA
{
   /** The resource of a database's instance: ora.&lt;database&gt;.&lt;instance&gt;.inst. */
   public static String getInstResourceName(String db, String instance,
      ParallelServerConfig config)
   {
      return "ora." + db + "." + instance + ".inst";
   }
}
