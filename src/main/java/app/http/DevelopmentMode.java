/*
 * Reads once, at class load, whether development mode is on from a system property, defaulting to
 * false when it is unset.
 */
package app.http;

public abstract class DevelopmentMode {
   public static final boolean development;

   static {
      String property = System.getProperty("io.ktor.development");
      if (property != null) {
         development = Boolean.parseBoolean(property);
      } else {
         development = false;
      }

   }
}
