package oracle.ops.mgmt.command;

/**
 * The outcome of a command. A native call returns it as text: a first line "0" for success (any
 * other code for failure), then the output lines; on failure those lines are the system's error.
 * "0" alone is a fresh, good result.
 */
public class CommandResult
{
   private boolean m_status;
   private boolean m_booleanResult = true;
   private String m_osString;
   private Exception m_exception;
   private String[] m_output = new String[0];

   public CommandResult(String encoded)
   {
      String[] lines = encoded == null ? new String[] {"1"} : encoded.split("\n", -1);
      m_status = "0".equals(lines[0].trim());
      int count = lines.length - 1;
      if (count > 0 && lines[count].isEmpty())
         count--;
      String[] output = new String[Math.max(count, 0)];
      System.arraycopy(lines, 1, output, 0, output.length);
      setResultString(output);
      if (!m_status)
         m_osString = String.join("\n", output);
   }

   public boolean getStatus()
   {
      return m_status;
   }

   public void setStatus(boolean status)
   {
      m_status = status;
   }

   public boolean getBooleanResult()
   {
      return m_booleanResult;
   }

   public void setBooleanResult(boolean result)
   {
      m_booleanResult = result;
   }

   /** The system's error text of a failed run. */
   public String getOSString()
   {
      return m_osString;
   }

   public void setOSString(String osString)
   {
      m_osString = osString;
   }

   public Exception getException()
   {
      return m_exception;
   }

   public void setException(Exception exception)
   {
      m_exception = exception;
   }

   /** The output lines of the run. */
   public String[] getResultString()
   {
      return m_output;
   }

   public void setResultString(String[] output)
   {
      m_output = output;
   }
}
