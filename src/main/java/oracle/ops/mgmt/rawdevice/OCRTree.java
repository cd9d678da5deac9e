package oracle.ops.mgmt.rawdevice;

import java.io.IOException;

import clusterstub.Ocr;
import oracle.ops.mgmt.cluster.Version;

/** The cluster registry (OCR) of a cluster version: its keys and their owners. */
public class OCRTree
{
   public static OCRTree init(Version version)
   {
      return new OCRTree();
   }

   /** The owner of key; OCRException when there is no such key. */
   public String getUserName(String key) throws OCRException
   {
      String owner;
      try
      {
         owner = Ocr.owner(key);
      }
      catch (IOException e)
      {
         throw new OCRException("Cannot read the OCR: " + e);
      }
      if (owner == null)
         throw new OCRException("No key " + key + " in the OCR");
      return owner;
   }
}
