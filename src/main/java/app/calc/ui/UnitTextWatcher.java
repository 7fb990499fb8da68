/*
 * Converts HealthFragment body-measurement inputs and passes them to x_2.r2, each mode filling a
 * different argument slot and leaving the rest null. Mode 0 is age, and modes 1 to 3 keep the
 * centimetre height in step with its feet and inches fields. Modes 4 to 7 are weight, waist, neck
 * and hip, converted to metric when their unit index is not 0. Height conversions write into the
 * other height fields, which fires their watchers in turn; the equality checks and the isShown
 * tests limit how far those writes bounce back.
 */
package app.calc.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.android.billingclient.api.x_2;
import com.moloco.sdk.internal.publisher.m0_2;

public final class UnitTextWatcher implements TextWatcher {

    public final int mode;
    public final HealthFragment owner;

    public UnitTextWatcher(HealthFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int index;
        double doubleValue;

        switch (this.mode) {
            case 0:
                index = HealthFragment.ZERO_INDEX;

                x_2.r2(owner.fragmentContext, owner.ageEdit.expression, null, null, null, null, null, null, null, null, null, null, null);
                break;
            case 1:
                if (!owner.lastHeightCm.equals(s.toString())) {
                    s.toString();
                    owner.lastHeightCm = s.toString();
                    // Only a visible centimetre field drives the conversion; while it is hidden,
                    // the new text is only recorded.
                    if (owner.heightCmEdit.isShown()) {
                        // centimetres to feet and inches
                        double[] doubleArray = m0_2.f0(x_2.M2(owner.lastHeightCm) / 100.0);
                        owner.heightFeet = x_2.l0(doubleArray[0], 0);
                        owner.heightInches = x_2.l0(doubleArray[1], 1);
                        owner.heightFeetEdit.setTextWithFormat(owner.heightFeet);
                        owner.heightInchesEdit.setTextWithFormat(owner.heightInches);
                        x_2.r2(owner.fragmentContext, null, null, owner.lastHeightCm, null, null, null, null, null, null, null, null, null);
                    }
                }
                break;
            case 2:
                // When x_2.M2 gives equal results for the stored and new text, nothing is written,
                // which stops the write-back from the centimetre watcher from going further.
                if (x_2.M2(owner.heightFeet) != x_2.M2(s.toString())) {
                    owner.heightFeet = s.toString();
                    if (owner.heightFeetEdit.isShown()) {
                        // Total inches times 2.54 gives centimetres: 5 ft 10 in is 70 in, and 70 ×
                        // 0.0254 × 100 = 177.8.
                        doubleValue = ((x_2.M2(owner.heightFeet) * 12.0) + x_2.M2(owner.heightInches)) * 0.0254 * 100.0;
                        owner.heightCmEdit.setDoubleWithFormatStripZeros(doubleValue);
                        x_2.r2(owner.fragmentContext, null, null, owner.heightCmEdit.expression, null, null, null, null, null, null, null, null, null);
                    }
                }
                break;
            case 3:
                if (x_2.M2(owner.heightInches) != x_2.M2(s.toString())) {
                    owner.heightInches = s.toString();
                    if (owner.heightInchesEdit.isShown()) {
                        // Same conversion as the feet case, but the result goes through x_2.c2
                        // with 2 before being written.
                        doubleValue = x_2.c2(((x_2.M2(owner.heightFeet) * 12.0) + x_2.M2(owner.heightInches)) * 0.0254 * 100.0, 2);
                        owner.heightCmEdit.setDoubleWithFormatStripZeros(doubleValue);
                        x_2.r2(owner.fragmentContext, null, null, owner.heightCmEdit.expression, null, null, null, null, null, null, null, null, null);
                    }
                }
                break;
            case 4:
                // With unit index 0 the value is used as entered; otherwise it is scaled by
                // 0.453592, so 150 becomes 68.0388.
                doubleValue = owner.weightUnitIndex == 0 ? owner.weightEdit.getDoubleOrDefault(0.0d) : owner.weightEdit.getDoubleOrDefault(0.0d) * 0.453592d;

                x_2.r2(owner.fragmentContext, null, null, null, null, x_2.l0(doubleValue, 2), null, null, null, null, null, null, null);
                break;
            case 5:
                // A non-zero unit index converts inches to centimetres, so 30 becomes 76.2.
                doubleValue = owner.waistUnitIndex == 0 ? owner.waistEdit.getDoubleOrDefault(0.0d) : (owner.waistEdit.getDoubleOrDefault(0.0d) * 0.0254d) * 100.0;

                x_2.r2(owner.fragmentContext, null, null, null, null, null, null, x_2.l0(doubleValue, 2), null, null, null, null, null);
                break;
            case 6:
                doubleValue = owner.neckUnitIndex == 0 ? owner.neckEdit.getDoubleOrDefault(0.0d) : (owner.neckEdit.getDoubleOrDefault(0.0d) * 0.0254d) * 100.0;

                x_2.r2(owner.fragmentContext, null, null, null, null, null, null, null, null, x_2.l0(doubleValue, 2), null, null, null);
                break;
            default:
                // Hip uses the same inch conversion, and its value goes in the eleventh argument
                // after the context.
                doubleValue = owner.hipUnitIndex == 0 ? owner.hipEdit.getDoubleOrDefault(0.0d) : (owner.hipEdit.getDoubleOrDefault(0.0d) * 0.0254d) * 100.0;

                x_2.r2(owner.fragmentContext, null, null, null, null, null, null, null, null, null, null, x_2.l0(doubleValue, 2), null);
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
