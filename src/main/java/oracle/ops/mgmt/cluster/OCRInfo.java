package oracle.ops.mgmt.cluster;

/** Where the cluster registry (OCR) is kept: its disk and its mirror, null where not set. */
public class OCRInfo
{
   private final String m_disk;
   private final String m_mirrorDisk;

   public OCRInfo(String disk, String mirrorDisk)
   {
      m_disk = disk;
      m_mirrorDisk = mirrorDisk;
   }

   public String getDisk()
   {
      return m_disk;
   }

   public String getMirrorDisk()
   {
      return m_mirrorDisk;
   }
}
