/*
 * Map from String names to values whose key matching ignores case: entries live in a LinkedHashMap
 * under converted keys, so iteration follows insertion order. get, put, putAll and remove convert
 * a String key before touching the backing map, and non-String keys simply miss. keySet and
 * entrySet are DrawableUtils views over the backing sets that translate elements with the mapper
 * pairs from MapViewMappers, while values returns the backing collection directly.
 */
package app.http;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import checks.ActionBarHelper;

import app.backup.Logger;

import markers.MapMarker;

public final class CaseInsensitiveMap implements Map, MapMarker {
   public final LinkedHashMap map = new LinkedHashMap();

   public final void clear() {
      this.map.clear();
   }

   public final boolean containsKey(Object obj) {
      boolean found;
      // Non-String keys can never be stored, so they report false instead of being cast.
      if (!(obj instanceof String)) {
         found = false;
      } else {
         String key = (String)obj;
         ActionBarHelper.checkParameter(key, "key");
         found = this.map.containsKey(new CaseInsensitiveKey(key));
      }

      return found;
   }

   public final boolean containsValue(Object value) {
      boolean found;
      // put rejects null values, so a null argument can never match and short-circuits to false.
      if (value == null) {
         found = false;
      } else {
         found = this.map.containsValue(value);
      }

      return found;
   }

   public final Set entrySet() {
      Set entries = this.map.entrySet();
      return new DrawableUtils(entries, MapViewMappers.entryTransform, MapViewMappers.entryInverse);
   }

   public final boolean equals(Object obj) {
      boolean same;
      if (obj != null && obj instanceof CaseInsensitiveMap) {
         CaseInsensitiveMap other = (CaseInsensitiveMap)obj;
         if (ActionBarHelper.areEqual(other.map, this.map)) {
            same = true;
         } else {
            same = false;
         }
      } else {
         same = false;
      }

      return same;
   }

   public final Object get(Object obj) {
      if (obj instanceof String) {
         String key = (String)obj;
         ActionBarHelper.checkParameter(key, "key");
         // Converts the key with Logger.getFalse, the same conversion put and remove apply, so
         // reads and writes agree on the stored key form.
         return this.map.get(Logger.getFalse(key));
      }
      return null;
   }

   public final int hashCode() {
      return this.map.hashCode();
   }

   public final boolean isEmpty() {
      return this.map.isEmpty();
   }

   public final Set keySet() {
      Set keys = this.map.keySet();
      return new DrawableUtils(keys, MapViewMappers.keyTransform, MapViewMappers.keyInverse);
   }

   /**
    * Both key and value must be non-null; the previous value under the converted key, if any, is
    * returned.
    */
   public final Object put(Object keyObj, Object value) {
      String key = (String)keyObj;
      ActionBarHelper.checkParameter(key, "key");
      ActionBarHelper.checkParameter(value, "value");
      LinkedHashMap target = this.map;
      return target.put(Logger.getFalse(key), value);
   }

   /**
    * Entries are checked and inserted one at a time, so a null key or value partway through leaves
    * the earlier entries already added.
    */
   public final void putAll(Map from) {
      ActionBarHelper.checkParameter(from, "from");
      Iterator iterator = from.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         String key = (String)entry.getKey();
         Object value = entry.getValue();
         ActionBarHelper.checkParameter(key, "key");
         ActionBarHelper.checkParameter(value, "value");
         this.map.put(Logger.getFalse(key), value);
      }

   }

   public final Object remove(Object obj) {
      boolean isString = obj instanceof String;
      if (!isString) {
         return null;
      } else {
         String key = (String)obj;
         ActionBarHelper.checkParameter(key, "key");
         LinkedHashMap target = this.map;
         return target.remove(Logger.getFalse(key));
      }
   }

   public final int size() {
      return this.map.size();
   }

   public final Collection values() {
      return this.map.values();
   }

}
