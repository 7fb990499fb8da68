/*
 * Typed name used as the key for an AttributeStore; two keys match when both are exactly
 * AttributeKey and hold equal names.
 */
package app.http;

import checks.ActionBarHelper;

public final class AttributeKey {
   public final String name;

   /**
    * An empty name is rejected with IllegalStateException after it has been assigned.
    */
   public AttributeKey(String name) {
      this.name = name;
      if (name.length() == 0) {
         throw new IllegalStateException("Name can't be blank");
      }
   }

   public final boolean equals(Object other) {
      boolean result = true;
      if (this != other) {
         if (other != null) {
            Class otherClass = other.getClass();
            Class keyClass = AttributeKey.class;
            // Exact class comparison rather than instanceof, so only plain AttributeKey instances
            // can be equal.
            if (keyClass.equals(otherClass)) {
               if (!ActionBarHelper.areEqual(this.name, ((AttributeKey)other).name)) {
                  return false;
               }

               return result;
            }
         }

         result = false;
      }

      return result;
   }

   public final int hashCode() {
      return this.name.hashCode();
   }

   public final String toString() {
      StringBuilder text = new StringBuilder();
      text.append("AttributeKey: ");
      text.append(this.name);
      return text.toString();
   }
}
