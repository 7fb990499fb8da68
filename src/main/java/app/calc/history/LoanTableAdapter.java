/*
 * Feeds a loan schedule list with a header at position 0 and one row per payment after it,
 * position p showing rows.get(p - 1). count is set from outside and must not exceed rows.size(),
 * because positions run up to count; with count 0 the list is empty, header included. Header and
 * payment rows report different view types so each recycles its own kind, and each view caches its
 * cells in a LoanRowHolder tag.
 */
package app.calc.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.keypad.PinnedSectionAdapter;
import com.bellatia.calc.R;

import java.util.ArrayList;

public final class LoanTableAdapter extends BaseAdapter implements PinnedSectionAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Number of payment rows to show, not counting the header.
     */
    public int count;
    /**
     * LoanPaymentRow items; only the first count of them are displayed.
     */
    public ArrayList rows;

    @Override
    public final int getCount() {
        if (count == 0) {
            return 0;
        }
        // One extra row for the header
        return count + 1;
    }

    @Override
    public final Object getItem(int i) {
        return 0;
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int i) {
        return i == 0 ? 0 : 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int bgColor;
        LoanRowHolder holder = (LoanRowHolder) (convertView != null ? convertView.getTag() : null);
        if (convertView == null || holder == null) {
            convertView = inflater.inflate(R.layout.view_loan_table_row, null);
            holder = new LoanRowHolder();
            holder.root = (ViewGroup) convertView;
            holder.noView = convertView.findViewById(R.id.no_textview);
            holder.paymentView = convertView.findViewById(R.id.payment_textview);
            holder.principalView = convertView.findViewById(R.id.principal_textview);
            holder.interestView = convertView.findViewById(R.id.interest_textview);
            holder.balanceView = convertView.findViewById(R.id.balance_textview);
            convertView.setTag(holder);
        }
        if (holder == null) {
            return convertView;
        }
        if (position == 0) {
            // The header gets a computed background color rather than a resource, and fixed column
            // titles from string resources.
            bgColor = com.moloco.sdk.internal.publisher.m0_2.N(0.4f, com.android.billingclient.api.x_2.u0(context));
            holder.root.setBackgroundColor(bgColor);
            holder.noView.setText(R.string.loan_no);
            holder.paymentView.setText(R.string.loan_payment);
            holder.principalView.setText(R.string.loan_repay_principal);
            holder.interestView.setText(R.string.loan_interest);
            holder.balanceView.setText(R.string.loan_balance);
        } else {
            LoanPaymentRow row = (LoanPaymentRow) rows.get(position - 1);
            // Payment rows alternate backgrounds: position 1, the first payment, uses
            // list_item_bg_0, position 2 uses list_item_bg_1, and so on.
            if (position % 2 == 1) {
                bgColor = R.color.list_item_bg_0;
            } else {
                bgColor = R.color.list_item_bg_1;
            }
            holder.root.setBackgroundResource(bgColor);
            // The same currency index is used for all four amount cells of the row.
            int currencyIndex = com.android.billingclient.api.x_2.A0();
            holder.noView.setText("" + row.no);
            holder.paymentView.setText(com.android.billingclient.api.x_2.d0(row.payment, currencyIndex, true));
            holder.principalView.setText(com.android.billingclient.api.x_2.d0(row.principal, currencyIndex, true));
            holder.interestView.setText(com.android.billingclient.api.x_2.d0(row.interest, currencyIndex, true));
            // Any balance below 1, negative ones included, is shown as 0 and written back into the
            // row object, so later reads of that row also see 0.
            if (row.balance < 1.0d) {
                row.balance = 0.0d;
            }
            holder.balanceView.setText(com.android.billingclient.api.x_2.d0(row.balance, currencyIndex, true));
        }
        return convertView;
    }
}
