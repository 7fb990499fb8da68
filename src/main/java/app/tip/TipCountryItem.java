/*
 * Country entry for tip settings with code, name, favorite flag and tip type, reporting its usual
 * tip range and a debug string.
 */
package app.tip;

import mapping.AlignmentMapper;

import prefs.PrefUtil;

public final class TipCountryItem {
   public String countryCode;
   public String countryName;
   public boolean favorite;
   public int tipType;

   public final String tipRange() {
      // The mapped index picks the range: 1 gives 15%~20%, 2 gives 10%~15%, 3 gives 10%, 4 gives
      // 5%~10%, and any other index gives an empty string.
      int index = AlignmentMapper.toIndex(this.tipType);
      String range = "";
      if (index != 1) {
         if (index != 2) {
            int shift = 3 >> 3;
            if (index != 3) {
               if (index != 4) {
                  return range;
               }

               range = "5%~10%";
            } else {
               range = "10%";
            }
         } else {
            range = "10%~15%";
         }
      } else {
         range = "15%~20%";
      }

      return range;
   }

   public final String toString() {
      StringBuilder text = new StringBuilder();
      text.append("[TipCountryItem] code: ");
      text.append(this.countryCode);
      text.append(", name: ");
      text.append(this.countryName);
      text.append(", type: ");
      text.append(PrefUtil.tipTypeName(this.tipType));
      text.append(", isFavorite: ");
      text.append(this.favorite);
      return text.toString();
   }
}
