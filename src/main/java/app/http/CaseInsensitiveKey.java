/*
 * Map key that keeps the original header text but hashes and compares it without regard to letter
 * case, so CaseInsensitiveMap can store names like Content-Type and content-type under one entry.
 */
package app.http;

import java.util.Locale;

import checks.ActionBarHelper;

import text.StringUtils;

public final class CaseInsensitiveKey {
   public final int hash;
   public final String text;

   public CaseInsensitiveKey(String content) {
      ActionBarHelper.checkParameter(content, "content");
      this.text = content;
      // Lowercasing with Locale.ROOT keeps the hash the same whatever the device locale; the hash
      // is computed once here and reused by hashCode.
      Locale locale = Locale.ROOT;
      String lower = content.toLowerCase(locale);
      ActionBarHelper.checkResult(lower, "this as java.lang.String).toLowerCase(Locale.ROOT)");
      this.hash = lower.hashCode();
   }

   public final boolean equals(Object obj) {
      CaseInsensitiveKey other;
      if (obj instanceof CaseInsensitiveKey) {
         other = (CaseInsensitiveKey)obj;
      } else {
         other = null;
      }

      boolean notEqual = false;
      boolean same = notEqual;
      if (other != null) {
         String otherText = other.text;
         same = notEqual;
         if (otherText != null) {
            // Equality ignores case, in step with the hash taken from the lowercased text.
            if (StringUtils.equalsIgnoreCase(otherText, this.text)) {
               same = true;
            } else {
               same = false;
            }
         }
      }

      return same;
   }

   public final int hashCode() {
      return this.hash;
   }

   public final String toString() {
      return this.text;
   }
}
