package oracle.ops.mgmt.nativesystem;

import java.io.File;

/** Gives the NativeSystem of the platform this runs on. */
public class SystemFactory
{
   public NativeSystem CreateSystem()
   {
      return File.separatorChar == '/' ? new UnixSystem() : new NativeSystem();
   }
}
