/*
 * Lists D-day entries for one widget and opens the per-entry settings screen for a chosen entry.
 * The host activity's DdayWidgetViewModel is fetched in onAttach. openDdayEditor builds a
 * DdayWidgetSettingFragment with widget_id and dday_id arguments and posts it to the view model's
 * currentFragment. onViewCreated reads the arguments, builds the WidgetListAdapter with this
 * fragment as its listener, and opens the editor at once when a dday_id was passed.
 */
package app.calc.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.bellatia.calc.R;

import app.calc.history.WidgetListAdapter;
import viewmodel.DdayWidgetViewModel;

public class DdayWidgetSettingsFragment extends Fragment {

    public Context context;
    public ListView listView;
    public WidgetListAdapter adapter;
    public int widgetId;
    public DdayWidgetViewModel viewModel;

    public void openDdayEditor(int ddayId) {
        // -1 means no entry, so no editor fragment is posted.
        if (ddayId == -1) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("widget_id", widgetId);
        bundle.putInt("dday_id", ddayId);

        Fragment f = new DdayWidgetSettingFragment();
        f.setArguments(bundle);
        viewModel.currentFragment.setValue(f);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // The view model is scoped to the activity, so the same instance is shared with whatever
        // observes currentFragment there.
        viewModel = (DdayWidgetViewModel) new ViewModelProvider((ViewModelStoreOwner) requireActivity()).get(DdayWidgetViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dday_widget_s1_setting, container, false);
        listView = (ListView) rootView.findViewById(R.id.recyclerview);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs after onViewCreated in the lifecycle, so adapter is already set here. Items
        // are reloaded each time the fragment starts again.
        adapter.refreshItems();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, widgetId stays 0 and no editor opens. A bundle lacking dday_id yields
        // -1, so no editor opens either.
        int openDdayId = -1;

        Bundle arguments = getArguments();
        if (arguments != null) {
            widgetId = arguments.getInt("widget_id");
            openDdayId = arguments.getInt("dday_id", -1);
        }

        adapter = new WidgetListAdapter(context, 0);
        // The passed dday_id also serves as the adapter's selectedPosition, so -1 leaves the
        // position unset.
        adapter.selectedPosition = openDdayId;
        adapter.refreshItems();
        adapter.listener = this;
        listView.setAdapter(adapter);

        if (openDdayId != -1) {
            openDdayEditor(openDdayId);
        }
    }
}
