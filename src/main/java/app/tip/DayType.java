/*
 * Kinds of day counting, looked up by ordinal through fromIndex.
 */
package app.tip;

public enum DayType {
   DDAY,
   DAY_COUNT,
   WEEK_COUNT,
   MONTH_COUNT,
   YEAR_COUNT,
   MONTHLY,
   YEARLY;

   public static final DayType[] all = values();

   /**
    * Valid indexes are 0 to 6, matching the seven constants in declaration order; anything else
    * throws IllegalArgumentException.
    */
   public static DayType fromIndex(int index) {
      if (index >= 0) {
         DayType[] types = all;
         if (index < types.length) {
            return types[index];
         }
      }

      StringBuilder message = new StringBuilder();
      message.append("Invalid DayType index: ");
      message.append(index);
      throw new IllegalArgumentException(message.toString());
   }
}
