package oracle.ops.mgmt.nativesystem;

import oracle.ops.mgmt.command.CommandResult;

/** The result of a native call, decoded from the text that the call returns. */
public class NativeResult extends CommandResult
{
   public NativeResult()
   {
      super("0");
   }

   public NativeResult(String encoded)
   {
      super(encoded);
   }
}
