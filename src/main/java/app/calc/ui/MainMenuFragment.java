/*
 * Shows the main menu as a reorderable list and can open a chosen screen. onCreateView captures
 * the application context and inflates the layout. onViewCreated then tints the background and
 * loads menu rows from LoanHistoryRepo into a MenuListAdapter whose listener is a
 * ShoppingRowClickListener. It also attaches drag and swipe handling and plays an animated drag
 * hint until the user first touches it. openMenuItem maps a menu type to a new fragment, saves
 * that type as the last menu, and asks MainActivity to swap the fragment in.
 */
package app.calc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calc.db.LoanHistoryRepo;
import app.calc.fragment.BaseFragment;
import app.calc.history.MenuListAdapter;
import app.calc.menu.MenuTypeConverter;
import app.calc.prefs.StringUtils;
import app.pref.PrefUtil;
import app.ui.AndroidUtils;
import app.ui.drag.DragSwipeCallback;
import calc.util.UnitUtils;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.MainActivity;

import java.util.ArrayList;

public class MainMenuFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {
   public static final int NO_MENU = 0;
   /**
    * Application context, set in onCreateView. refreshBackground, onViewCreated and onTouch rely
    * on it being set; openMenuItem null-checks it.
    */
   public Context appContext;
   public MenuListAdapter adapter;
   public Activity activity;
   public ImageView bgImageView;
   public ViewGroup dragDropHintLayout;
   public ImageView dragDropHintImage;
   public RecyclerView recyclerView;

   public final void refreshBackground() {
      // Runs only when the flag is on and the image view exists, which first happens once
      // onViewCreated has looked it up.
      if (AndroidUtils.useModernClipboard && this.bgImageView != null) {
         this.bgImageView.setImageDrawable(new ColorDrawable(com.android.billingclient.api.x_2.t0(this.appContext)));
         this.bgImageView.setColorFilter(com.android.billingclient.api.x_2.u0(this.appContext), PorterDuff.Mode.MULTIPLY);
      }

   }

   @Override
   public final void onAttach(Activity activity) {
      // Kept so getHostActivity can prefer it over getActivity.
      this.activity = activity;
      super.onAttach(activity);
   }

   @Override
   public final void onClick(View view) {
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Requires an attached host; a null host would throw a NullPointerException here.
      this.appContext = this.getHostActivity().getApplicationContext();
      return inflater.inflate(R.layout.fragment_main_menu, container, false);
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      // Reacts only to ACTION_DOWN (action 0) on the hint overlay. Returning false leaves the
      // event unconsumed.
      if (view.getId() == R.id.drag_drop_hint_layout && event.getAction() == 0) {
         Animation fadeOut = UnitUtils.createFadeAnimation(1.0F, 0.0F, 500L);
         // ShoppingFocusListener type 0 is notified when the 500 ms fade-out ends.
         fadeOut.setAnimationListener(new ShoppingFocusListener(this, 0));
         this.dragDropHintLayout.startAnimation(fadeOut);
         this.dragDropHintLayout.setClickable(false);
         // Writing false means onViewCreated hides the hint on every later view.
         PrefUtil.putBoolean(this.appContext, 0, "show_menu_drag_drop_hint", false);
      }

      return false;
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      this.bgImageView = (ImageView)view.findViewById(R.id.calc_bg_imageview);
      this.refreshBackground();
      // Rows are read once, at view creation, and that same list is handed to the adapter.
      LoanHistoryRepo repo = LoanHistoryRepo.getMenu(this.appContext);
      RecyclerView list = (RecyclerView)view.findViewById(R.id.recyclerView);
      this.recyclerView = list;
      list.setLayoutManager(new LinearLayoutManager(this.getActivity()));
      Context host = this.getHostActivity();
      ArrayList rows = repo.getRows();
      MenuListAdapter menuAdapter = new MenuListAdapter();
      // The cast assumes the host is a MainActivity; any other host throws ClassCastException.
      menuAdapter.activity = (MainActivity)host;
      menuAdapter.context = host.getApplicationContext();
      menuAdapter.rows = rows;
      this.adapter = menuAdapter;
      menuAdapter.listener = new ShoppingRowClickListener(this);
      list.setAdapter(this.adapter);
      MenuListAdapter dragAdapter = this.adapter;
      int[] directions = new int[]{0, 1};
      DragSwipeCallback callback = new DragSwipeCallback(dragAdapter, directions);
      (new ItemTouchHelper(callback)).attachToRecyclerView(list);
      this.dragDropHintLayout = (ViewGroup)view.findViewById(R.id.drag_drop_hint_layout);
      this.dragDropHintImage = (ImageView)view.findViewById(R.id.drag_drop_hint_imageview);
      this.dragDropHintLayout.setOnTouchListener(this);
      // The hint is shown by default until onTouch stores false.
      if (PrefUtil.getBoolean(this.appContext, 0, "show_menu_drag_drop_hint", true)) {
         this.showDragDropHint();
      } else {
         this.dragDropHintLayout.setVisibility(8);
      }

      super.onViewCreated(view, savedInstanceState);
   }

   @Override
   public final void onResume() {
      super.onResume();
   }

   /**
    * Plays the hint once. First a 200 ms dim to half alpha reverses back (one repeat in REVERSE
    * mode). After 1 s, a 1 s decelerating upward slide follows, measured in multiples of the
    * image's own size. Last, a 200 ms fade-out starts at 3 s, and its end is reported to
    * ShoppingFocusListener type 1.
    */
   public final void showDragDropHint() {
      AnimationSet set = new AnimationSet(true);
      AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.5F);
      alpha.setDuration(200L);
      alpha.setRepeatCount(1);
      alpha.setRepeatMode(2);
      set.addAnimation(alpha);
      TranslateAnimation move;
      // Large screens slide further: from -0.2 to -1.2 image heights in portrait, or to -1.6
      // otherwise. Other screens slide from 0 to -0.7.
      if (AndroidUtils.isLargeScreen()) {
         float fromY;
         float toY;
         if (AndroidUtils.isPortrait(this.getContext())) {
            fromY = -0.2F;
            toY = -1.2F;
         } else {
            fromY = -0.2F;
            toY = -1.6F;
         }

         move = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, fromY, 1, toY);
      } else {
         move = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, -0.7F);
      }

      move.setInterpolator(new DecelerateInterpolator());
      move.setStartOffset(1000L);
      move.setDuration(1000L);
      set.addAnimation(move);
      alpha = new AlphaAnimation(1.0F, 0.0F);
      alpha.setDuration(200L);
      alpha.setStartOffset(3000L);
      alpha.setAnimationListener(new ShoppingFocusListener(this, 1));
      set.addAnimation(alpha);
      this.dragDropHintImage.startAnimation(set);
   }

   /**
    * Falls back to getActivity when onAttach has not stored an activity. It can still return null
    * while the fragment is detached.
    */
   public final Activity getHostActivity() {
      Activity host = this.activity;
      if (host == null) {
         host = this.getActivity();
      }

      return host;
   }

   /**
    * menuType is 1-based, and subtracting one indexes the switch, so 1 opens CalculatorFragment
    * and 18 opens HexFragment. Values above 18, or negative ones, show a short "preparing" toast
    * and return without saving anything.
    */
   public final void openMenuItem(int menuType) {
      if (this.getHostActivity() != null) {
         if (menuType == 0) {
            throw null;
         } else {
            BaseFragment fragment;
            switch (menuType - 1) {
               case 0:
                  fragment = new CalculatorFragment();
                  break;
               case 1:
                  fragment = new CurrencyFragment();
                  break;
               case 2:
                  fragment = new DiscountFragment();
                  break;
               case 3:
                  fragment = new PercentFragment();
                  break;
               case 4:
                  fragment = new InterestFragment();
                  break;
               case 5:
                  fragment = new LoanFragment();
                  break;
               case 6:
                  fragment = new UnitPriceFragment();
                  break;
               case 7:
                  fragment = new DdayFragment();
                  break;
               case 8:
                  fragment = new TimeFragment();
                  break;
               case 9:
                  fragment = new UnitFragment();
                  break;
               case 10:
                  fragment = new SalaryFragment();
                  break;
               case 11:
                  fragment = new TipFragment();
                  break;
               case 12:
                  fragment = new ShoppingListFragment();
                  break;
               case 13:
                  fragment = new SizeFragment();
                  break;
               case 14:
                  fragment = new HealthFragment();
                  break;
               case 15:
                  fragment = new VatFragment();
                  break;
               case 16:
                  fragment = new DiscountFieldGroup();
                  break;
               case 17:
                  fragment = new HexFragment();
                  break;
               default:
                  Toast.makeText(this.activity, R.string.msg_preparing_function, 0).show();
                  return;
            }

            // Saved only after a fragment was chosen, under the name MenuTypeConverter gives for
            // menuType. apply writes to disk asynchronously.
            if (this.appContext != null) {
               Context c = this.appContext;
               SharedPreferences.Editor editor = StringUtils.getEditor(c, 0);
               editor.putString("last_menu_type_enum", MenuTypeConverter.name(menuType));
               editor.apply();
            }

            // A host that is not a MainActivity gets no fragment switch, even though the
            // preference has already been saved.
            if (this.getHostActivity() instanceof MainActivity) {
               ((MainActivity)this.getHostActivity()).switchContentFragment(fragment, false);
            }

         }
      }
   }
}
