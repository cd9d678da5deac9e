package oracle.cluster.common;

import oracle.ops.mgmt.nls.MessageBundle;

/**
 * Base of the exceptions of the cluster's software modules. A message id has the form
 * "&lt;facility&gt;-&lt;number&gt;", such as "PrCr-1002"; its text comes from the facility's
 * MessageBundle with the arguments filled in.
 */
public class SoftwareModuleException extends Exception
{
   public SoftwareModuleException(String msgId, Object... args)
   {
      super(format(msgId, args));
   }

   public SoftwareModuleException(String msgId, Throwable cause, Object... args)
   {
      super(format(msgId, args), cause);
   }

   public SoftwareModuleException(Throwable cause)
   {
      super(cause.getMessage(), cause);
   }

   /** The text of msgId with its facility and number before it. */
   public static String format(String msgId, Object... args)
   {
      int dash = msgId.indexOf('-');
      String[] texts = new String[args == null ? 0 : args.length];
      for (int i = 0; i < texts.length; i++)
         texts[i] = String.valueOf(args[i]);
      return MessageBundle.getMessageBundle(msgId.substring(0, dash))
         .getMessage(msgId.substring(dash + 1), true, texts);
   }
}
