package oracle.ops.mgmt.nativesystem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The NativeSystem of a Unix machine. */
public class UnixSystem extends NativeSystem
{
   /** Writes lines as an executable shell script to file; a failure goes into result. */
   public void writeCommandsToFile(String file, String[] lines, NativeResult result)
   {
      List<String> script = new ArrayList<String>();
      script.add("#!/bin/sh");
      script.addAll(Arrays.asList(lines));
      try
      {
         Files.write(new File(file).toPath(), script, StandardCharsets.UTF_8);
         new File(file).setExecutable(true, false);
      }
      catch (IOException ioe)
      {
         result.setStatus(false);
         result.setOSString(ioe.toString());
      }
   }
}
