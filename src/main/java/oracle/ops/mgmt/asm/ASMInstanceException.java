/*
 * A message set after construction takes the place of the one given to the constructor.
 */
package oracle.ops.mgmt.asm;

/** An ASM instance operation that failed; setMessage replaces its message. */
public class ASMInstanceException extends Exception
{
   /**
    * Null until it is set; setting it to null brings back the constructor's message.
    */
   private String m_message;

   public ASMInstanceException(String message)
   {
      super(message);
   }

   public ASMInstanceException(String message, Throwable cause)
   {
      super(message, cause);
   }

   public ASMInstanceException(Throwable cause)
   {
      // Uses the cause's plain message rather than its toString, and accepts a null cause.
      super(cause == null ? null : cause.getMessage(), cause);
   }

   public void setMessage(String message)
   {
      m_message = message;
   }

   @Override
   public String getMessage()
   {
      return m_message == null ? super.getMessage() : m_message;
   }
}
