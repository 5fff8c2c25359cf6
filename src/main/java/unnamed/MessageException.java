package unnamed;

/**
 * Checked exception that carries only a detail message.
 */
public class MessageException extends Exception
{
   /**
    * Constructs a MessageException with the specified detail message.
    * @param message The detail message(which is saved for later retrieval by the getMessage() method)
    */
   public MessageException(String message) {
      super(message);
   }
}
