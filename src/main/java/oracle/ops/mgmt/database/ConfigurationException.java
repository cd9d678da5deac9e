package oracle.ops.mgmt.database;

/** A database configuration that cannot be read. */
public class ConfigurationException extends Exception
{
   public ConfigurationException(String message)
   {
      super(message);
   }
}
