/*
 * IOException raised for malformed or unsupported document data; the cause constructors attach the
 * cause with initCause.
 */
package pka.io;

import java.io.IOException;

public final class FormatException extends IOException {
   public FormatException() {
   }

   public FormatException(String message) {
      super(message);
   }

   public FormatException(String message, Throwable cause) {
      super(message);
      this.initCause(cause);
   }

   public FormatException(Throwable cause) {
      this.initCause(cause);
   }
}
