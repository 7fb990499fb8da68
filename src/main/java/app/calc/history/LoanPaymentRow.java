/*
 * One repayment schedule row read by LoanTableAdapter: installment number, payment, principal,
 * interest and remaining balance.
 */
package app.calc.history;

public final class LoanPaymentRow {
    public int no;
    public double payment;
    public double principal;
    public double interest;
    public double balance;
}
