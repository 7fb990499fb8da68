package app.util;

import android.content.Context;

import com.bellatia.calc.app.NumberFormatter;
import com.bellatia.calc.db.SalaryHistoryTable;
import com.bellatia.calc.ui.fragment.SalaryFragment;

import java.util.HashMap;

/**
 * The salary calculator's deduction math and share text, kept apart from AppUtils so that the
 * general helpers do not depend on the salary screen.
 */
public final class SalaryUtils {

    public static String buildSalaryResultText(Context context, SalaryHistoryTable.SalaryHistoryRow row, HashMap<String, Double> resultMap) {
        // The string array is indexed by the salary type's ordinal, so the array order must follow
        // the enum order.
        String typeStr = context.getResources().getStringArray(2130903054)[row.salaryType.ordinal()] + ": "
                + NumberFormatter.formatNumber(row.salaryAmount);
        String dependentStr = context.getString(2131821121) + ": "
                + NumberFormatter.formatNumber(NumberFormatter.parseDoubleSafe(row.dependentFamilyNo), 0) + "\uba85";
        String childStr = context.getString(2131821146) + ": "
                + NumberFormatter.formatNumber(NumberFormatter.parseDoubleSafe(row.under20ChildrenNo), 0) + "\uba85";
        String nonTaxableStr = context.getString(2131821140) + ": " + NumberFormatter.formatNumber(row.nonTaxableAmount);

        String resultStr = context.getString(2131821144) + ": " + NumberFormatter.formatNumber(resultMap.get("incomeY").doubleValue()) + "\n"
                + context.getString(2131821145) + ": " + NumberFormatter.formatNumber(resultMap.get("incomeM").doubleValue()) + "\n"
                + context.getString(2131821138) + ": " + NumberFormatter.formatNumber(resultMap.get("nationalPensionM").doubleValue()) + "\n"
                + context.getString(2131821131) + ": " + NumberFormatter.formatNumber(resultMap.get("healthInsuranceM").doubleValue()) + "\n"
                + context.getString(2131821136) + ": " + NumberFormatter.formatNumber(resultMap.get("longCareInsuranceM").doubleValue()) + "\n"
                + context.getString(2131821125) + ": " + NumberFormatter.formatNumber(resultMap.get("employmentInsuranceM").doubleValue()) + "\n"
                + context.getString(2131821123) + ": " + NumberFormatter.formatNumber(resultMap.get("settledTaxAmountM").doubleValue()) + "\n"
                + context.getString(2131821134) + ": " + NumberFormatter.formatNumber(resultMap.get("localIncomeTaxM").doubleValue()) + "\n"
                + context.getString(2131821119) + ": " + NumberFormatter.formatNumber(resultMap.get("deductionSum").doubleValue()) + "\n"
                + context.getString(2131821127) + ": " + NumberFormatter.formatNumber(resultMap.get("netIncomeY").doubleValue()) + "\n"
                + context.getString(2131821129) + ": " + NumberFormatter.formatNumber(resultMap.get("netIncomeM").doubleValue()) + "\n";

        return typeStr + "\n" + dependentStr + "\n" + childStr + "\n" + nonTaxableStr + "\n\n"
                + resultStr + "\n" + "http://share-link.example/salary";
    }

    public static HashMap<String, Double> calculateSalaryDeductions(SalaryFragment.SalaryType salaryType, double salary, int dependentFamilyNo, int childFamilyNo, double nonTaxableAmount) {
        double salaryInMonth = 0;
        double salaryInYear = 0;
        double nonTaxableAmountInMonth = 0;
        // Zero or negative dependents are treated as one person. The tier selection and the basic
        // deduction below both rely on this.
        int familyNo = dependentFamilyNo <= 0 ? 1 : dependentFamilyNo;

        if (salaryType == SalaryFragment.SalaryType.SALARY_ANNUAL) { // 연봉
            salaryInYear = salary;
            salaryInMonth = NumberFormatter.roundHalfUp(salaryInYear / 12, 0);

            nonTaxableAmountInMonth = NumberFormatter.roundHalfUp(nonTaxableAmount / 12, 0);
        } else { // 월급
            salaryInMonth = salary;
            salaryInYear = salaryInMonth * 12;

            nonTaxableAmountInMonth = nonTaxableAmount;
        }

        // 비과세액을 뺀 월 과세 급여
        double taxableSalaryM = salaryInMonth - nonTaxableAmountInMonth;

        // 국민연금
        double nationalPension = 0.045 * taxableSalaryM;
        // Pension is 4.5% clamped to 13,500..210,600. For example, 3,000,000 taxable gives
        // 135,000, which is inside the bounds. Clamped values skip the roundFloor step.
        nationalPension = nationalPension > 210600 ? 210600
                : nationalPension < 13500 ? 13500
                : NumberFormatter.roundFloor(nationalPension, -1);

        // 건강보험
        double healthInsurance = 3.335 * taxableSalaryM / 100;
        healthInsurance = NumberFormatter.roundFloor(healthInsurance, -1);

        // 장기요양보험료
        double longCareInsurance = 10.25 * healthInsurance / 100;
        longCareInsurance = NumberFormatter.roundFloor(longCareInsurance, -1);

        // 고용보험료
        double employmentInsurance = 0.8 * taxableSalaryM / 100;
        employmentInsurance = NumberFormatter.roundFloor(employmentInsurance, -1);

        // 월 과세 급여를 구간의 중간값으로 맞춘다
        double tableSalaryM = taxableSalaryM;
        // Monthly taxable pay is snapped to the middle of its bracket before the tax tables are
        // applied. For example, 1,234,567 becomes 246 × 5,000 + 2,500 = 1,232,500. Brackets are
        // 5,000 wide up to 1.5M, 10,000 wide up to 3M and 20,000 wide below 10M. At 10M and above
        // the value is left unchanged.
        if (tableSalaryM <= 1500000) {
            tableSalaryM = (int) (tableSalaryM / 5000.0) * 5000 + 2500;
        } else if (tableSalaryM <= 3000000) {
            tableSalaryM = (int) (tableSalaryM / 10000.0) * 10000 + 5000;
        } else if (tableSalaryM < 10000000) {
            tableSalaryM = (int) (tableSalaryM / 20000.0) * 20000 + 10000;
        }

        // 월 1천만원 초과분은 따로 계산
        double overSalaryM, overSalaryY;
        overSalaryY = tableSalaryM * 12;
        // Above 10,000,000 a month, the annual figure is pinned at 120,000,000 for the table steps
        // below. The monthly excess is taxed separately in the over-salary block further down.
        if (tableSalaryM > 10000000) {
            overSalaryM = tableSalaryM - 10000000;
            overSalaryY = 120000000;
        } else {
            overSalaryM = 0;
        }

        // 근로소득공제
        double salaryDeductionY; // 연봉기준 근로소득 공제
        // These are progressive deduction tiers whose bases chain together. For example, 3,500,000
        // = 5M × 0.7 and 7,500,000 = 3.5M + 10M × 0.4. At an annual 36,000,000 the deduction is
        // 7.5M + 21M × 0.15 = 10,650,000.
        if (overSalaryY <= 5000000) {
            salaryDeductionY = overSalaryY * 0.7;
        } else if (overSalaryY <= 15000000) {
            salaryDeductionY = 3500000 + (overSalaryY - 5000000) * 0.4;
        } else if (overSalaryY <= 45000000) {
            salaryDeductionY = 7500000 + (overSalaryY - 15000000) * 0.15;
        } else if (overSalaryY <= 100000000) {
            salaryDeductionY = 12000000 + (overSalaryY - 45000000) * 0.05;
        } else {
            salaryDeductionY = 14750000 + (overSalaryY - 100000000) * 0.02;
        }

        double deductionForNationalPensionInsuranceY = overSalaryY - salaryDeductionY; // 근로소득금액 = 총급여 - 근로소득공제

        // 기본공제
        double basicDeductionY = (familyNo + childFamilyNo) * 1500000;

        // 4.5% 공제 (하한 156,000, 상한 2,424,600)
        double deductionForCardY = 4.5 * overSalaryY / 100;
        deductionForCardY = deductionForCardY < 156000 ? 156000 : deductionForCardY;
        deductionForCardY = deductionForCardY > 2424600 ? 2424600 : deductionForCardY;

        // 특별공제
        double specialDeductionY = 0;
        // Special deduction tiers depend on both annual pay and family count. Between 30M and 45M,
        // 5% of the part above 30M is taken back. Above 120M nothing is granted.
        if (overSalaryY <= 30000000) {
            if (familyNo == 1) {
                specialDeductionY = overSalaryY * 0.04 + 3100000;
            } else if (familyNo == 2) {
                specialDeductionY = overSalaryY * 0.04 + 3600000;
            } else {
                specialDeductionY = overSalaryY * 0.07 + 5000000;
            }
        } else if (overSalaryY <= 45000000) {
            if (familyNo == 1) {
                specialDeductionY = overSalaryY * 0.04 + 3100000 - (overSalaryY - 30000000) * 0.05;
            } else if (familyNo == 2) {
                specialDeductionY = overSalaryY * 0.04 + 3600000 - (overSalaryY - 30000000) * 0.05;
            } else {
                specialDeductionY = overSalaryY * 0.07 + 5000000 - (overSalaryY - 30000000) * 0.05;
            }
        } else if (overSalaryY <= 70000000) {
            if (familyNo == 1) {
                specialDeductionY = overSalaryY * 0.015 + 3100000;
            } else if (familyNo == 2) {
                specialDeductionY = overSalaryY * 0.02 + 3600000;
            } else {
                specialDeductionY = overSalaryY * 0.05 + 5000000;
            }
        } else if (overSalaryY <= 120000000) {
            if (familyNo == 1) {
                specialDeductionY = overSalaryY * 0.005 + 3100000;
            } else if (familyNo == 2) {
                specialDeductionY = overSalaryY * 0.01 + 3600000;
            } else {
                specialDeductionY = overSalaryY * 0.03 + 5000000;
            }
        } else {
            specialDeductionY = 0;
        }
        // Households of three or more get an extra 4% of annual pay above 40M. This is added on
        // top of whichever tier applied.
        if (familyNo >= 3 && overSalaryY > 40000000) {
            specialDeductionY += (overSalaryY - 40000000) * 0.04;
        }

        double incomeForTaxationY; // 과세표준
        incomeForTaxationY = deductionForNationalPensionInsuranceY
                - basicDeductionY
                - deductionForCardY
                - specialDeductionY;

        // 산출세액(누진세율)
        double incomeTaxY = 0;
        // Each bracket's base is the tax on everything below it, so the result is continuous
        // across limits. For example, 720,000 = 12M × 0.06 and 5,820,000 = 720,000 + 34M × 0.15.
        // The taxable base can be negative here, and the clamp to 0 after the monthly split
        // absorbs that.
        if (incomeForTaxationY <= 12000000) {
            incomeTaxY = 0.06 * incomeForTaxationY;
        } else if (incomeForTaxationY <= 46000000) {
            incomeTaxY = 720000 + 0.15 * (incomeForTaxationY - 12000000);
        } else if (incomeForTaxationY <= 88000000) {
            incomeTaxY = 5820000 + 0.24 * (incomeForTaxationY - 46000000);
        } else if (incomeForTaxationY <= 150000000) {
            incomeTaxY = 15900000 + 0.35 * (incomeForTaxationY - 88000000);
        } else if (incomeForTaxationY <= 300000000) {
            incomeTaxY = 37600000 + 0.38 * (incomeForTaxationY - 150000000);
        } else if (incomeForTaxationY <= 500000000) {
            incomeTaxY = 94600000 + 0.4 * (incomeForTaxationY - 300000000);
        } else {
            incomeTaxY = 174600000 + 0.42 * (incomeForTaxationY - 500000000);
        }
        incomeTaxY = NumberFormatter.roundFloor(incomeTaxY, -1);

        // 세액공제
        double employmentTaxCreditY = 0;
        // The credit rate drops from 55% to 30% above 500,000 of tax, and 275,000 is 500,000 ×
        // 0.55. The cap that follows depends on annual pay, not on the tax amount.
        if (incomeTaxY <= 500000) {
            employmentTaxCreditY = 0.55 * incomeTaxY;
        } else {
            employmentTaxCreditY = 275000 + 0.3 * (incomeTaxY - 500000);
        }

        if (overSalaryY <= 55000000) {
            employmentTaxCreditY = employmentTaxCreditY > 660000 ? 660000 : employmentTaxCreditY;
        } else if (overSalaryY <= 70000000) {
            employmentTaxCreditY = employmentTaxCreditY > 630000 ? 630000 : employmentTaxCreditY;
        } else {
            employmentTaxCreditY = employmentTaxCreditY > 500000 ? 500000 : employmentTaxCreditY;
        }
        employmentTaxCreditY = NumberFormatter.roundFloor(employmentTaxCreditY, -1);

        // 결정세액(얼마를 원천징수하는가)
        double incomeTaxChargedY, incomeTaxChargedM;
        incomeTaxChargedY = incomeTaxY - employmentTaxCreditY;
        incomeTaxChargedM = NumberFormatter.roundFloor(incomeTaxChargedY / 12, -1);

        // 초과분 떼기
        double overIncomeTaxM = 0;
        if (overSalaryM > 0) {
            // The excess is measured from 10,000,000 again so the bracket limits read as full
            // monthly amounts. Each base is the previous bracket taxed in full. For example,
            // 1,372,000 = 4,000,000 × 0.98 × 0.35, and 6,585,600 = 1,372,000 + 14,000,000 × 0.98 ×
            // 0.38.
            double overSalaryMTemp = overSalaryM + 10000000;
            if (overSalaryMTemp <= 14000000) {
                overIncomeTaxM = overSalaryM * 0.98 * 0.35;
            } else if (overSalaryMTemp <= 28000000) {
                overIncomeTaxM = 1372000 + (overSalaryMTemp - 14000000) * 0.98 * 0.38;
            } else if (overSalaryMTemp <= 45000000) {
                overIncomeTaxM = 6585600 + (overSalaryMTemp - 28000000) * 0.98 * 0.40;
            } else {
                overIncomeTaxM = 13249600 + (overSalaryMTemp - 45000000) * 0.98 * 0.42;
            }

            incomeTaxChargedM += overIncomeTaxM;
            incomeTaxChargedM = NumberFormatter.roundFloor(incomeTaxChargedM, -1);
            // A negative monthly tax, which happens when deductions exceed income, is reported as
            // 0.
            incomeTaxChargedM = incomeTaxChargedM <= 0 ? 0 : incomeTaxChargedM;
        } else {
            incomeTaxChargedM = incomeTaxChargedM <= 0 ? 0 : incomeTaxChargedM;
        }

        // 지방소득세: 소득세액의 10%
        double localIncomeTaxM = 0.1 * incomeTaxChargedM;
        localIncomeTaxM = NumberFormatter.roundFloor(localIncomeTaxM, -1);

        // 공제액 합계
        double deductionSum;
        deductionSum = nationalPension
                + healthInsurance
                + longCareInsurance
                + employmentInsurance
                + incomeTaxChargedM
                + localIncomeTaxM;

        // 연봉에서 모든 공제를 하고 남은 실수령액
        double netIncomeY = salaryInYear - deductionSum * 12;
        double netIncomeM = NumberFormatter.roundHalfUp(netIncomeY / 12, 0);

        // save
        HashMap<String, Double> resultMap = new HashMap<>();
        resultMap.put("incomeM", salaryInMonth);
        resultMap.put("incomeY", salaryInYear);
        resultMap.put("nationalPensionM", nationalPension);
        resultMap.put("healthInsuranceM", healthInsurance);
        resultMap.put("longCareInsuranceM", longCareInsurance);
        resultMap.put("employmentInsuranceM", employmentInsurance);
        resultMap.put("settledTaxAmountM", incomeTaxChargedM);
        resultMap.put("localIncomeTaxM", localIncomeTaxM);
        resultMap.put("deductionSum", deductionSum);
        resultMap.put("netIncomeM", netIncomeM);
        resultMap.put("netIncomeY", netIncomeY);

        return resultMap;
    }
}
