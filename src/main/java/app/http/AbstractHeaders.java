/*
 * Read-only header collection: the constructor copies the given name-to-list map into a
 * CaseInsensitiveMap, so later lookups by name ignore letter case. get, getAll, names and entries
 * all read that copy, and entries and names hand out unmodifiable views. equals and hashCode are
 * based on the entry set plus the case-insensitivity flag, so two header objects compare equal
 * when their names and value lists match.
 */
package app.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import checks.ActionBarHelper;

import collections.readonly.CollectionUtils;

import functions.HeaderBiConsumer;

public abstract class AbstractHeaders implements ReadOnlyHeaders {
   public final boolean caseInsensitive = true;
   public final Map values;

   /**
    * Each value list is copied into a new ArrayList and every element is cast to String, so a
    * non-string element fails here with ClassCastException rather than later on read.
    */
   public AbstractHeaders(Map values) {
      ActionBarHelper.checkParameter(values, "values");
      CaseInsensitiveMap map = new CaseInsensitiveMap();
      Iterator iterator = values.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         String key = (String)entry.getKey();
         List value = (List)entry.getValue();
         int size = value.size();
         ArrayList list = new ArrayList(size);
         int i = 0;

         while(i < size) {
            list.add((String)value.get(i));
            ++i;
         }

         map.put(key, list);
      }

      this.values = map;
   }

   public final Set entries() {
      Set entries = this.values.entrySet();
      ActionBarHelper.checkParameter(entries, "<this>");
      entries = Collections.unmodifiableSet(entries);
      ActionBarHelper.checkResult(entries, "unmodifiableSet(this)");
      return entries;
   }

   public final boolean isCaseInsensitiveName() {
      return this.caseInsensitive;
   }

   public final List getAll(String name) {
      ActionBarHelper.checkParameter(name, "name");
      return (List)this.values.get(name);
   }

   public final void forEach(HeaderBiConsumer consumer) {
      Iterator iterator = this.values.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         consumer.invoke(entry.getKey(), entry.getValue());
      }

   }

   public final boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (!(obj instanceof ReadOnlyHeaders)) {
         return false;
      } else {
         ReadOnlyHeaders other = (ReadOnlyHeaders)obj;
         if (this.caseInsensitive != other.isCaseInsensitiveName()) {
            return false;
         } else {
            return ActionBarHelper.areEqual(this.entries(), other.entries());
         }
      }
   }

   public final String get(String name) {
      List list = (List)this.values.get(name);
      // Only the first of several values for the name is returned, and an absent name gives null;
      // getAll returns the whole list.
      return list != null ? (String)CollectionUtils.firstOrNull(list) : null;
   }

   public final int hashCode() {
      // caseInsensitive is always true, so this is entries().hashCode() + 1231 * 961, that is the
      // entries hash plus 1182991.
      return this.entries().hashCode() + (this.caseInsensitive ? 1231 : 1237) * 961;
   }

   public final boolean isEmpty() {
      return this.values.isEmpty();
   }

   public final Set names() {
      Set names = this.values.keySet();
      ActionBarHelper.checkParameter(names, "<this>");
      names = Collections.unmodifiableSet(names);
      ActionBarHelper.checkResult(names, "unmodifiableSet(this)");
      return names;
   }
}
