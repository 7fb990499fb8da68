/*
 * Edits the text alignment and text colour of the dday row shown by one widget, with a live
 * preview. onViewCreated reads widget_id and dday_id from the arguments, loads or creates the
 * widget row, loads the dday row, and wires up the alignment spinner and the colour swatch.
 * onStart then reloads the dday row through widgetRow and rebinds the preview, so it depends on
 * onViewCreated having run first. SpinnerSelectionListener writes the chosen alignment into the
 * shared dday object and rebinds previewView. The DdayWidgetViewModel comes from the activity's
 * store, so every fragment of that activity gets the same instance.
 */
package app.calc.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bellatia.calc.R;
import com.bellatia.calc.db.DdayTable;
import com.bellatia.calc.db.DdayWidgetTable;
import com.bellatia.calc.ui.view.DdayBannerWidgetView;
import com.bellatia.calc.fragment.sheet.ColorPickerDialog;
import viewmodel.DdayWidgetViewModel;

import java.util.Objects;

public class DdayWidgetSettingFragment extends Fragment implements View.OnClickListener {
    public Context context;

    public DdayTable.DdayRow dday;
    public int widgetId;
    public int ddayId;
    public DdayWidgetTable.DdayWidgetRow widgetRow;

    public DdayWidgetViewModel viewModel;

    public DdayBannerWidgetView previewView;
    public Spinner alignSpinner;
    public View textColorView;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // The provider is scoped to requireActivity() rather than to this fragment, so the view
        // model lives as long as the activity and a value set here, such as currentFragment,
        // outlives this fragment.
        viewModel = (DdayWidgetViewModel) new ViewModelProvider(
                (androidx.lifecycle.ViewModelStoreOwner) requireActivity()).get(DdayWidgetViewModel.class);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.text_color_view) {
            ColorPickerDialog dialog = new ColorPickerDialog();
            // The picker starts from the colour currently stored in dday, and its listener gets
            // this fragment and mode 3.
            dialog.setDefaultValues(dday.textColor, false);
            dialog.setListener(new ColorSelectListener(this, 3));
            dialog.show(getChildFragmentManager(), getString(R.string.dday_text_color));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The back-press callback is tied to this fragment's lifecycle. Back returns to the list,
        // as the toolbar's back does in this mode.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                viewModel.currentFragment.setValue(null);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dday_widget_s2_setting, container, false);

        previewView = view.findViewById(R.id.widget_view);
        alignSpinner = view.findViewById(R.id.text_align_spinner);
        textColorView = view.findViewById(R.id.text_color_view);

        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // The row is reloaded from DdayTable on every start using widgetRow.ddayId, which
        // onViewCreated has already set to the argument id, so the preview shows the stored row.
        dday = DdayTable.getInstance(context).findById(widgetRow.ddayId);

        previewView.bindRow(dday);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            widgetId = bundle.getInt("widget_id");
            ddayId = bundle.getInt("dday_id");

            Objects.toString(widgetRow);

            // An existing row for this widget keeps its other settings but always takes the
            // dday_id argument; if there is no row yet, a fresh one is built carrying both ids.
            widgetRow = DdayWidgetTable.getInstance(context).findByWidgetId(widgetId);
            if (widgetRow == null) {
                widgetRow = new DdayWidgetTable.DdayWidgetRow();
                widgetRow.ddayId = ddayId;
                widgetRow.widgetId = widgetId;
            } else {
                widgetRow.ddayId = ddayId;
            }

            Objects.toString(widgetRow);

            dday = DdayTable.getInstance(context).findById(ddayId);
            // If there is no dday row, the method stops before the spinner gets an adapter and
            // before the swatch gets its colour and click listener.
            if (dday == null) {
                return;
            }

            previewView.bindRow(dday);

            ArrayAdapter<CharSequence> alignAdapter = ArrayAdapter.createFromResource(
                    context, R.array.dday_text_align_array, R.layout.simple_spinner_item);
            alignAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            alignSpinner.setAdapter(alignAdapter);
            // The spinner position is the enum ordinal, the inverse of the mapping
            // SpinnerSelectionListener applies; the listener is attached only after this initial
            // selection is set.
            alignSpinner.setSelection(dday.textAlign.ordinal());
            alignSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

            ((GradientDrawable) textColorView.getBackground()).setColor(dday.textColor);
            // The swatch's background must be a GradientDrawable for the cast above. Clicks come
            // back to onClick, which checks for text_color_view.
            textColorView.setOnClickListener(this);
        }
    }
}
