/*
 * Key-value attribute storage over a map that the subclass supplies through map(); put, getOrNull
 * and require all go through that map on every call.
 */
package app.http;

import java.util.AbstractMap;

import checks.ActionBarHelper;

public abstract class AttributeStore {
   public abstract AbstractMap map();

   /**
    * Because put refuses null values, a null from getOrNull means the key is absent, which require
    * turns into an IllegalStateException naming the key.
    */
   public final Object require(AttributeKey key) {
      ActionBarHelper.checkParameter(key, "key");
      Object value = this.getOrNull(key);
      if (value != null) {
         return value;
      } else {
         StringBuilder message = new StringBuilder();
         message.append("No instance for key ");
         message.append(key);
         throw new IllegalStateException(message.toString());
      }
   }

   public final void put(AttributeKey key, Object value) {
      ActionBarHelper.checkParameter(key, "key");
      ActionBarHelper.checkParameter(value, "value");
      this.map().put(key, value);
   }
   public final Object getOrNull(AttributeKey key) {
      ActionBarHelper.checkParameter(key, "key");
      return this.map().get(key);
   }

}
