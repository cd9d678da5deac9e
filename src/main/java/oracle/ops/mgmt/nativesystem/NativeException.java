package oracle.ops.mgmt.nativesystem;

/** A native operation (a process, a file, a remote service) that failed. */
public class NativeException extends Exception
{
   public NativeException(String message)
   {
      super(message);
   }
}
