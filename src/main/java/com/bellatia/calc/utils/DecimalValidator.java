/*
 * Checks whether typed text is a decimal within fixed digit limits, compiling one length-specific
 * regex per instance and matching each whole input against it.
 */
package com.bellatia.calc.utils;

import java.util.regex.Pattern;

public class DecimalValidator {
    Pattern pattern;

    public DecimalValidator(int integerLength, int decimalLength) {
        // With 3 and 2, this accepts "-123.45", "", "." and "-", but rejects "1234".
        String regexTemp = "-?[0-9]{0,INT}+((\\.[0-9]{0,DECIMAL})?)||(\\.)?";
        String regex = regexTemp.replaceAll("INT", String.valueOf(integerLength)).
                replaceAll("DECIMAL", String.valueOf(decimalLength));
        pattern = Pattern.compile(regex);
    }

    public boolean isInvalid(CharSequence input) {
        return !pattern.matcher(input).matches();
    }
}
