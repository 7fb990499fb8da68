/*
 * Shows the stored shopping history as a list with a delete-all button, driven by the history and
 * detail tables. onViewCreated wires the adapter callbacks and the button. Each delete removes the
 * same id from both tables and then calls updateList, which re-reads the history count to toggle
 * the views and refresh the adapter. Picking an item passes its id to MainActivity and closes its
 * drawers.
 */
package com.bellatia.calc.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatia.calc.R;
import com.bellatia.calc.db.ShoppingDetailTable;
import com.bellatia.calc.db.ShoppingHistoryTable;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.adapter.ShoppingHistoryAdapter;
import com.bellatia.calc.ui.fragment.base.HistoryBaseFragment;
import com.bellatia.libjee.ui.DialogUtils;

public class ShoppingHistoryFragment extends HistoryBaseFragment implements View.OnClickListener {
	private static final String TAG = "ShoppingHistoryFragment";

	private ImageButton mDelBtn;

	private ListView mListView;
	private TextView mEmptyListTextView;
	private ShoppingHistoryAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The application context is stored before onViewCreated, because the table calls there
		// and in every callback read it.
		mApplContext = getBaseActivity().getApplicationContext();
		View view = inflater.inflate(R.layout.fragment_shopping_history, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mDelBtn = (ImageButton) view.findViewById(R.id.history_shoppinghistory_delete_btn);
		mDelBtn.setOnClickListener(this);

		mListView = (ListView) view.findViewById(R.id.history_shoppinghistory_listview);
		mAdapter = new ShoppingHistoryAdapter(getBaseActivity());
		mAdapter.setListener(new ShoppingHistoryAdapter.ShoppingHistoryListener() {

			@Override
			public void onDeleteItem(int id) {
				// The history row and its detail rows share the same id, so both tables are
				// cleared before the list is redrawn.
				ShoppingHistoryTable.getInstance(mApplContext).delete(mApplContext, id);
				ShoppingDetailTable.getInstance(mApplContext).delete(mApplContext, id);
				updateList();
			}

			@Override
			public void onItemSelected(int id) {
				// getBaseActivity can return null once the fragment is detached; the cast assumes
				// the host is MainActivity.
				MainActivity activity = (MainActivity) getBaseActivity();
				if (activity == null)
					return;

				activity.setShoppingData(id);
				activity.closeDrawers();
			}

			@Override
			public void onDeleteAll() {
				deleteAll();
			}
		});

		mListView.setAdapter(mAdapter);

		mEmptyListTextView = (TextView) view.findViewById(R.id.history_shoppinghistory_empty_textview);
		// Sets the list and empty-text visibility straight from the count; updateList below
		// repeats this and also sets the delete button.
		int count = ShoppingHistoryTable.getInstance(mApplContext).getCount(mApplContext);
		mListView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		mEmptyListTextView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);

		updateList();

		super.onViewCreated(view, savedInstanceState);
	}

	private void deleteAll() {
		final ShoppingHistoryTable historyTable = ShoppingHistoryTable.getInstance(mApplContext);
		int count = historyTable.getCount(mApplContext);
		// With a count of zero no dialog is shown and nothing is deleted.
		if (count > 0) {

			DialogUtils.showConfirmDialog(getBaseActivity(), R.string.menu_shopping_delete_all, R.string.shopping_delete_all_message, android.R.string.ok, android.R.string.cancel, true,
					new DialogUtils.ConfirmCallback() {

						@Override
						public void onCancel() {
						}

						@Override
						public void onClickNegativeButton() {
						}

						@Override
						public void onClickPositiveButton() {
							// realId is read once and passed to both deleteAll calls so the two
							// tables are cleared with the same value.
							int realId = historyTable.getRealId(mApplContext);
							// delete from ShoppingHistory first
							historyTable.deleteAll(mApplContext, realId);
							// delete from ShoppingDetail
							ShoppingDetailTable.getInstance(mApplContext).deleteAll(mApplContext, realId);
							updateList();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the delete button is handled; clicks from other views fall through.
		case R.id.history_shoppinghistory_delete_btn:
			deleteAll();
			break;
		}
	}

	@Override
	public void updateList() {
		// updateList can run before onViewCreated has set the views; mDelBtn is set before
		// mListView, so it is non-null past this check.
		if (mListView == null || mEmptyListTextView == null)
			return;

		int count = ShoppingHistoryTable.getInstance(mApplContext).getCount(mApplContext);
		// With a count of 0, the button and list are hidden and the empty text shows.
		mDelBtn.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		mListView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		mEmptyListTextView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
		mAdapter.refresh();
	}
}
