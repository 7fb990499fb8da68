package viewmodel;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by DdayWidgetSettingsActivity and its two fragments: the detail fragment to show, or null
 * for the d-day list.
 */
public class DdayWidgetViewModel extends ViewModel {
    public final MutableLiveData<Fragment> currentFragment = new MutableLiveData<>();
}
