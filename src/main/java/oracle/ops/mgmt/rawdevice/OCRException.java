package oracle.ops.mgmt.rawdevice;

/** A failed read of the OCR. */
public class OCRException extends Exception
{
   public OCRException(String message)
   {
      super(message);
   }
}
