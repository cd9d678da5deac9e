package oracle.ops.mgmt.cluster;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.mgmt.nativesystem.SystemFactory;

/** The cluster as the stack of a home sees it: its nodes (from the home's bin/olsnodes) and
 *  where its registry is kept. */
public class ClusterInfo
{
   private final String m_olsnodes;

   public ClusterInfo(String home) throws ClusterInfoException
   {
      m_olsnodes = home + File.separator + "bin" + File.separator + "olsnodes";
      if (!new File(m_olsnodes).isFile())
         throw new ClusterInfoException(m_olsnodes + " does not exist");
   }

   public String[] getNodeNames() throws ClusterInfoException
   {
      return olsnodes(null);
   }

   public String getLocalNodeName() throws ClusterInfoException
   {
      return olsnodes(new String[] {"-l"})[0].trim();
   }

   /** The registry disk and mirror named in ocr.loc. */
   public OCRInfo getOCRLocations(Version version) throws ClusterInfoException
   {
      String os = System.getProperty("os.name");
      File loc = new File(os.matches("HP_UX|SunOS|OSF1") ? "/var/opt/oracle" : "/etc/oracle",
         "ocr.loc");
      Properties props = new Properties();
      try (FileReader reader = new FileReader(loc))
      {
         props.load(reader);
      }
      catch (IOException ioe)
      {
         throw new ClusterInfoException("Cannot read " + loc + " of version " + version + ": "
            + ioe.getMessage());
      }
      return new OCRInfo(props.getProperty("ocrconfig_loc"),
         props.getProperty("ocrmirrorconfig_loc"));
   }

   /** The output lines of olsnodes run with args; ClusterInfoException when it gives none. */
   private String[] olsnodes(String[] args) throws ClusterInfoException
   {
      NativeResult result = new NativeResult(
         new SystemFactory().CreateSystem().runCmd(m_olsnodes, args, null, "localnode"));
      if (!result.getStatus() || result.getResultString().length == 0)
         throw new ClusterInfoException(m_olsnodes + " gave no nodes: " + result.getOSString());
      return result.getResultString();
   }
}
