/*
 * Backs a RecyclerView chooser for either currencies or tip countries, chosen once by the mode
 * given to the constructor. setData stores the list, the selected code and an optional search
 * text, then refreshes the list. Binding reads those fields to draw each row: a favourite star, a
 * flag, text with the search match coloured, a favourite text colour and a check mark on the
 * selected code. The view holders read items, listener and context back from this adapter when a
 * row is tapped. findPositionOfSelected scans the same list for the selected code.
 */
package app.calc.history;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.calc.R;

import java.util.ArrayList;
import java.util.Locale;

import app.calc.ui.CurrencyItem;
import app.tip.TipCountryItem;
import app.ui.AndroidUtils;
import compat.ColorResolver;
import flags.FlagResources;
import search.TextMatch;
import search.TextMatchUtils;
import utils.ActivityUtils;

public final class ChooseListAdapter extends BaseListAdapter {
  /**
   * 0 selects currency mode; any other value selects tip-country mode. It decides the row layout,
   * the holder class and the type that each element of items is cast to.
   */
  public final int mode;
  public final Context context;
  /**
   * Resolved once in the constructor and used for every search-match span.
   */
  public final int highlightColor;
  /**
   * Raw list whose elements must be CurrencyItem in mode 0 and TipCountryItem otherwise, or
   * binding fails with a ClassCastException.
   */
  public ArrayList items;
  /**
   * CurrencyItemClickListener casts this to AdMeta when a currency row is tapped, and does nothing
   * on a tap while it is null.
   */
  public Object listener;
  /**
   * Snapshot of items.size() taken in setData. Items added to or removed from the list later are
   * not counted until setData runs again.
   */
  public int itemCount;
  public String searchText;
  public String selectedCode;


  /**
   * Both branches do the same work. Keeping the application context rather than the passed one
   * means the adapter holds no reference to an activity.
   */
  public ChooseListAdapter(final Context context, final int type) {
    super();
    this.mode = type;
    switch (this.mode) {
      case 1:
        this.context = context.getApplicationContext();
        this.highlightColor = ColorResolver.getColor(context, R.color.calc_keypad_red);
        break;
      default:
        this.context = context.getApplicationContext();
        this.highlightColor = ColorResolver.getColor(context, R.color.calc_keypad_red);
        break;
    }
  }

  /**
   * A null searchText turns highlighting off, and a null selectedCode leaves every check mark
   * hidden.
   */
  public final void setData(final ArrayList items, final String selectedCode, final String searchText) {
    // A null list throws a NullPointerException here, before any field has been changed.
    items.size();
    this.items = items;
    this.selectedCode = selectedCode;
    this.searchText = searchText;
    switch (this.mode) {
      case 0:
        this.itemCount = items.size();
        notifyDataSetChanged();
        break;
      default:
        this.itemCount = items.size();
        notifyDataSetChanged();
        break;
    }
  }

  @Override
  public final int getBasicItemType(final int position) {
    // Every row uses one view type, so onCreateBasicItemViewHolder chooses its layout from mode
    // alone.
    return 0;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateBasicItemViewHolder(final ViewGroup parent, final int viewType) {
    View view2;
    switch (this.mode) {
      case 0:
        view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_currency_choose_item, parent, false);
        return new CurrencyViewHolder(this, view2);
      default:
        view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tip_country_choose_item, parent, false);
        return new CountryViewHolder(this, view2);
    }
  }

  @Override
  public final void onDetachedFromRecyclerView() {
  }

  @Override
  public final void onBindFooterView(final RecyclerView.ViewHolder holder) {
  }

  @Override
  public final RecyclerView.ViewHolder onCreateFooterView(final ViewGroup parent) {
    return null;
  }

  @Override
  public final void onAttachedToRecyclerView() {
  }

  @Override
  public final boolean isEmpty() {
    // Always false, whatever itemCount is.
    return false;
  }

  @Override
  public final int getBasicItemCount() {
    switch (this.mode) {
      case 0:
        return this.itemCount;
      default:
        return this.itemCount;
    }
  }

  @Override
  public final void onBindBasicItemView(final RecyclerView.ViewHolder holder, final int position) {
    switch (this.mode) {
      case 0: {
        final CurrencyItem currencyItem = (CurrencyItem) this.items.get(position);
        CurrencyViewHolder currencyViewHolder = (CurrencyViewHolder) holder;
        // Even positions get list_item_bg_0 and odd ones list_item_bg_1; for example, position 3
        // gives bg_1, which stripes the rows.
        currencyViewHolder.itemView.setBackgroundResource(position % 2 == 0 ? R.color.list_item_bg_0 : R.color.list_item_bg_1);
        int resId;
        if (currencyItem.favorite) {
          resId = R.drawable.ic_setting_favorite;
        } else {
          resId = R.drawable.ic_setting_favorite_off;
        }

        currencyViewHolder.starImage.setImageResource(resId);
        String code = currencyItem.code;
        int flagResId = ActivityUtils.getCurrencyFlag(code);
        // A value of -1 means no flag resource exists, and the image is then cleared.
        if (flagResId != -1) {
          currencyViewHolder.flagImage.setImageResource(flagResId);
        } else {
          currencyViewHolder.flagImage.setImageResource(0);
        }

        String description = currencyItem.description;
        if (this.searchText == null) {
          currencyViewHolder.codeText.setText(code);
          currencyViewHolder.descText.setText(description);
        }
        else {
          // The span runs from the match start over the matched text's length. Both values must
          // lie inside the string, or setSpan throws.
          TextMatch textMatch = TextMatchUtils.find(code, this.searchText);
          int length = textMatch.text.length();
          int start = textMatch.start;
          SpannableString highlightedCode = new SpannableString(code);
          // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the colour does not spread to text inserted at
          // either edge.
          highlightedCode.setSpan(new ForegroundColorSpan(this.highlightColor), start, start + length, 33);
          currencyViewHolder.codeText.setText(highlightedCode);
          TextMatch textMatch2 = TextMatchUtils.find(description, this.searchText);
          int length2 = textMatch2.text.length();
          int start2 = textMatch2.start;
          SpannableString highlightedDescription = new SpannableString(description);
          highlightedDescription.setSpan(new ForegroundColorSpan(this.highlightColor), start2, start2 + length2, 33);
          currencyViewHolder.descText.setText(highlightedDescription);
        }
        int colorRes;
        if (currencyItem.favorite) {
          colorRes = R.color.currency_favorite_text;
        } else {
          colorRes = R.color.white;
        }
        currencyViewHolder.codeText.setTextColor(ColorResolver.getColor(this.context, colorRes));
        currencyViewHolder.descText.setTextColor(ColorResolver.getColor(this.context, colorRes));
        // The check mark is INVISIBLE rather than GONE, so it keeps its space and rows stay
        // aligned.
        if (this.selectedCode == null || !this.selectedCode.equals(code)) {
          currencyViewHolder.checkImage.setVisibility(4);
          return;
        }
        currencyViewHolder.checkImage.setVisibility(0);
        return;
      }
      default: {
        final TipCountryItem tipCountryItem = (TipCountryItem) this.items.get(position);
        CountryViewHolder countryViewHolder = (CountryViewHolder) holder;
        countryViewHolder.itemView.setBackgroundResource(position % 2 == 0 ? R.color.list_item_bg_0 : R.color.list_item_bg_1);
        int resId;
        if (tipCountryItem.favorite) {
          resId = R.drawable.ic_setting_favorite;
        } else {
          resId = R.drawable.ic_setting_favorite_off;
        }

        countryViewHolder.starImage.setImageResource(resId);
        final String code2 = tipCountryItem.countryCode;
        // The "none" entry keeps its space but shows no star, because it cannot be made a
        // favourite.
        if (code2.equals("none")) {
          countryViewHolder.starImage.setVisibility(4);
        }
        else {
          countryViewHolder.starImage.setVisibility(0);
        }

        // Locale.ROOT keeps the resource name the same on devices whose locale lowercases letters
        // differently.
        final String lowerCase = code2.toLowerCase(Locale.ROOT);
        // Reflection looks up a field such as tflag_us for the code "US". A result of -1 means
        // there is no such field, and the image is then cleared.
        final int staticIntField = AndroidUtils.getStaticIntField(FlagResources.class, "tflag_" + lowerCase);
        if (staticIntField != -1) {
          countryViewHolder.flagImage.setImageResource(staticIntField);
        } else {
          countryViewHolder.flagImage.setImageResource(0);
        }

        final String tipRange = tipCountryItem.tipRange();
        final String countryName = tipCountryItem.countryName;
        final TextView nameText = countryViewHolder.nameText;
        final TextView descText = countryViewHolder.descText;
        if (this.searchText == null) {
          nameText.setText(countryName);
          // An empty tip range hides the second line with GONE, so the row shrinks to the name
          // alone.
          if (tipRange.length() == 0) {
            descText.setVisibility(8);
          }
          else {
            descText.setText(tipRange);
            descText.setVisibility(0);
          }
        }
        else {
          final TextMatch textMatch3 = TextMatchUtils.find(countryName, this.searchText);
          final int length2 = textMatch3.text.length();
          final int start2 = textMatch3.start;
          final SpannableString text = new SpannableString(countryName);
          text.setSpan(new ForegroundColorSpan(this.highlightColor), start2, start2 + length2, 33);
          nameText.setText(text);
          if (tipRange.length() == 0) {
            descText.setVisibility(8);
          }
          else {
            final TextMatch textMatch4 = TextMatchUtils.find(tipRange, this.searchText);
            final int length3 = textMatch4.text.length();
            final int start3 = textMatch4.start;
            final SpannableString text2 = new SpannableString(tipRange);
            text2.setSpan(new ForegroundColorSpan(this.highlightColor), start3, start3 + length3, 33);
            descText.setText(text2);
            descText.setVisibility(0);
          }
        }
        int colorRes;
        if (tipCountryItem.favorite) {
          colorRes = R.color.currency_favorite_text;
        } else {
          colorRes = R.color.white;
        }

        nameText.setTextColor(ColorResolver.getColor(this.context, colorRes));
        descText.setTextColor(ColorResolver.getColor(this.context, colorRes));
        if (this.selectedCode != null && this.selectedCode.equals(code2)) {
          countryViewHolder.checkImage.setVisibility(0);
          return;
        }
        countryViewHolder.checkImage.setVisibility(4);
        return;
      }
    }

  }

  @Override
  public final void clearItems() {

  }

  /**
   * Returns the index of the first item whose code equals selectedCode. It also returns 0 when
   * nothing matches, when selectedCode is null or when the list is empty, so 0 cannot tell a match
   * on the first item from no match. For example, with codes USD, EUR, JPY and "EUR" selected, it
   * returns 1.
   */
  public final int findPositionOfSelected() {
    final int mode = this.mode;
    int i = 0;
    int n = 0;
    switch (mode) {
      case 0:
        while (i < this.items.size()) {
          if (((CurrencyItem) this.items.get(i)).code.equals(this.selectedCode)) {
            n = i;
            break;
          }
          ++i;
        }
        return n;
      default:
        while (i < this.items.size()) {
          if (((TipCountryItem) this.items.get(i)).countryCode.equals(this.selectedCode)) {
            n = i;
            break;
          }
          ++i;
        }
        return n;
    }

  }
}
