/*
 * Rebuilds objects from an Android Parcel for one of thirty kinds, chosen by the int type given at
 * construction. createFromParcel reads the parcel into a new instance of that kind, and newArray
 * makes an empty typed array of it. Kinds 0 to 11 hand the parcel, or values read from it, to
 * library constructors, and 12 to 14 rebuild badge state and sparse arrays. Kinds 15 to 28, and
 * every other value, rebuild table row objects field by field. Each case reads values in one fixed
 * order, which must match the order they were written, because a Parcel carries no field names.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.google.android.exoplayer2.metadata.mp4.MdtaMetadataEntry;
import com.google.android.exoplayer2.metadata.mp4.MotionPhotoMetadata;
import com.google.android.exoplayer2.metadata.mp4.SmtaMetadataEntry;
import com.google.android.exoplayer2.metadata.scte35.PrivateCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceInsertCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceNullCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceScheduleCommand;
import com.google.android.exoplayer2.metadata.scte35.TimeSignalCommand;
import com.google.android.exoplayer2.metadata.vorbis.VorbisComment;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.material.badge.BadgeState;
import com.google.android.material.internal.ParcelableSparseBooleanArray;
import com.google.android.material.internal.ParcelableSparseIntArray;
import com.bellatia.calc.db.CalcHistoryTable;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.calc.db.DdayWidgetTable;
import com.bellatia.calc.db.DiscountHistoryTable;
import com.bellatia.calc.db.FuelHistoryTable;
import com.bellatia.calc.db.HealthHistoryTable;
import com.bellatia.calc.db.InterestHistoryTable;
import com.bellatia.calc.db.LoanHistoryTable;
import com.bellatia.calc.db.MenuTable;
import com.bellatia.calc.db.PercentHistoryTable;
import com.bellatia.calc.db.SalaryHistoryTable;
import com.bellatia.calc.db.ShoppingDetailTable;
import com.bellatia.calc.db.ShoppingHistoryTable;
import com.bellatia.calc.db.ShortcutWidgetTable;
import com.bellatia.calc.db.SizeHistoryTable;
import com.mbridge.msdk.advanced.signal.c_2;

import java.util.Locale;

import app.calc.history.EnumHelper;
import types.Gender;
import types.MenuTypeConverter;
import types.SizeEntryType;

/**
 * One instance serves one kind, and type is checked on every call, so a creator built with 3
 * always yields PrivateCommand objects and PrivateCommand arrays.
 */
public final class ParcelCreator implements Parcelable.Creator {
    /**
     * Values 0 to 28 pick a case; anything else, such as 29, 100 or -1, falls to the size-history
     * default in both methods.
     */
    public final int type;

    public ParcelCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.type) {
            case 0:
                // Kinds 0 to 4, 6, 8, 9 and 10 pass the whole parcel to the class's own parcel
                // constructor.
                return new MdtaMetadataEntry(parcel);
            case 1:
                return new MotionPhotoMetadata(parcel);
            case 2:
                return new SmtaMetadataEntry(parcel);
            case 3:
                return new PrivateCommand(parcel);
            case 4:
                return new SpliceInsertCommand(parcel);
            case 5:
                // Reads nothing, so the parcel position is left where it was.
                return new SpliceNullCommand();
            case 6:
                return new SpliceScheduleCommand(parcel);
            case 7:
                // Java evaluates arguments left to right, so the first long in the parcel becomes
                // the first constructor argument and the second long the second.
                return new TimeSignalCommand(parcel.readLong(), parcel.readLong());
            case 8:
                return new VorbisComment(parcel);
            case 9:
                return new DownloadRequest(parcel);
            case 10:
                return new StreamKey(parcel);
            case 11:
                // Rebuilt from a single int read from the parcel.
                return new Requirements(parcel.readInt());
            case 12:
                // The badge state is built with 0 and then filled from the parcel in a fixed
                // sequence of ints, strings and serialized values.
                BadgeState.State state = new BadgeState.State(0);
                state.k = 255;
                state.m = -2;
                state.n = -2;
                state.o = -2;
                state.v = Boolean.TRUE;
                state.b = parcel.readInt();
                // Each readSerializable result is cast to Integer, so a null written in that slot
                // stays null, while a value of any other class throws ClassCastException.
                state.c = (Integer) parcel.readSerializable();
                state.d = (Integer) parcel.readSerializable();
                state.f = (Integer) parcel.readSerializable();
                state.g = (Integer) parcel.readSerializable();
                state.h = (Integer) parcel.readSerializable();
                state.i = (Integer) parcel.readSerializable();
                state.j = (Integer) parcel.readSerializable();
                state.k = parcel.readInt();
                state.l = parcel.readString();
                state.m = parcel.readInt();
                state.n = parcel.readInt();
                state.o = parcel.readInt();
                state.q = parcel.readString();
                state.r = parcel.readString();
                state.s = parcel.readInt();
                state.u = (Integer) parcel.readSerializable();
                state.w = (Integer) parcel.readSerializable();
                state.x = (Integer) parcel.readSerializable();
                state.y = (Integer) parcel.readSerializable();
                state.z = (Integer) parcel.readSerializable();
                state.A = (Integer) parcel.readSerializable();
                state.B = (Integer) parcel.readSerializable();
                state.E = (Integer) parcel.readSerializable();
                state.C = (Integer) parcel.readSerializable();
                state.D = (Integer) parcel.readSerializable();
                state.v = (Boolean) parcel.readSerializable();
                // This slot is cast to Locale and the two around it to Boolean, so those exact
                // classes must have been written in these positions.
                state.p = (Locale) parcel.readSerializable();
                state.F = (Boolean) parcel.readSerializable();
                return state;
            case 13:
                // Layout is a count, then an int array of keys, then a boolean array of values;
                // the count sizes both arrays and the sparse array's initial capacity, and a
                // negative count makes the allocation throw NegativeArraySizeException.
                int booleanCount = parcel.readInt();
                SparseBooleanArray booleanArray = new ParcelableSparseBooleanArray(booleanCount);
                int[] booleanKeys = new int[booleanCount];
                boolean[] booleanValues = new boolean[booleanCount];
                // Keys are read before values, matching the write order.
                parcel.readIntArray(booleanKeys);
                parcel.readBooleanArray(booleanValues);
                // Pairs entry i of each array: with count 2, keys {3, 7} and values {true, false},
                // this puts 3 to true and 7 to false; a repeated key keeps the later value.
                for (int i = 0; i < booleanCount; i++) {
                    booleanArray.put(booleanKeys[i], booleanValues[i]);
                }
                return booleanArray;
            case 14:
                // Same layout as kind 13 but with int values: a count, a key array and a value
                // array of that length.
                int intCount = parcel.readInt();
                SparseIntArray intArray = new ParcelableSparseIntArray(intCount);
                int[] intKeys = new int[intCount];
                int[] intValues = new int[intCount];
                parcel.readIntArray(intKeys);
                parcel.readIntArray(intValues);
                // A count of 0 skips the loop and returns an empty array; keys {1, 1} with values
                // {5, 9} leave only 1 mapped to 9.
                for (int j = 0; j < intCount; j++) {
                    intArray.put(intKeys[j], intValues[j]);
                }
                return intArray;
            case 15:
                // Row kinds start from a row built with 0, then set each column from the parcel,
                // most beginning with the int id.
                CalcHistoryTable.CalcHistoryRow calcRow = new CalcHistoryTable.CalcHistoryRow(0);
                calcRow.id = parcel.readInt();
                calcRow.expression = parcel.readString();
                calcRow.result = parcel.readString();
                calcRow.memo = parcel.readString();
                calcRow.time = parcel.readString();
                calcRow.tag = parcel.readString();
                return calcRow;
            case 16:
                DdayTable.DdayRow ddayRow = new DdayTable.DdayRow(0);
                ddayRow.id = parcel.readInt();
                ddayRow.title = parcel.readString();
                ddayRow.memo = parcel.readString();
                ddayRow.type = parcel.readInt();
                // Start and target dates are read as longs, the only long columns among the row
                // kinds; the other rows keep dates as strings.
                ddayRow.startDate = parcel.readLong();
                ddayRow.targetDate = parcel.readLong();
                ddayRow.repeatType = parcel.readInt();
                ddayRow.repeatInterval = parcel.readInt();
                ddayRow.alarmOption = parcel.readInt();
                // The display type string is passed through c_2.G before it is stored.
                ddayRow.displayType = c_2.G(parcel.readString());
                ddayRow.iconId = parcel.readInt();
                ddayRow.color = parcel.readInt();
                ddayRow.sortOrder = parcel.readInt();
                return ddayRow;
            case 17:
                DdayWidgetTable.DdayWidgetRow ddayWidgetRow = new DdayWidgetTable.DdayWidgetRow(0);
                // Kind 17 carries only two ints, widget id then dday id, with no separate row id.
                ddayWidgetRow.widgetId = parcel.readInt();
                ddayWidgetRow.ddayId = parcel.readInt();
                return ddayWidgetRow;
            case 18:
                DiscountHistoryTable.DiscountHistoryRow discountRow = new DiscountHistoryTable.DiscountHistoryRow(0);
                discountRow.id = parcel.readInt();
                // Typed columns travel as strings and are converted back through EnumHelper parse
                // methods.
                discountRow.calcType = EnumHelper.parseDiscountCalcType(parcel.readString());
                discountRow.originalPrice = parcel.readString();
                discountRow.discountRate = parcel.readString();
                discountRow.discountPrice = parcel.readString();
                discountRow.salePrice = parcel.readString();
                discountRow.savedAmount = parcel.readString();
                discountRow.extraRate = parcel.readString();
                discountRow.extraPrice = parcel.readString();
                discountRow.taxRate = parcel.readString();
                discountRow.taxAmount = parcel.readString();
                discountRow.totalPrice = parcel.readString();
                discountRow.quantity = parcel.readString();
                discountRow.unitPrice = parcel.readString();
                discountRow.couponAmount = parcel.readString();
                discountRow.pointRate = parcel.readString();
                discountRow.pointAmount = parcel.readString();
                discountRow.memo = parcel.readString();
                discountRow.date = parcel.readString();
                return discountRow;
            case 19:
                FuelHistoryTable.FuelHistoryRow fuelRow = new FuelHistoryTable.FuelHistoryRow(0);
                fuelRow.id = parcel.readInt();
                // Two converted columns follow the id, calc type first and then unit type, in that
                // parcel order.
                fuelRow.calcType = EnumHelper.parseFuelCalcType(parcel.readString());
                fuelRow.unitType = EnumHelper.parseFuelUnitType(parcel.readString());
                fuelRow.distance = parcel.readString();
                fuelRow.efficiency = parcel.readString();
                fuelRow.price = parcel.readString();
                fuelRow.cost = parcel.readString();
                fuelRow.memo = parcel.readString();
                fuelRow.date = parcel.readString();
                return fuelRow;
            case 20:
                HealthHistoryTable.HealthHistoryRow healthRow = new HealthHistoryTable.HealthHistoryRow(0);
                healthRow.id = parcel.readInt();
                // Gender here stays a raw string, unlike the size row, which converts it with
                // Gender.valueOf.
                healthRow.gender = parcel.readString();
                healthRow.age = parcel.readString();
                healthRow.height = parcel.readString();
                healthRow.weight = parcel.readString();
                healthRow.waist = parcel.readString();
                healthRow.hip = parcel.readString();
                healthRow.neck = parcel.readString();
                healthRow.activityLevel = parcel.readString();
                healthRow.bmi = parcel.readString();
                healthRow.bodyFat = parcel.readString();
                healthRow.bmr = parcel.readString();
                healthRow.calories = parcel.readString();
                healthRow.memo = parcel.readString();
                healthRow.date = parcel.readString();
                return healthRow;
            case 21:
                InterestHistoryTable.InterestHistoryRow interestRow = new InterestHistoryTable.InterestHistoryRow(0);
                interestRow.id = parcel.readInt();
                // Three converted columns come in order: savings type, interest type, calc type.
                interestRow.savingsType = EnumHelper.parseSavingsType(parcel.readString());
                interestRow.interestType = EnumHelper.parseInterestType(parcel.readString());
                interestRow.calcType = EnumHelper.parseCalcType(parcel.readString());
                interestRow.principal = parcel.readString();
                interestRow.rate = parcel.readString();
                interestRow.period = parcel.readString();
                interestRow.periodUnit = parcel.readString();
                // A boolean column travels as an int: only 1 gives true, so 0, 2 or -1 all give
                // false.
                interestRow.taxExempt = parcel.readInt() == 1;
                interestRow.monthlyDeposit = parcel.readString();
                interestRow.taxRate = parcel.readString();
                interestRow.totalPrincipal = parcel.readString();
                interestRow.interestAmount = parcel.readString();
                interestRow.taxAmount = parcel.readString();
                interestRow.netInterest = parcel.readString();
                interestRow.totalAmount = parcel.readString();
                interestRow.startDate = parcel.readString();
                interestRow.endDate = parcel.readString();
                interestRow.memo = parcel.readString();
                interestRow.date = parcel.readString();
                return interestRow;
            case 22:
                LoanHistoryTable.LoanHistoryRow loanRow = new LoanHistoryTable.LoanHistoryRow(0);
                loanRow.id = parcel.readInt();
                // Repay type is the only converted column; every amount, period and date that
                // follows stays a string.
                loanRow.repayType = EnumHelper.parseRepayType(parcel.readString());
                loanRow.principal = parcel.readString();
                loanRow.rate = parcel.readString();
                loanRow.period = parcel.readString();
                loanRow.periodUnit = parcel.readString();
                loanRow.gracePeriod = parcel.readString();
                loanRow.monthlyPayment = parcel.readString();
                loanRow.totalInterest = parcel.readString();
                loanRow.totalPayment = parcel.readString();
                loanRow.startDate = parcel.readString();
                loanRow.prepayment = parcel.readString();
                loanRow.memo = parcel.readString();
                loanRow.date = parcel.readString();
                return loanRow;
            case 23:
                MenuTable.MenuRow menuRow = new MenuTable.MenuRow(0);
                menuRow.id = parcel.readInt();
                // The menu column is a string converted by MenuTypeConverter, followed by order as
                // an int.
                menuRow.menu = MenuTypeConverter.parseMenuType(parcel.readString());
                menuRow.order = parcel.readInt();
                // Visibility uses the same int encoding, with 1 for true.
                menuRow.visible = parcel.readInt() == 1;
                return menuRow;
            case 24:
                PercentHistoryTable.PercentHistoryRow percentRow = new PercentHistoryTable.PercentHistoryRow(0);
                percentRow.id = parcel.readInt();
                percentRow.calcType = EnumHelper.parsePercentCalcType(parcel.readString());
                percentRow.baseValue = parcel.readString();
                percentRow.percentValue = parcel.readString();
                percentRow.result = parcel.readString();
                percentRow.date = parcel.readString();
                return percentRow;
            case 25:
                SalaryHistoryTable.SalaryHistoryRow salaryRow = new SalaryHistoryTable.SalaryHistoryRow(0);
                salaryRow.id = parcel.readInt();
                salaryRow.salaryType = EnumHelper.parseSalaryType(parcel.readString());
                salaryRow.salary = parcel.readString();
                salaryRow.dependents = parcel.readString();
                salaryRow.children = parcel.readString();
                salaryRow.nonTaxable = parcel.readString();
                salaryRow.netPay = parcel.readString();
                salaryRow.date = parcel.readString();
                return salaryRow;
            case 26:
                ShoppingDetailTable.ShoppingDetailRow shoppingDetailRow = new ShoppingDetailTable.ShoppingDetailRow(0);
                shoppingDetailRow.id = parcel.readInt();
                // Checked state comes before the name, so its int precedes the row's first string.
                shoppingDetailRow.checked = parcel.readInt() == 1;
                shoppingDetailRow.name = parcel.readString();
                shoppingDetailRow.price = parcel.readString();
                shoppingDetailRow.quantity = parcel.readString();
                shoppingDetailRow.historyId = parcel.readInt();
                shoppingDetailRow.sortOrder = parcel.readInt();
                shoppingDetailRow.unitPrice = parcel.readString();
                shoppingDetailRow.memo = parcel.readString();
                return shoppingDetailRow;
            case 27:
                ShoppingHistoryTable.ShoppingHistoryRow shoppingRow = new ShoppingHistoryTable.ShoppingHistoryRow(0);
                shoppingRow.id = parcel.readInt();
                shoppingRow.title = parcel.readString();
                shoppingRow.date = parcel.readString();
                return shoppingRow;
            case 28:
                // Kind 28 has no id column; it starts with widget id and slot, then a menu string
                // converted like the menu row's.
                ShortcutWidgetTable.ShortcutWidgetRow shortcutRow = new ShortcutWidgetTable.ShortcutWidgetRow(0);
                shortcutRow.widgetId = parcel.readInt();
                shortcutRow.slot = parcel.readInt();
                shortcutRow.menu = MenuTypeConverter.parseMenuType(parcel.readString());
                return shortcutRow;
            default:
                // Reached for type 29 and for any value outside 0 to 28.
                SizeHistoryTable.SizeHistoryRow sizeRow = new SizeHistoryTable.SizeHistoryRow(0);
                sizeRow.id = parcel.readInt();
                sizeRow.sizeCategory = MenuTypeConverter.parseSizeCategory(parcel.readString());
                // Enum.valueOf needs the exact constant name: an unknown name throws
                // IllegalArgumentException and a null string throws NullPointerException, so a bad
                // gender or entry type ends the read with an exception.
                sizeRow.gender = Gender.valueOf(parcel.readString());
                sizeRow.entryType = SizeEntryType.valueOf(parcel.readString());
                sizeRow.sizeText = parcel.readString();
                sizeRow.position = parcel.readInt();
                sizeRow.memo = parcel.readString();
                sizeRow.date = parcel.readString();
                return sizeRow;
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.type) {
            case 0:
                return new MdtaMetadataEntry[size];
            case 1:
                return new MotionPhotoMetadata[size];
            case 2:
                return new SmtaMetadataEntry[size];
            case 3:
                return new PrivateCommand[size];
            case 4:
                return new SpliceInsertCommand[size];
            case 5:
                return new SpliceNullCommand[size];
            case 6:
                return new SpliceScheduleCommand[size];
            case 7:
                return new TimeSignalCommand[size];
            case 8:
                return new VorbisComment[size];
            case 9:
                return new DownloadRequest[size];
            case 10:
                return new StreamKey[size];
            case 11:
                return new Requirements[size];
            case 12:
                return new BadgeState.State[size];
            case 13:
                // Kinds 13 and 14 use the Parcelable subclasses that createFromParcel creates, not
                // plain SparseBooleanArray or SparseIntArray.
                return new ParcelableSparseBooleanArray[size];
            case 14:
                return new ParcelableSparseIntArray[size];
            case 15:
                return new CalcHistoryTable.CalcHistoryRow[size];
            case 16:
                return new DdayTable.DdayRow[size];
            case 17:
                return new DdayWidgetTable.DdayWidgetRow[size];
            case 18:
                return new DiscountHistoryTable.DiscountHistoryRow[size];
            case 19:
                return new FuelHistoryTable.FuelHistoryRow[size];
            case 20:
                return new HealthHistoryTable.HealthHistoryRow[size];
            case 21:
                return new InterestHistoryTable.InterestHistoryRow[size];
            case 22:
                return new LoanHistoryTable.LoanHistoryRow[size];
            case 23:
                return new MenuTable.MenuRow[size];
            case 24:
                return new PercentHistoryTable.PercentHistoryRow[size];
            case 25:
                return new SalaryHistoryTable.SalaryHistoryRow[size];
            case 26:
                return new ShoppingDetailTable.ShoppingDetailRow[size];
            case 27:
                return new ShoppingHistoryTable.ShoppingHistoryRow[size];
            case 28:
                return new ShortcutWidgetTable.ShortcutWidgetRow[size];
            default:
                // Any unmatched type gives a size-history array, mirroring the default branch of
                // createFromParcel.
                return new SizeHistoryTable.SizeHistoryRow[size];
        }
    }
}
