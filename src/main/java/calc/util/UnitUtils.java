/*
 * Translates between 1-based integer unit codes and upper-case unit names for fourteen measurement
 * families, such as angle, area, time, volume and temperature, and adds a few small Android view
 * and string-building helpers. Each family has a get…UnitName method that maps a code to a name
 * and a parse…Unit method that maps the name back, and the two are exact inverses. For example,
 * getAreaUnitName(6) gives "HA" and parseAreaUnit("HA") gives 6. Several names repeat across
 * families with different codes, so the caller must pick the family before converting. The methods
 * keep no state and can be called in any order.
 */
package calc.util;

import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


/**
 * Declared abstract so it cannot be instantiated directly; every member is static and is called on
 * the class itself.
 */
public abstract class UnitUtils {

    /**
     * Angle codes run from 1 to 11. The code is the position of the name in the list, so
     * getAngleUnitName(7) returns "RAD" and parseAngleUnit("RAD") returns 7.
     */
    @NonNull
    public static String getAngleUnitName(int value) {
        return switch (value) {
            case 1 -> "DEG";
            case 2 -> "MIN";
            case 3 -> "SEC";
            case 4 -> "DMS";
            case 5 -> "CIRCLE";
            case 6 -> "PERCENT";
            case 7 -> "RAD";
            case 8 -> "GRAD";
            case 9 -> "QUAD";
            case 10 -> "MILS6400";
            case 11 -> "MILS6000";
            // In this method and every get…UnitName below, `throw null` throws a
            // NullPointerException, so an unknown code such as 0, 12 or a negative number fails
            // instead of returning a default name.
            default -> throw null;
        };
    }

    /**
     * Area codes run from 1 to 20. "JEONG" is code 15 here but code 14 in getLengthUnitName, so a
     * name alone does not tell which family it came from.
     */
    @NonNull
    public static String getAreaUnitName(int value) {
        return switch (value) {
            case 1 -> "MM2";
            case 2 -> "CM2";
            case 3 -> "DM2";
            case 4 -> "M2";
            case 5 -> "A";
            case 6 -> "HA";
            case 7 -> "KM2";
            case 8 -> "IN2";
            case 9 -> "FT2";
            case 10 -> "YD2";
            case 11 -> "AC";
            case 12 -> "PYJA";
            case 13 -> "PY";
            case 14 -> "DAN";
            case 15 -> "JEONG";
            case 16 -> "TARANG";
            case 17 -> "RAI";
            case 18 -> "NOL";
            case 19 -> "ROOD";
            case 20 -> "PERCH2";
            default -> throw null;
        };
    }

    /**
     * Time codes run from 1 to 15. "SEC" is 1 here but 3 in the angle family, and "MIN" is 2 here
     * but 2 in angle only by coincidence. "MS" is 11 here but 1 in the speed family.
     */
    @NonNull
    public static String getTimeUnitName(int value) {
        return switch (value) {
            case 1 -> "SEC";
            case 2 -> "MIN";
            case 3 -> "HOUR";
            case 4 -> "DAY";
            case 5 -> "WEEK";
            case 6 -> "MONTH";
            case 7 -> "YEAR";
            case 8 -> "DECADE";
            case 9 -> "CENT";
            case 10 -> "MILL";
            case 11 -> "MS";
            case 12 -> "US";
            case 13 -> "NS";
            case 14 -> "PS";
            case 15 -> "FS";
            default -> throw null;
        };
    }

    /**
     * Volume codes run from 1 to 29, the largest range in this file. Codes 11 to 18 come in UK/US
     * pairs, with the UK variant always on the odd code, for example 11 is "GAL_UK" and 12 is
     * "GAL_US".
     */
    @NonNull
    public static String getVolumeUnitName(int value) {
        return switch (value) {
            case 1 -> "ML";
            case 2 -> "DL";
            case 3 -> "L";
            case 4 -> "HL";
            case 5 -> "CM3";
            case 6 -> "DM3";
            case 7 -> "M3";
            case 8 -> "IN3";
            case 9 -> "FT3";
            case 10 -> "YD3";
            case 11 -> "GAL_UK";
            case 12 -> "GAL_US";
            case 13 -> "QT_UK";
            case 14 -> "QT_US";
            case 15 -> "PT_UK";
            case 16 -> "PT_US";
            case 17 -> "FL_OZ_UK";
            case 18 -> "FL_OZ_US";
            case 19 -> "BBL";
            case 20 -> "HOP";
            case 21 -> "DOE";
            case 22 -> "MAL";
            case 23 -> "CUP";
            case 24 -> "CUP_KR";
            case 25 -> "CUP_UK";
            case 26 -> "CUP_US";
            case 27 -> "TBLS";
            case 28 -> "TEAS";
            case 29 -> "BUSEL";
            default -> throw null;
        };
    }

    /**
     * Weight codes run from 1 to 16. The T, T_UK and T_US variants sit on codes 4, 5 and 6, next
     * to each other.
     */
    @NonNull
    public static String getWeightUnitName(int value) {
        return switch (value) {
            case 1 -> "MG";
            case 2 -> "G";
            case 3 -> "KG";
            case 4 -> "T";
            case 5 -> "T_UK";
            case 6 -> "T_US";
            case 7 -> "STONE_UK";
            case 8 -> "GR";
            case 9 -> "OZ";
            case 10 -> "LB";
            case 11 -> "CARAT";
            case 12 -> "DON";
            case 13 -> "NYANG";
            case 14 -> "GEUN";
            case 15 -> "GWAN";
            case 16 -> "OZ_T";
            default -> throw null;
        };
    }

    /**
     * Work codes run from 1 to 21. For example, code 9 maps to "KWH", and parseWorkUnit("KWH")
     * returns 9.
     */
    @NonNull
    public static String getWorkUnitName(int value) {
        return switch (value) {
            case 1 -> "J";
            case 2 -> "KJ";
            case 3 -> "MJ";
            case 4 -> "GJ";
            case 5 -> "CAL";
            case 6 -> "KCAL";
            case 7 -> "WS";
            case 8 -> "WH";
            case 9 -> "KWH";
            case 10 -> "MWH";
            case 11 -> "GWH";
            case 12 -> "GFM";
            case 13 -> "KGFM";
            case 14 -> "FTLB";
            case 15 -> "FTPDL";
            case 16 -> "BTU";
            case 17 -> "ERG";
            case 18 -> "EV";
            case 19 -> "KEV";
            case 20 -> "MEV";
            case 21 -> "GEV";
            default -> throw null;
        };
    }

    /**
     * Data codes run from 1 to 13. "MB" is 4 here but 7 in the pressure family, so the same text
     * decodes differently depending on which parser is used.
     */
    @NonNull
    public static String getDataUnitName(int value) {
        return switch (value) {
            case 1 -> "BIT";
            case 2 -> "B";
            case 3 -> "KB";
            case 4 -> "MB";
            case 5 -> "GB";
            case 6 -> "TB";
            case 7 -> "PB";
            case 8 -> "EB";
            case 9 -> "KBPS";
            case 10 -> "MBPS";
            case 11 -> "GBPS";
            case 12 -> "TBPS";
            case 13 -> "PACKET";
            default -> throw null;
        };
    }

    /**
     * Force codes run from 1 to 7. "KN" is 2 here but 16 in the speed family.
     */
    @NonNull
    public static String getForceUnitName(int value) {
        return switch (value) {
            case 1 -> "N";
            case 2 -> "KN";
            case 3 -> "DYN";
            case 4 -> "GF";
            case 5 -> "KGF";
            case 6 -> "LBF";
            case 7 -> "PDL";
            default -> throw null;
        };
    }

    /**
     * Fuel codes run from 1 to 8. The names ending in _UK and _US come in pairs, with the UK
     * variant on the even codes 2, 4 and 6 and the US variant on the following odd code.
     */
    @NonNull
    public static String getFuelUnitName(int value) {
        return switch (value) {
            case 1 -> "KML";
            case 2 -> "KMGAL_UK";
            case 3 -> "KMGAL_US";
            case 4 -> "MIGAL_UK";
            case 5 -> "MIGAL_US";
            case 6 -> "L100KM";
            case 7 -> "GAL100MI_UK";
            case 8 -> "GAL100MI_US";
            default -> throw null;
        };
    }

    /**
     * Length codes run from 1 to 18. "MM" is code 1 here but code 2 in the speed family.
     */
    @NonNull
    public static String getLengthUnitName(int value) {
        return switch (value) {
            case 1 -> "MM";
            case 2 -> "CM";
            case 3 -> "DM";
            case 4 -> "M";
            case 5 -> "HM";
            case 6 -> "KM";
            case 7 -> "IN";
            case 8 -> "FT";
            case 9 -> "YD";
            case 10 -> "MILE";
            case 11 -> "NMILE";
            case 12 -> "JA";
            case 13 -> "GAN";
            case 14 -> "JEONG";
            case 15 -> "LI";
            case 16 -> "LIEUE";
            case 17 -> "LEGUA";
            case 18 -> "MIL";
            default -> throw null;
        };
    }

    /**
     * Power codes run from 1 to 14. For example, getPowerUnitName(6) returns "DBM" and
     * parsePowerUnit("DBM") returns 6.
     */
    @NonNull
    public static String getPowerUnitName(int value) {
        return switch (value) {
            case 1 -> "MILW";
            case 2 -> "W";
            case 3 -> "KW";
            case 4 -> "MW";
            case 5 -> "GW";
            case 6 -> "DBM";
            case 7 -> "DBW";
            case 8 -> "HPI";
            case 9 -> "HPM";
            case 10 -> "HPE";
            case 11 -> "HPS";
            case 12 -> "BTUH";
            case 13 -> "KCALS";
            case 14 -> "KCALH";
            default -> throw null;
        };
    }

    /**
     * Pressure codes run from 1 to 15. For example, code 8 maps to "BAR".
     */
    @NonNull
    public static String getPressureUnitName(int value) {
        return switch (value) {
            case 1 -> "ATM";
            case 2 -> "PA";
            case 3 -> "HPA";
            case 4 -> "KPA";
            case 5 -> "MPA";
            case 6 -> "DYNECM2";
            case 7 -> "MB";
            case 8 -> "BAR";
            case 9 -> "KGFCM2";
            case 10 -> "PSI";
            case 11 -> "TORR";
            case 12 -> "MMHG";
            case 13 -> "INHG";
            case 14 -> "MMH2O";
            case 15 -> "INH2O";
            default -> throw null;
        };
    }

    /**
     * Speed codes run from 1 to 17. The names overlap with the time, length and force families
     * ("MS", "MM", "KN"), so callers must not mix up families.
     */
    @NonNull
    public static String getSpeedUnitName(int value) {
        return switch (value) {
            case 1 -> "MS";
            case 2 -> "MM";
            case 3 -> "MH";
            case 4 -> "KMS";
            case 5 -> "KMM";
            case 6 -> "KMH";
            case 7 -> "INS";
            case 8 -> "INM";
            case 9 -> "INH";
            case 10 -> "FTS";
            case 11 -> "FTM";
            case 12 -> "FTH";
            case 13 -> "MIS";
            case 14 -> "MIM";
            case 15 -> "MIH";
            case 16 -> "KN";
            case 17 -> "MACH";
            default -> throw null;
        };
    }

    /**
     * Same contract as the switch-based lookups, written as an if chain: codes 1 to 4 give "C",
     * "F", "K" and "R".
     */
    @NonNull
    public static String getTempUnitName(int value) {
        if (value == 1) {
            return "C";
        } else if (value == 2) {
            return "F";
        } else if (value == 3) {
            return "K";
        } else if (value == 4) {
            return "R";
        } else {
            // Any code outside 1 to 4 throws a NullPointerException, matching the default branch
            // of the switch-based methods.
            throw null;
        }
    }

    // Unknown states map to the literal text "null" instead of throwing.
    @NonNull
    public static String getStateName(int value) {
        // Unlike the unit lookups, this returns a value for every int. For example,
        // getStateName(3) is "QUEUED", while getStateName(0) or getStateName(5) falls through to
        // the last branch.
        if (value == 1) {
            return "IDLE";
        } else if (value == 2) {
            return "QUEUING";
        } else if (value == 3) {
            return "QUEUED";
        } else if (value == 4) {
            return "RUNNING";
        } else {
            return "null";
        }
    }

    /**
     * Inverse of getAngleUnitName. The match uses String.equals, so it is case-sensitive and
     * exact: "deg" or " DEG" is rejected, and only the eleven listed names return codes 1 to 11.
     */
    public static int parseAngleUnit(@NonNull String str) {
        // The parameter is annotated @NonNull, but that is not enforced at run time. This explicit
        // check turns a null into a NullPointerException with a fixed message instead of a call on
        // a null reference. Every parse method below starts the same way.
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("DEG")) {
            return 1;
        } else if (str.equals("MIN")) {
            return 2;
        } else if (str.equals("SEC")) {
            return 3;
        } else if (str.equals("DMS")) {
            return 4;
        } else if (str.equals("CIRCLE")) {
            return 5;
        } else if (str.equals("PERCENT")) {
            return 6;
        } else if (str.equals("RAD")) {
            return 7;
        } else if (str.equals("GRAD")) {
            return 8;
        } else if (str.equals("QUAD")) {
            return 9;
        } else if (str.equals("MILS6400")) {
            return 10;
        } else if (str.equals("MILS6000")) {
            return 11;
        } else {
            // Unknown names raise IllegalArgumentException, while unknown codes in the
            // get…UnitName methods raise NullPointerException. Callers that handle both directions
            // must catch both types. The message ends with the rejected string.
            throw new IllegalArgumentException("No enum constant com.bellatia.calc.core.unit.UnitAngleConv.UnitAngle." + str);
        }
    }

    /**
     * Inverse of getAreaUnitName. parseAreaUnit("PERCH2") returns 20, and any name outside the
     * twenty listed throws IllegalArgumentException.
     */
    public static int parseAreaUnit(@NonNull String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("MM2")) {
            return 1;
        } else if (str.equals("CM2")) {
            return 2;
        } else if (str.equals("DM2")) {
            return 3;
        } else if (str.equals("M2")) {
            return 4;
        } else if (str.equals("A")) {
            return 5;
        } else if (str.equals("HA")) {
            return 6;
        } else if (str.equals("KM2")) {
            return 7;
        } else if (str.equals("IN2")) {
            return 8;
        } else if (str.equals("FT2")) {
            return 9;
        } else if (str.equals("YD2")) {
            return 10;
        } else if (str.equals("AC")) {
            return 11;
        } else if (str.equals("PYJA")) {
            return 12;
        } else if (str.equals("PY")) {
            return 13;
        } else if (str.equals("DAN")) {
            return 14;
        } else if (str.equals("JEONG")) {
            return 15;
        } else if (str.equals("TARANG")) {
            return 16;
        } else if (str.equals("RAI")) {
            return 17;
        } else if (str.equals("NOL")) {
            return 18;
        } else if (str.equals("ROOD")) {
            return 19;
        } else if (str.equals("PERCH2")) {
            return 20;
        } else {
            throw new IllegalArgumentException("No enum constant com.bellatia.calc.core.unit.UnitAreaConv.UnitArea." + str);
        }
    }

    /**
     * Inverse of getTimeUnitName. Because names overlap with the angle family,
     * parseTimeUnit("SEC") returns 1 where parseAngleUnit("SEC") returns 3.
     */
    public static int parseTimeUnit(@NonNull String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("SEC")) {
            return 1;
        } else if (str.equals("MIN")) {
            return 2;
        } else if (str.equals("HOUR")) {
            return 3;
        } else if (str.equals("DAY")) {
            return 4;
        } else if (str.equals("WEEK")) {
            return 5;
        } else if (str.equals("MONTH")) {
            return 6;
        } else if (str.equals("YEAR")) {
            return 7;
        } else if (str.equals("DECADE")) {
            return 8;
        } else if (str.equals("CENT")) {
            return 9;
        } else if (str.equals("MILL")) {
            return 10;
        } else if (str.equals("MS")) {
            return 11;
        } else if (str.equals("US")) {
            return 12;
        } else if (str.equals("NS")) {
            return 13;
        } else if (str.equals("PS")) {
            return 14;
        } else if (str.equals("FS")) {
            return 15;
        } else {
            throw new IllegalArgumentException("No enum constant com.bellatia.calc.core.unit.UnitTimeConv.UnitTime." + str);
        }
    }

    /**
     * Inverse of getVolumeUnitName over codes 1 to 29. For example, "CUP_KR" returns 24.
     */
    public static int parseVolumeUnit(@NonNull String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("ML")) {
            return 1;
        } else if (str.equals("DL")) {
            return 2;
        } else if (str.equals("L")) {
            return 3;
        } else if (str.equals("HL")) {
            return 4;
        } else if (str.equals("CM3")) {
            return 5;
        } else if (str.equals("DM3")) {
            return 6;
        } else if (str.equals("M3")) {
            return 7;
        } else if (str.equals("IN3")) {
            return 8;
        } else if (str.equals("FT3")) {
            return 9;
        } else if (str.equals("YD3")) {
            return 10;
        } else if (str.equals("GAL_UK")) {
            return 11;
        } else if (str.equals("GAL_US")) {
            return 12;
        } else if (str.equals("QT_UK")) {
            return 13;
        } else if (str.equals("QT_US")) {
            return 14;
        } else if (str.equals("PT_UK")) {
            return 15;
        } else if (str.equals("PT_US")) {
            return 16;
        } else if (str.equals("FL_OZ_UK")) {
            return 17;
        } else if (str.equals("FL_OZ_US")) {
            return 18;
        } else if (str.equals("BBL")) {
            return 19;
        } else if (str.equals("HOP")) {
            return 20;
        } else if (str.equals("DOE")) {
            return 21;
        } else if (str.equals("MAL")) {
            return 22;
        } else if (str.equals("CUP")) {
            return 23;
        } else if (str.equals("CUP_KR")) {
            return 24;
        } else if (str.equals("CUP_UK")) {
            return 25;
        } else if (str.equals("CUP_US")) {
            return 26;
        } else if (str.equals("TBLS")) {
            return 27;
        } else if (str.equals("TEAS")) {
            return 28;
        } else if (str.equals("BUSEL")) {
            return 29;
        } else {
            throw new IllegalArgumentException("No enum constant com.bellatia.calc.core.unit.UnitVolumeConv.UnitVolume." + str);
        }
    }

    /**
     * Inverse of getWeightUnitName over codes 1 to 16. For example, "OZ_T" returns 16 while plain
     * "OZ" returns 9.
     */
    public static int parseWeightUnit(@NonNull String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("MG")) {
            return 1;
        } else if (str.equals("G")) {
            return 2;
        } else if (str.equals("KG")) {
            return 3;
        } else if (str.equals("T")) {
            return 4;
        } else if (str.equals("T_UK")) {
            return 5;
        } else if (str.equals("T_US")) {
            return 6;
        } else if (str.equals("STONE_UK")) {
            return 7;
        } else if (str.equals("GR")) {
            return 8;
        } else if (str.equals("OZ")) {
            return 9;
        } else if (str.equals("LB")) {
            return 10;
        } else if (str.equals("CARAT")) {
            return 11;
        } else if (str.equals("DON")) {
            return 12;
        } else if (str.equals("NYANG")) {
            return 13;
        } else if (str.equals("GEUN")) {
            return 14;
        } else if (str.equals("GWAN")) {
            return 15;
        } else if (str.equals("OZ_T")) {
            return 16;
        } else {
            throw new IllegalArgumentException("No enum constant com.bellatia.calc.core.unit.UnitWeightConv.UnitWeight." + str);
        }
    }

    /**
     * Inverse of getWorkUnitName over codes 1 to 21. For example, "BTU" returns 16.
     */
    public static int parseWorkUnit(@NonNull String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("J")) {
            return 1;
        } else if (str.equals("KJ")) {
            return 2;
        } else if (str.equals("MJ")) {
            return 3;
        } else if (str.equals("GJ")) {
            return 4;
        } else if (str.equals("CAL")) {
            return 5;
        } else if (str.equals("KCAL")) {
            return 6;
        } else if (str.equals("WS")) {
            return 7;
        } else if (str.equals("WH")) {
            return 8;
        } else if (str.equals("KWH")) {
            return 9;
        } else if (str.equals("MWH")) {
            return 10;
        } else if (str.equals("GWH")) {
            return 11;
        } else if (str.equals("GFM")) {
            return 12;
        } else if (str.equals("KGFM")) {
            return 13;
        } else if (str.equals("FTLB")) {
            return 14;
        } else if (str.equals("FTPDL")) {
            return 15;
        } else if (str.equals("BTU")) {
            return 16;
        } else if (str.equals("ERG")) {
            return 17;
        } else if (str.equals("EV")) {
            return 18;
        } else if (str.equals("KEV")) {
            return 19;
        } else if (str.equals("MEV")) {
            return 20;
        } else if (str.equals("GEV")) {
            return 21;
        } else {
            throw new IllegalArgumentException("No enum constant com.bellatia.calc.core.unit.UnitWorkConv.UnitWork." + str);
        }
    }

    /**
     * Inverse of getDataUnitName over codes 1 to 13. For example, parseDataUnit("MB") returns 4,
     * while parsePressureUnit("MB") returns 7.
     */
    public static int parseDataUnit(@NonNull String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("BIT")) {
            return 1;
        } else if (str.equals("B")) {
            return 2;
        } else if (str.equals("KB")) {
            return 3;
        } else if (str.equals("MB")) {
            return 4;
        } else if (str.equals("GB")) {
            return 5;
        } else if (str.equals("TB")) {
            return 6;
        } else if (str.equals("PB")) {
            return 7;
        } else if (str.equals("EB")) {
            return 8;
        } else if (str.equals("KBPS")) {
            return 9;
        } else if (str.equals("MBPS")) {
            return 10;
        } else if (str.equals("GBPS")) {
            return 11;
        } else if (str.equals("TBPS")) {
            return 12;
        } else if (str.equals("PACKET")) {
            return 13;
        } else {
            throw new IllegalArgumentException("No enum constant com.bellatia.calc.core.unit.UnitDataConv.UnitData." + str);
        }
    }

    /**
     * Inverse of getForceUnitName over codes 1 to 7. For example, parseForceUnit("KN") returns 2,
     * while the speed parser maps "KN" to 16.
     */
    public static int parseForceUnit(@NonNull String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("N")) {
            return 1;
        } else if (str.equals("KN")) {
            return 2;
        } else if (str.equals("DYN")) {
            return 3;
        } else if (str.equals("GF")) {
            return 4;
        } else if (str.equals("KGF")) {
            return 5;
        } else if (str.equals("LBF")) {
            return 6;
        } else if (str.equals("PDL")) {
            return 7;
        } else {
            throw new IllegalArgumentException("No enum constant com.bellatia.calc.core.unit.UnitForceConv.UnitForce." + str);
        }
    }

    /**
     * Inverse of getFuelUnitName over codes 1 to 8. For example, "L100KM" returns 6.
     */
    public static int parseFuelUnit(@NonNull String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("KML")) {
            return 1;
        } else if (str.equals("KMGAL_UK")) {
            return 2;
        } else if (str.equals("KMGAL_US")) {
            return 3;
        } else if (str.equals("MIGAL_UK")) {
            return 4;
        } else if (str.equals("MIGAL_US")) {
            return 5;
        } else if (str.equals("L100KM")) {
            return 6;
        } else if (str.equals("GAL100MI_UK")) {
            return 7;
        } else if (str.equals("GAL100MI_US")) {
            return 8;
        } else {
            throw new IllegalArgumentException("No enum constant com.bellatia.calc.core.unit.UnitFuelConv.UnitFuel." + str);
        }
    }

    /**
     * Inverse of getLengthUnitName over codes 1 to 18. For example, "NMILE" returns 11 and "MILE"
     * returns 10; exact matching keeps the two apart.
     */
    public static int parseLengthUnit(@NonNull String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("MM")) {
            return 1;
        } else if (str.equals("CM")) {
            return 2;
        } else if (str.equals("DM")) {
            return 3;
        } else if (str.equals("M")) {
            return 4;
        } else if (str.equals("HM")) {
            return 5;
        } else if (str.equals("KM")) {
            return 6;
        } else if (str.equals("IN")) {
            return 7;
        } else if (str.equals("FT")) {
            return 8;
        } else if (str.equals("YD")) {
            return 9;
        } else if (str.equals("MILE")) {
            return 10;
        } else if (str.equals("NMILE")) {
            return 11;
        } else if (str.equals("JA")) {
            return 12;
        } else if (str.equals("GAN")) {
            return 13;
        } else if (str.equals("JEONG")) {
            return 14;
        } else if (str.equals("LI")) {
            return 15;
        } else if (str.equals("LIEUE")) {
            return 16;
        } else if (str.equals("LEGUA")) {
            return 17;
        } else if (str.equals("MIL")) {
            return 18;
        } else {
            throw new IllegalArgumentException("No enum constant com.bellatia.calc.core.unit.UnitLengthConv.UnitLength." + str);
        }
    }

    /**
     * Inverse of getPowerUnitName over codes 1 to 14. For example, "KCALH" returns 14 and "KCALS"
     * returns 13.
     */
    public static int parsePowerUnit(@NonNull String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("MILW")) {
            return 1;
        } else if (str.equals("W")) {
            return 2;
        } else if (str.equals("KW")) {
            return 3;
        } else if (str.equals("MW")) {
            return 4;
        } else if (str.equals("GW")) {
            return 5;
        } else if (str.equals("DBM")) {
            return 6;
        } else if (str.equals("DBW")) {
            return 7;
        } else if (str.equals("HPI")) {
            return 8;
        } else if (str.equals("HPM")) {
            return 9;
        } else if (str.equals("HPE")) {
            return 10;
        } else if (str.equals("HPS")) {
            return 11;
        } else if (str.equals("BTUH")) {
            return 12;
        } else if (str.equals("KCALS")) {
            return 13;
        } else if (str.equals("KCALH")) {
            return 14;
        } else {
            throw new IllegalArgumentException("No enum constant com.bellatia.calc.core.unit.UnitPowerConv.UnitPower." + str);
        }
    }

    /**
     * Inverse of getPressureUnitName over codes 1 to 15. For example, "MMH2O" returns 14.
     */
    public static int parsePressureUnit(@NonNull String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("ATM")) {
            return 1;
        } else if (str.equals("PA")) {
            return 2;
        } else if (str.equals("HPA")) {
            return 3;
        } else if (str.equals("KPA")) {
            return 4;
        } else if (str.equals("MPA")) {
            return 5;
        } else if (str.equals("DYNECM2")) {
            return 6;
        } else if (str.equals("MB")) {
            return 7;
        } else if (str.equals("BAR")) {
            return 8;
        } else if (str.equals("KGFCM2")) {
            return 9;
        } else if (str.equals("PSI")) {
            return 10;
        } else if (str.equals("TORR")) {
            return 11;
        } else if (str.equals("MMHG")) {
            return 12;
        } else if (str.equals("INHG")) {
            return 13;
        } else if (str.equals("MMH2O")) {
            return 14;
        } else if (str.equals("INH2O")) {
            return 15;
        } else {
            throw new IllegalArgumentException("No enum constant com.bellatia.calc.core.unit.UnitPressureConv.UnitPressure." + str);
        }
    }

    /**
     * Inverse of getSpeedUnitName over codes 1 to 17. For example, "KMH" returns 6 and "MACH"
     * returns 17.
     */
    public static int parseSpeedUnit(@NonNull String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("MS")) {
            return 1;
        } else if (str.equals("MM")) {
            return 2;
        } else if (str.equals("MH")) {
            return 3;
        } else if (str.equals("KMS")) {
            return 4;
        } else if (str.equals("KMM")) {
            return 5;
        } else if (str.equals("KMH")) {
            return 6;
        } else if (str.equals("INS")) {
            return 7;
        } else if (str.equals("INM")) {
            return 8;
        } else if (str.equals("INH")) {
            return 9;
        } else if (str.equals("FTS")) {
            return 10;
        } else if (str.equals("FTM")) {
            return 11;
        } else if (str.equals("FTH")) {
            return 12;
        } else if (str.equals("MIS")) {
            return 13;
        } else if (str.equals("MIM")) {
            return 14;
        } else if (str.equals("MIH")) {
            return 15;
        } else if (str.equals("KN")) {
            return 16;
        } else if (str.equals("MACH")) {
            return 17;
        } else {
            throw new IllegalArgumentException("No enum constant com.bellatia.calc.core.unit.UnitSpeedConv.UnitSpeed." + str);
        }
    }

    /**
     * Inverse of getTempUnitName. Only "C", "F", "K" and "R" are accepted, as codes 1 to 4.
     */
    public static int parseTempUnit(@NonNull String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("C")) {
            return 1;
        } else if (str.equals("F")) {
            return 2;
        } else if (str.equals("K")) {
            return 3;
        } else if (str.equals("R")) {
            return 4;
        } else {
            throw new IllegalArgumentException("No enum constant com.bellatia.calc.core.unit.UnitTempConv.UnitTemp." + str);
        }
    }

    /**
     * Builds an alpha animation with its duration already set, so callers only attach and start
     * it. For example, (1f, 0f, 300) fades a view from opaque to transparent over 300 ms.
     */
    public static AlphaAnimation createFadeAnimation(float fromAlpha, float toAlpha, long durationMillis) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(durationMillis);
        return animation;
    }

    /**
     * Builds RelativeLayout params of the given width and height with exactly one verb rule added
     * through addRule(int), for example centring in the parent. Rules that need an anchor view id
     * cannot be set through this helper.
     */
    public static RelativeLayout.LayoutParams createRelativeLayoutParams(int width, int height, int rule) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(rule);
        return lp;
    }

    /**
     * Uses Java string concatenation, so a null suffix is appended as the text "null". For
     * example, (5, null) gives "5null" and (5, "px") gives "5px".
     */
    @NonNull
    public static String joinIntAndString(int number, @Nullable String suffix) {
        return number + suffix;
    }

    /**
     * Builds prefix + millis + suffix with a single StringBuilder. For example, ("took ", 250, "
     * ms") gives "took 250 ms".
     */
    public static String concatStringLongString(@NonNull String prefix, long millis, @NonNull String suffix) {
        return new StringBuilder(prefix).append(millis).append(suffix).toString();
    }

    /**
     * Joins the elements with "," and no spaces. The list is raw and each element is cast to
     * CharSequence, so a non-text element throws ClassCastException while a null element is
     * appended as "null".
     */
    public static String joinWithComma(java.util.List elements) {
        StringBuilder sb = new StringBuilder();
        java.util.Iterator it = elements.iterator();
        // The first element is appended before the loop so that commas go only between elements.
        // An empty list skips everything and returns "". For example, ["a", "b", "c"] gives
        // "a,b,c".
        if (it.hasNext()) {
            sb.append((CharSequence) it.next());
            while (it.hasNext()) {
                sb.append(",");
                sb.append((CharSequence) it.next());
            }
        }
        // Returns a new String each time; the input list is only iterated and is not changed.
        return sb.toString();
    }

    /**
     * Returns the builder rather than a String so the caller can keep appending. Null values in s3
     * to s5 are appended as the text "null". For example, ("a", "b", null, "d", "e") gives
     * "abnullde".
     */
    @NonNull
    public static StringBuilder concatFiveStrings(@NonNull String s1, @NonNull String s2, @Nullable String s3, @Nullable String s4, @Nullable String s5) {
        return new StringBuilder(s1).append(s2).append(s3).append(s4).append(s5);
    }

}
