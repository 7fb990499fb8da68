/*
 * Mutable Map.Entry holding a fixed key and a replaceable value, comparable with any other
 * Map.Entry by key and value.
 */
package app.http;

import java.util.Map;

import checks.ActionBarHelper;

import markers.EntryMarker;

public final class MapEntry implements Map.Entry, EntryMarker {
   public final Object key;
   public Object value;

   public MapEntry(Object k, Object v) {
      this.key = k;
      this.value = v;
   }

   public final boolean equals(Object o) {
      boolean same = false;
      // Accepts any Map.Entry implementation, not just MapEntry, so it can compare equal to
      // entries from other maps.
      if (o != null && o instanceof Map.Entry) {
         Map.Entry other = (Map.Entry)o;
         if (ActionBarHelper.areEqual(other.getKey(), this.key)) {
            if (ActionBarHelper.areEqual(other.getValue(), this.value)) {
               same = true;
            } else {
               same = false;
            }
         } else {
            same = false;
         }
      }

      return same;
   }

   public final Object getKey() {
      return this.key;
   }

   public final Object getValue() {
      return this.value;
   }

   public final int hashCode() {
      Object part = this.key;
      ActionBarHelper.checkNotNull(part);
      int keyHash = part.hashCode();
      part = this.value;
      ActionBarHelper.checkNotNull(part);
      // Both parts must be non-null; for key hash 3 and value hash 4 the result is 4 + (3 + 527) =
      // 534.
      return part.hashCode() + (keyHash + 527);
   }

   public final Object setValue(Object newValue) {
      // Returns the value just stored.
      this.value = newValue;
      return newValue;
   }

   public final String toString() {
      StringBuilder text = new StringBuilder();
      text.append(this.key);
      text.append("=");
      text.append(this.value);
      return text.toString();
   }
}
