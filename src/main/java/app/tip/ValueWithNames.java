/*
 * Pairs an AdMeta value with an array of names, both fixed at construction.
 */
package app.tip;

import model.AdMeta;

public final class ValueWithNames {
   public final String[] names;
   public final AdMeta value;

   public ValueWithNames(AdMeta value, String[] names) {
      this.value = value;
      this.names = names;
   }
}
