/*
 * Holds three untyped slots (data, extra, count) whose meaning is fixed by the constructor and
 * recorded in kind, so one class serves several unrelated roles: a gradient or color-state-list
 * result, a step lookup over a SparseArray, a growable pair of double arrays, an identity-keyed
 * sorted map, a sync-code scanner for seeking in a stream, a D-day delete handler and a flow
 * holder. Each method casts the slots to the types its role uses, so it only works on an instance
 * built by the matching constructor. parseGradient is the static entry point that builds the
 * gradient or color-list instance.
 */
package app.gradient;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.Xml;

import extractor.PositionHolder;
import extractor.SeekInput;
import extractor.SeekResult;
import extractor.SeekSource;
import extractor.StreamInfo;

import com.google.android.exoplayer2.upstream.AssetDataSource.AssetDataSourceException;
import com.google.android.exoplayer2.upstream.ContentDataSource.ContentDataSourceException;
import com.google.android.exoplayer2.upstream.FileDataSource.FileDataSourceException;
import com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException;
import com.google.android.exoplayer2.upstream.RawResourceDataSource.RawResourceDataSourceException;
import com.google.android.exoplayer2.upstream.UdpDataSource.UdpDataSourceException;
import com.bellatia.calc.db.DdayTable.DdayRow;
import com.bellatia.calc.db.DdayWidgetTable.DdayWidgetRow;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.i_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.x1_2;

import app.calc.db.HistoryTableCache;

import app.calc.history.DdayAdapter;

import app.calc.ui.DdayEditFragment;
import app.calc.ui.DdayFragment;
import app.calc.ui.FragmentHolder;

import app.backup.PromoHolder;

import sqlite.DbHelper;

import text.DdayTextUtil;

import io.ktor.utils.io.b0_2;

import builder.FlowBuilder;

import limit.Limit;

import assertions.Checks;

import util.ByteBuf;
import util.ValueConsumer;

import flow.DispatchUtils;
import flow.Snapshot;
import flow.ValueFlow;

import helper.ActionBarHelper;

import activity.ActivityUtils;

import res.Styleable;

import color.ColorStateListParser;

import frame.SyncMatcher;

import sink.SparseSink;

import scope.Source;

import currency.CurrencyLongClickListener;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import listener.SettingsListener;

import value.ValueHolder;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The kind value decides which role an instance plays: clear branches on it, and every other
 * method assumes the slots hold the types its own constructor stored.
 */
public final class GradientDataHolder implements SeekSource, SettingsListener, i_2 {
  // Selects which of the shared behaviours an instance has; the other fields are reused per kind.
  public int kind;
  public Object data;
  public Object extra;
  public int count;

  /**
   * Starts both parallel arrays with room for 8 entries; count is the number of pairs in use, so
   * add fills index count next.
   */
  public GradientDataHolder() {
    kind = 9;
    data = new double[8];
    extra = new double[8];
    count = 0;
  }

  /**
   * The scanning role: count holds the 16-bit sync code that findSyncPosition compares against,
   * and the PositionHolder in extra is the slot whose position that method returns on a match.
   */
  public GradientDataHolder(int i, StreamInfo streamInfo) {
    kind = 6;
    data = streamInfo;
    count = i;
    extra = new PositionHolder();
  }

  public GradientDataHolder(StreamInfo streamInfo, int i) {
    this(i, streamInfo);
  }

  /**
   * Here count is the adapter position of the row, which deleteDdayWidget later passes to
   * notifyItemRemoved.
   */
  public GradientDataHolder(int i, DdayRow row, DdayAdapter cb) {
    kind = 10;
    count = i;
    extra = cb;
    data = row;
  }

  public GradientDataHolder(int id, String str, ArrayList removedWidgetIds) {
    kind = 3;
    count = id;
    extra = str;
    data = removedWidgetIds;
  }

  /**
   * The argument is ignored; this always builds an empty identity map with room for 16 keys.
   */
  public GradientDataHolder(Object obj) {
    this(16);
  }

  /**
   * Keys go in data and values in extra at the same index, and count is the number of live
   * entries, which stays 0 until put adds one.
   */
  public GradientDataHolder(int initialCapacity) {
    kind = 0;
    data = new Object[initialCapacity];
    extra = new Object[initialCapacity];
  }

  public GradientDataHolder(Object drawable, int color, Serializable listener, int type) {
    kind = type;
    data = drawable;
    count = color;
    extra = listener;
  }

  public GradientDataHolder(Object drawable, Object stateList, int defaultColor, int type) {
    kind = type;
    data = drawable;
    extra = stateList;
    count = defaultColor;
  }

  /**
   * A count of -1 marks a freshly created or cleared sparse holder, which append and valueAt treat
   * as cursor position 0.
   */
  public GradientDataHolder(SparseSink sink) {
    kind = 8;
    count = -1;
    data = new SparseArray();
    extra = sink;
  }

  /**
   * The argument is not stored, so data and extra stay null for this role.
   */
  public GradientDataHolder(com.mbridge.msdk.advanced.signal.c_2 signal) {
    kind = 2;
    count = 0;
  }

  public GradientDataHolder(int i, Source source) {
    this(i, source, 0);
  }

  /**
   * The flow returned by FlowBuilder.stateIn is kept in extra and handed out by l(); which
   * starting value is passed depends on whether i is 0.
   */
  public GradientDataHolder(int i, Source source, int i2) {
    kind = 11;
    count = i;
    x1_2 companionState = new x1_2(i, source);
    data = companionState;
    extra = FlowBuilder.stateIn(
            new Limit(companionState.c, 7),
            source,
            DispatchUtils.defaultContext(),
            i == 0 ? com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.c_2.a
                    : new com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.d_2(i)
    );
  }

  /**
   * Reads the first element of an XML resource: a selector becomes a ColorStateList holder, and a
   * gradient becomes a Shader holder built from its attributes and item children. Both results use
   * kind 1, with the unused slot left null, and the parser is closed on every path by the finally
   * block.
   */
  public static GradientDataHolder parseGradient(Resources resources, int resourceId, Resources.Theme theme)
        throws IOException, XmlPullParserException {
    int type;

      XmlResourceParser parser = resources.getXml(resourceId);
      try {

      AttributeSet attrs = Xml.asAttributeSet(parser);
      // Skips processing instructions, text and comments until the first element or the end of the
      // document.
      do {
        type = parser.next();
      } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);

      // An empty document reaches END_DOCUMENT first and is rejected here.
      if (type != XmlPullParser.START_TAG) {
        throw new XmlPullParserException("No start tag found");
      }

      String name = parser.getName();
      switch (name) {
        case "gradient":
          // parse gradient
          break;
        case "selector":
          // parse selector
          ColorStateList csl = ColorStateListParser.parse(resources, parser, attrs, theme);
          // The holder caches the list's default color in count, so updateState only reports a
          // change when a state maps to a different color.
          return new GradientDataHolder(null, csl, csl.getDefaultColor(), 1);
        default:
          throw new XmlPullParserException(parser.getPositionDescription()
                  + ": unsupported complex color tag " + name);
      }

      Shader gradientShader = null;
      float startX = 0.f;
      float startY = 0.f;
      float endX = 0.f;
      float endY = 0.f;
      float centerX = 0.f;
      float centerY = 0.f;
      int tileMode = 0; // clamp
      float radius = 0f;
      int type1 = 0; // linear
      int startColor = 0;
      int centerColor = 0;
      int endColor = 0;

      boolean hasCenterColor = false;


      name = parser.getName();
      if (!name.equals("gradient")) {
        throw new XmlPullParserException(parser.getPositionDescription()
                + ": invalid gradient color tag " + name);
      }

      // Every attribute below falls back to 0 when the guard on the parser fails, so a gradient
      // with no attributes is linear, clamped, from (0,0) to (0,0), in color 0.
      TypedArray gradientAttr = b0_2.z0(resources, theme, attrs,
              Styleable.GradientColor);
      startX = b0_2.l0(parser, "startX")
              ? gradientAttr.getFloat(Styleable.GradientColor_android_startX, 0)
              : 0;
      startY = b0_2.l0(parser, "startY")
              ? gradientAttr.getFloat(Styleable.GradientColor_android_startY, 0)
              : 0;
      endX = b0_2.l0(parser, "endX")
              ? gradientAttr.getFloat(Styleable.GradientColor_android_endX, 0)
              : 0;
      endY = b0_2.l0(parser, "endY")
              ? gradientAttr.getFloat(Styleable.GradientColor_android_endY, 0)
              : 0;
      centerX = b0_2.l0(parser, "centerX")
              ? gradientAttr.getFloat(Styleable.GradientColor_android_centerX, 0)
              : 0;
      centerY = b0_2.l0(parser, "centerY")
              ? gradientAttr.getFloat(Styleable.GradientColor_android_centerY, 0)
              : 0;
      type1 = b0_2.l0(parser, "type")
              ? gradientAttr.getInt(Styleable.GradientColor_android_type, 0)
              : 0;
      startColor = b0_2.l0(parser, "startColor")
              ? gradientAttr.getColor(Styleable.GradientColor_android_startColor, 0)
              : 0;

      // Kept as a flag because a missing center color must choose the two-color fallback below,
      // not a center stop of 0.
      hasCenterColor = b0_2.l0(parser, "centerColor");
      centerColor = hasCenterColor
              ? gradientAttr.getColor(Styleable.GradientColor_android_centerColor, 0)
              : 0;

      endColor = b0_2.l0(parser, "endColor")
              ? gradientAttr.getColor(Styleable.GradientColor_android_endColor, 0)
              : 0;

      tileMode = b0_2.l0(parser, "tileMode")
              ? gradientAttr.getInt(Styleable.GradientColor_android_tileMode, 0)
              : 0;
      radius = b0_2.l0(parser, "gradientRadius")
              ? gradientAttr.getFloat(Styleable.GradientColor_android_gradientRadius, 0)
              : 0;
      // The TypedArray is recycled before the loop reuses the same variable for each item.
      gradientAttr.recycle();

      // get the color stops
      // Read child tags <item color= offset=/>
      final int innerDepth = parser.getDepth() + 1;
      ArrayList<Float> offsetList = new ArrayList<Float>(20);
      ArrayList<Integer> colorList = new ArrayList<Integer>(20);

      while (true) {
        // Stop at the end of the document or at the closing tag of <gradient>.
        int eventType = parser.next();
        if (eventType == XmlPullParser.END_DOCUMENT) {
          break;
        }
        int depth = parser.getDepth();
        // A closing tag shallower than the item level is the end of the gradient element, which
        // ends the loop.
        if (depth < innerDepth && eventType == XmlPullParser.END_TAG) {
          break;
        }
        if (eventType != XmlPullParser.START_TAG || depth > innerDepth
                || !parser.getName().equals("item")) {
          continue;
        }

        gradientAttr = b0_2.z0(resources, theme, attrs,
                Styleable.GradientColorItem);
        final boolean hasColor = gradientAttr.hasValue(Styleable.GradientColorItem_android_color);
        final boolean hasOffset =
                gradientAttr.hasValue(Styleable.GradientColorItem_android_offset);

        // A partial item fails the whole parse rather than being skipped, so the color and offset
        // lists always stay the same length.
        if (!hasColor || !hasOffset) {
          throw new XmlPullParserException(parser.getPositionDescription()
                  + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
        }

        // Parse the item.
        final int color = gradientAttr.getColor(Styleable.GradientColorItem_android_color, 0);
        final float offset = gradientAttr.getFloat(Styleable.GradientColorItem_android_offset,
                0.f);

        gradientAttr.recycle();
        colorList.add(color);
        offsetList.add(offset);
      }

      PromoHolder colorListI = null;

      // Explicit items take priority; the start, center and end colors are used only when the
      // gradient has no items at all.
      if (colorList.size() > 0) {
        colorListI = new PromoHolder(colorList, offsetList);
      }

      if (colorListI == null) {
        if (hasCenterColor) {
          colorListI = new PromoHolder(startColor, centerColor, endColor);
        } else {
          colorListI = new PromoHolder(startColor, endColor);
        }
      }

      // Type 1 builds a radial shader, 2 a sweep shader, and any other value falls back to linear;
      // tile mode 1 is REPEAT, 2 is MIRROR and every other value is CLAMP.
      switch (type1) {
        case 1: // radial
          // A missing gradientRadius reads as 0, so a radial gradient without it always fails
          // here.
          if (radius <= 0) {
            throw new XmlPullParserException(
                    "<gradient> tag requires 'gradientRadius' "
                            + "attribute with radial type");
          }
          gradientShader = new RadialGradient(centerX, centerY, radius,
                  (int[]) colorListI.colors, (float[]) colorListI.positions,
                  tileMode == 1 ? Shader.TileMode.REPEAT :
                          tileMode == 2 ? Shader.TileMode.MIRROR : Shader.TileMode.CLAMP);
          break;
        case 2: // sweep
          // The sweep shader takes no tile mode, so tileMode and radius are ignored for this type.
          gradientShader = new SweepGradient(centerX, centerY, (int[]) colorListI.colors,
                  (float[]) colorListI.positions);
          break;
        default: // linear
          gradientShader = new LinearGradient(startX, startY, endX, endY,
                  (int[]) colorListI.colors, (float[]) colorListI.positions,
                  tileMode == 1 ? Shader.TileMode.REPEAT :
                          tileMode == 2 ? Shader.TileMode.MIRROR : Shader.TileMode.CLAMP);
          break;
      }
      return new GradientDataHolder(gradientShader, null, 0, 1);
      } finally {
        parser.close();
      }
  }

  /**
   * Keys must arrive in non-decreasing order, and checkArgument enforces that. When a key repeats,
   * the value already stored under it is passed to the consumer in extra before append replaces
   * it. Example: keys 0 and 5 stored, append(5, v) hands the old value at 5 to the consumer and
   * then stores v.
   */
  public final void append(int i, ValueHolder value) {
    // The first append after construction or clear requires an empty array and starts the cursor
    // that valueAt uses.
    if (count == -1) {
      Checks.checkState(((SparseArray) data).size() == 0);
      count = 0;
    }
    if (((SparseArray) data).size() > 0) {
      int lastIndex = ((SparseArray) data).size() - 1;
      int lastValue = ((SparseArray) data).keyAt(lastIndex);
      Checks.checkArgument(i >= lastValue);
      if (lastValue == i) {
        int i3 = lastIndex;
        ((ValueConsumer) extra).accept(((SparseArray) data).valueAt(i3));
      }
    }
    ((SparseArray) data).append(i, value);
  }

  /**
   * Finds the sync points on both sides of the current peek position and compares them with
   * timeUs. If the target lies between the two sync points, the result carries type 0 and the peek
   * position before the second search. If the target lies at or after the second sync point, it
   * carries type -2 with that point and its position. Otherwise it carries type -1 with the first
   * sync point and the starting read position.
   */
  @Override
  public final SeekResult seekTo(SeekInput input, long timeUs)
          throws AssetDataSourceException, ContentDataSourceException,
          FileDataSourceException, HttpDataSourceException,
          RawResourceDataSourceException, UdpDataSourceException,
          EOFException, InterruptedIOException {
    long position = input.getPosition();
    long syncPosLeft = findSyncPosition(input);
    long startPelimit = input.getPeekPosition();
    // Skips at least 6 bytes, or the header size when that is larger, so the second search cannot
    // find the same sync point again.
    input.advancePeekPosition(Math.max(6, ((StreamInfo) data).headerSize));
    long syncPosRight = findSyncPosition(input);
    long startPelimit2 = input.getPeekPosition();
    if (syncPosLeft <= timeUs && syncPosRight > timeUs) {
      return new SeekResult(0, -9223372036854775807L, startPelimit);
    }
    return syncPosRight <= timeUs
            ? new SeekResult(-2, syncPosRight, startPelimit2)
            : new SeekResult(-1, syncPosLeft, position);
  }

  @Override
  public final void release() {}

  @Override
  public final void init() {}

  @Override
  public final void flush() {}

  /**
   * For kind 8, every stored value is handed to the consumer before the array is emptied, and
   * count returns to -1 so the next append starts fresh. Every other kind only resets count, which
   * leaves array contents in place but makes them unused.
   */
  public final void clear() {
    switch (kind) {
      case 8:
        for (int i = 0; i < ((SparseArray) data).size(); i++) {
          ((ValueConsumer) extra).accept(((SparseArray) data).valueAt(i));
        }
        count = -1;
        ((SparseArray) data).clear();
        break;
      default:
        count = 0;
        break;
    }
  }

  /**
   * Removes the D-day row from its cache and the database. The widget rows keyed to it are then
   * deleted under the DbHelper lock, and the cached widget rows are pruned only when the delete
   * reports at least one affected row. After that, if a fragment controller is attached, it
   * refreshes the list, animates removal at position count, reloads the edit form with the highest
   * remaining id, and shows the add hint when no D-days remain.
   */
  @Override
  public final void deleteDdayWidget() {
    com.android.billingclient.api.x_2.h0(DdayTextUtil.forId(((DdayRow) data).id));

    HistoryTableCache ddayTable = HistoryTableCache.getDday(((DdayAdapter) extra).context);
    Context context = ((DdayAdapter) extra).context;
    ddayTable.removeById(((DdayRow) data).id, context);
    HistoryTableCache widgetTable = HistoryTableCache.getDdayWidget(((DdayAdapter) extra).context);
    Context widgetContext = ((DdayAdapter) extra).context;
    int ddayId = ((DdayRow) data).id;
    synchronized (DbHelper.getInstance(widgetContext)) {
      if (DbHelper.getDatabase().delete("DdayWidget", "dday_id=" + ddayId, null) > 0) {
        // Drop every cached widget row that belongs to this D-day.
        Iterator iterator = widgetTable.rows.iterator();
        while (iterator.hasNext()) {
          DdayWidgetRow row = (DdayWidgetRow) iterator.next();
          if (row.ddayId == ddayId) {
            iterator.remove();
          }
        }
      }
    }

    DdayAdapter ddayAdapter = (DdayAdapter) this.extra;
    FragmentHolder fragmentHolder = ddayAdapter.controller;
    if (fragmentHolder != null) {
      int i = this.count;
      DdayFragment ddayFragment = fragmentHolder.fragment;
      ddayFragment.ddayAdapter.refresh(false);
      ddayFragment.ddayAdapter.notifyItemRemoved(i);

      DdayEditFragment ddayEditFragment = ddayFragment.addForm;
      ddayEditFragment.loadDday(
              HistoryTableCache.getDday(ddayEditFragment.context).getMaxId(ddayEditFragment.context));

      if (HistoryTableCache.getDday(ddayFragment.appContext).getCount(ddayFragment.appContext) == 0) {
        ddayFragment.showAddHint();
      }
    }
  }

  /**
   * Keeps count as a cursor and walks it backward or forward one key at a time, returning the
   * value under the greatest key not above i, or the first entry when i is below every key.
   * Example: keys 0, 10, 20 and cursor 0; valueAt(15) moves to 1 because 10 <= 15, then stops
   * because 20 > 15, and returns the value at key 10. Nearby lookups in sequence therefore take
   * few steps.
   */
  public final Object valueAt(int i) {
    if (count == -1) {
      count = 0;
    }
    while (count > 0 && i < ((SparseArray) data).keyAt(count)) {
      count--;
    }
    while (count < ((SparseArray) data).size() -1
            && i >= ((SparseArray) data).keyAt(count + 1)) {
      count++;
    }
    return ((SparseArray) data).valueAt(count);
  }

  @Override
  public final ValueFlow l() {
    return ((ValueFlow) extra);
  }

  /**
   * Only a color-list holder, with no shader in data, can be stateful; a gradient holder always
   * reports false.
   */
  public final boolean isStateful() {
    if ((Shader) this.data == null) {
      ColorStateList colorStateList = (ColorStateList) this.extra;
      if (colorStateList != null && colorStateList.isStateful()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Appends one pair to the parallel arrays. Example: with length 8 and count 8, both arrays grow
   * to 16 and the 8 existing entries are copied over before index 8 is written.
   */
  public final void add(double d5, double d6) {
    if (count >= ((double[]) data).length) {
      // Not enough room: double the length of both arrays.
      final int n = ((double[]) data).length << 1;
      double[] positions = new double[n];
      double[] colors = new double[n];
      System.arraycopy(((double[]) this.data), 0, positions, 0, ((double[]) data).length);
      System.arraycopy(((double[]) this.extra), 0, colors, 0, ((double[]) this.data).length);
      this.data = positions;
      this.extra = colors;
    }
    ((double[]) data)[count] = d5;
    ((double[]) extra)[count] = d6;
    count++;
  }

  /**
   * Returns a copy of the first count values of extra, or null when all of them are zero or count
   * is 0, so callers can treat null as having no second series.
   */
  public final double[] toDoubleArray() {
    for (int i = 0; i < count; i++) {
      if (((double[]) extra)[i] != 0f) {
        final int colorLength = count;
        double[] result = new double[colorLength];
        System.arraycopy(((double[]) extra), 0, result, 0, colorLength);
        return result;
      }
    }
    return null;
  }

  /**
   * Looks up the color for the given state set, falling back to the default color, and stores it
   * in count. Returns true only when the color differs from the cached one. Example: if a pressed
   * state maps to a new color, the first call returns true and a repeat call with the same state
   * returns false.
   */
  public final boolean updateState(int[] iArr) {
    if (isStateful()) {
      int color = ((ColorStateList) this.extra).getColorForState(iArr, ((ColorStateList) this.extra).getDefaultColor());
      if (color != count) {
        count = color;
        return true;
      }
    }
    return false;
  }

  @Override
  public final void reset() {
    x1_2 companionState = (x1_2) this.data;
    // The snapshot combines the current count with state held by the object in data and is handed
    // back to that same object.
    Snapshot snapshot = ActivityUtils.createSnapshot(count, companionState.a);
    companionState.b.j(snapshot);
  }

  /**
   * Scans byte by byte from the peek position for a two-byte big-endian value equal to count;
   * bytes 0x12 0x34, for instance, read as 0x1234. On a candidate, it peeks up to 14 more bytes
   * into a 16-byte buffer, returns the peek position to the candidate and asks SyncMatcher to
   * confirm it. A confirmed match leaves the peek position at the sync point and returns the
   * position in the holder; otherwise the scan stops within 6 bytes of the end, peeks to the end
   * and returns the stream's end position.
   */
  public final long findSyncPosition(SeekInput seekInput)
          throws AssetDataSourceException, ContentDataSourceException,
          FileDataSourceException, HttpDataSourceException,
          RawResourceDataSourceException, UdpDataSourceException,
          EOFException, InterruptedIOException {
    while (seekInput.getPeekPosition() < seekInput.getLength() - 6) {
      StreamInfo streamInfo = (StreamInfo) data;
      int syncCode = this.count;
      PositionHolder holder = (PositionHolder) extra;
      long peekPosition = seekInput.getPeekPosition();
      byte[] header = new byte[2];
      int peeked = 0;
      seekInput.peekFully(header, 0, 2);
      if (((header[0] & 0xff) << 8 | header[1] & 0xff) == syncCode) {
        ByteBuf buffer = new ByteBuf(16);
        System.arraycopy(header, 0, buffer.data, 0, 2);
        byte[] bufferData = buffer.data;
        int read;
        // Peek the rest of the 16-byte header, stopping early at the end of the input.
        for (; peeked < 14; peeked += read) {
          read = seekInput.peek(2 + peeked, 14 - peeked, bufferData);
          if (read == -1) {
            break;
          }
        }
        buffer.setLimit(peeked);
        // Resetting and then advancing by the distance from the read position restores the peek
        // position to the candidate, undoing the bytes peeked above.
        seekInput.resetPeekPosition();
        seekInput.advancePeekPosition((int) (peekPosition - seekInput.getPosition()));
        if (SyncMatcher.matchSyncBytes(buffer, streamInfo, syncCode, holder)) {
          break;
        }
      } else {
        seekInput.resetPeekPosition();
        seekInput.advancePeekPosition((int) (peekPosition - seekInput.getPosition()));
      }
      // Moves one byte past a rejected candidate; a confirmed match leaves the loop before this
      // line runs.
      seekInput.advancePeekPosition(1);
    }

    if (seekInput.getPeekPosition() >= seekInput.getLength() - 6) {
      seekInput.advancePeekPosition((int) (seekInput.getLength() - seekInput.getPeekPosition()));
      return ((StreamInfo) data).endPosition;
    }
    return ((PositionHolder) extra).position;
  }

  /**
   * Binary-searches the first count keys by System.identityHashCode, which requires them to be
   * sorted by that hash. Returns the index of the very same object, or -(insertion point + 1) when
   * it is absent. Example: with count 0, high starts at -1, the loop never runs, and the result is
   * -1, meaning insert at 0.
   */
  public final int indexOfIdentity(Object obj) {
    int hashCode = System.identityHashCode(obj);
    int low = 0;
    int high = count - 1;
    while (low <= high) {
      int mid = (low + high) >>> 1;
      Object item = ((Object[]) data)[mid];
      int midHashCode = System.identityHashCode(item);
      if (midHashCode < hashCode) {
        low = mid + 1;
      } else if (midHashCode > hashCode) {
        high = mid - 1;
      } else {
        if (obj == item) {
          return mid;
        }
        /*
        Identity hashes can collide, so scan the adjacent elements with the
        same hash, first downwards and then upwards.
        */
        for (int i = mid - 1; -1 < i; i--) {
          Object previous = ((Object[]) data)[i];
          if (previous == obj) {
            return i;
          }
          if (System.identityHashCode(previous) != hashCode) {
            break;
          }
        }
        // If the upward scan leaves the run of equal hashes, that index is where the key would be
        // inserted; running off the end gives count.
        for (int i = mid + 1, n = count; i < n; i++) {
          Object next = ((Object[]) data)[i];
          if (next == obj) {
            return i;
          }
          if (System.identityHashCode(next) != hashCode) {
            return -(i + 1);
          }
        }
        return -(count + 1);
      }
    }
    // Not found: return the inverted insertion point.
    return -(low + 1);
  }

  /**
   * Rejects a null key, replaces the value when the same object is already a key, and otherwise
   * inserts the key and value at the insertion point from indexOfIdentity. Both arrays double in
   * size when the key array is full, and count rises by one.
   */
  public final void put(Object obj, Object v) {
    ActionBarHelper.checkNotNull(obj, "key");
    int index = indexOfIdentity(obj);
    if (index >= 0) {
      ((Object[]) extra)[index] = v;
    } else {
      index = -(index + 1); // key not found
      int size = count;

      final boolean toGrow = (size == ((Object[]) data).length);
      Object[] newKeys = toGrow ? new Object[size * 2] : ((Object[]) data);
      CurrencyLongClickListener.copyRange((Object[]) data, index + 1, newKeys, index, size);
      if (toGrow) CurrencyLongClickListener.copyPrefix((Object[]) data, newKeys, 0, index, 6);

      newKeys[index] = obj;
      data = newKeys;

      // The new value array is sized from count, which still equals the old size because count
      // only increases at the end.
      Object[] newValues = toGrow ? new Object[count * 2] : ((Object[]) extra);
      CurrencyLongClickListener.copyRange((Object[]) extra, index + 1, newValues, index, count);
      if (toGrow) CurrencyLongClickListener.copyPrefix((Object[]) extra, newValues, 0, index, 6);

      newValues[index] = v;
      extra = newValues;
      count++;
    }
  }
}
