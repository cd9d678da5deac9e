package oracle.cluster.resources;

/** Message ids of the SCAN resources (texts in PrCs). */
public interface PrCsMsgID
{
   String SLSNR_FOR_SVIP_NOT_FOUND = "PrCs-1001";
}
