/*
 * A multi-purpose holder whose meaning is fixed by the constructor used. Depending on that
 * constructor, data and size act as a growable long, byte or ViewProperty array, a reference count
 * with a Runnable fired at zero, a trie root with its size, a lazily loaded codec list, a buffer
 * for reading variable-length integers, or a fragment or bottom sheet with an argument for its
 * callbacks. Every method casts data to the one type it expects, so callers must only use the
 * methods that fit how the instance was built.
 */
package app.calc.action;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ViewProperty;

import codec.CalcTextWatcher;

import com.google.android.exoplayer2.upstream.AssetDataSource.AssetDataSourceException;
import com.google.android.exoplayer2.upstream.ContentDataSource.ContentDataSourceException;
import com.google.android.exoplayer2.upstream.FileDataSource.FileDataSourceException;
import com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException;
import com.google.android.exoplayer2.upstream.RawResourceDataSource.RawResourceDataSourceException;
import com.google.android.exoplayer2.upstream.UdpDataSource.UdpDataSourceException;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.bellatia.calc.R;

import util.PrefUtil;
import app.calc.anim.DetailCache;
import db.LoanHistoryRepo;
import intrinsics.ActionBarHelper;
import ui.ShareFragment;
import app.calc.ui.UnitPriceFragment;
import extractor.ExtractorInput;
import state.Defaults;
import state.StateCursor;
import buffer.ParsableByteArray;
import base.BaseFragment;
import sheet.SlideAnimationListener;
import dialog.AdListener2;
import dialog.SettingsListener;
import sample.SampleHolder;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StateHolder implements SlideAnimationListener, CalcTextWatcher, AdListener2, SettingsListener {
    /**
     * The real type depends on the constructor that ran; a method meant for another kind fails
     * here with ClassCastException.
     */
    public Object data;
    /**
     * Used count for the array kinds, reference count for retain and release, running byte total
     * for readVarint, or an extra argument passed to the callbacks.
     */
    public int size;
    /**
     * Set by every constructor, but only the fragment callbacks read it, where 11 selects the
     * ShareFragment path.
     */
    public int kind;

    public StateHolder() {
        kind = 6;
        // Starts with room for 32 longs; addLong doubles the array when it is full.
        data = new long[32];
    }

    public static StateHolder createDefault() {
        return new StateHolder(8);
    }

    public StateHolder(int mode) {
        this.kind = mode;
        // Modes not listed fall to default and get a ParsableByteArray built with 8, the buffer
        // readVarint reads into.
        switch (mode) {
            default:
                data = new ParsableByteArray(8);
                return;
            case 6:
                data = new long[32];
                return;
            case 8:
                data = Defaults.DEFAULT;
                return;
            case 9:
                data = new byte[8];
                size = 0;
                return;
            case 10:
                data = new ViewProperty[8];
                size = 0;
                return;
            case 13:
                // Mode 13 leaves data null, which the codec methods treat as a cue to load the
                // codec list, with size 0 selecting MediaCodecList.REGULAR_CODECS.
                size = 0;
                return;
        }
    }

    public StateHolder(boolean backPressedCallback, boolean goesTo) {
        kind = 5;
        // Folds both flags into size, giving 1 if either is set and 0 otherwise; these match
        // MediaCodecList.ALL_CODECS and REGULAR_CODECS for the lazy codec lookup.
        size = (backPressedCallback || goesTo) ? 1 : 0;
    }

    @Override
    public final MediaCodecInfo getCodecInfoAt(int index) {
        // The codec list is fetched once on first use and cached in data, so later calls reuse the
        // same array.
        if (data == null) {
            MediaCodecList mediaCodecList = new MediaCodecList(size);
            data = mediaCodecList.getCodecInfos();
        }
        return ((MediaCodecInfo[]) data)[index];
    }

    @Override
    public final boolean isFeatureSupported(String str, String name, MediaCodecInfo.CodecCapabilities capabilities) {
        // Only the first string is passed on as the feature name; the second plays no part.
        return capabilities.isFeatureSupported(str);
    }

    @Override
    public final boolean isFeatureRequired(String name, MediaCodecInfo.CodecCapabilities capabilities) {
        return capabilities.isFeatureRequired(name);
    }

    @Override
    public final int getCodecCount() {
        if (data == null) {
            MediaCodecList mediaCodecList = new MediaCodecList(size);
            data = mediaCodecList.getCodecInfos();
        }
        return ((MediaCodecInfo[]) this.data).length;
    }

    @Override
    public final boolean secureDecodersExplicit() {
        return true;
    }

    @Override
    public final void reset() {
    }

    public final StateCursor createView() {
        // Valid only for mode 8, where data holds the Defaults object.
        return new StateCursor(size, (Defaults) data);
    }

    public StateHolder(TrieNode root, int size) {
        this.kind = 0;
        // Kind 0 stores a trie root together with its element count.
        ActionBarHelper.checkParam(root, "node");
        this.data = root;
        this.size = size;
    }

    /**
     * Synchronized with release, so concurrent count changes are not lost.
     */
    public final synchronized void retain() {
        this.size++;
    }

    public final long getLong(int i) {
        // Checks against size, not the array length, so slots past the last addLong are rejected;
        // index 3 with size 3 throws.
        if (i < 0 || i >= this.size) {
            throw new IndexOutOfBoundsException(PrefUtil.newBuilder("Invalid index ", i, ", size is ").append(this.size).toString());
        }
        return ((long[]) this.data)[i];
    }

    public final boolean hasMore() {
        // For the list kind, size works as a cursor position compared with the list length.
        return this.size < ((List) this.data).size();
    }

    public final void addLong(long value) {
        int i = this.size;
        Object obj = this.data;
        // When the array is full it doubles, so 32 slots grow to 64 on the 33rd add; the
        // post-increment then stores the value and advances size.
        if (i == ((long[]) obj).length) {
            this.data = Arrays.copyOf((long[]) obj, i * 2);
        }
        ((long[]) this.data)[this.size++] = value;
    }

    public final synchronized void release() {
        int i = this.size - 1;
        this.size = i;
        // Runs the callback once the count reaches zero or below, and skips it when data is null;
        // with a count of 2, the second release fires it.
        if (i <= 0 && ((Runnable) this.data) != null) {
            ((Runnable) this.data).run();
        }
    }

    public final void addByte(byte value) {
        int size = this.size;
        Object data = this.data;
        // Grows by doubling and copying, so an 8-byte array becomes 16 when the ninth byte
        // arrives.
        if (size >= ((byte[]) data).length) {
            byte[] original = (byte[]) data;
            byte[] copy = new byte[original.length << 1];
            System.arraycopy(original, 0, copy, 0, original.length);
            this.data = copy;
        }
        ((byte[]) this.data)[this.size++] = value;
    }

    public final void addItem(ViewProperty item) {
        int size = this.size;
        Object data = this.data;
        // Uses the same doubling scheme as addByte.
        if (size >= ((ViewProperty[]) data).length) {
            ViewProperty[] original = (ViewProperty[]) data;
            ViewProperty[] copy = new ViewProperty[original.length << 1];
            System.arraycopy(original, 0, copy, 0, original.length);
            this.data = copy;
        }
        ((ViewProperty[]) this.data)[this.size++] = item;
    }

    public StateHolder(int size, int kind, Object data) {
        this.kind = kind;
        this.data = data;
        this.size = size;
    }

    public StateHolder(ArrayList items) {
        this.kind = 14;
        this.data = items;
    }

    public StateHolder(int size, SampleHolder[] holders) {
        this.kind = 1;
        this.size = size;
        this.data = holders;
    }

    public final long readVarint(ExtractorInput input) throws AssetDataSourceException, ContentDataSourceException, FileDataSourceException, HttpDataSourceException, RawResourceDataSourceException, UdpDataSourceException, EOFException, InterruptedIOException {
        // Peeks rather than reads, so the input's read position stays put; the bytes land in this
        // holder's own buffer.
        byte[] bytes = ((ParsableByteArray) this.data).bytes;
        input.peekFully(bytes, 0, 1, false);
        int firstByte = ((ParsableByteArray) this.data).bytes[0] & 255;
        // A zero first byte has no marker bit, so no length can be found and Long.MIN_VALUE is
        // returned as a sentinel without changing size.
        if (firstByte == 0) {
            return Long.MIN_VALUE;
        }
        // The position of the highest set bit in the first byte gives the number of bytes that follow.
        int mask = 128;
        int extraBytes = 0;
        while ((firstByte & mask) == 0) {
            mask >>= 1;
            extraBytes++;
        }
        // The marker bit is cleared and the rest kept: first byte 0x41 gives mask 0x40, one extra
        // byte, and a starting value of 0x01.
        int value = firstByte & (~mask);
        input.peekFully(((ParsableByteArray) this.data).bytes, 1, extraBytes, false);
        for (int index = 0; index < extraBytes; index++) {
            // Each following byte is appended big-endian; in the example, a next byte of 0x02
            // gives 0x0102, or 258.
            value = (value << 8) + (((ParsableByteArray) this.data).bytes[index + 1] & 255);
        }
        // size accumulates all bytes consumed, marker byte included, so in the example it grows by
        // 2.
        this.size += extraBytes + 1;
        return value;
    }

    @Override
    public final void applyCodec() {
        switch (this.kind) {
            case 11:
                // Kind 11 hands the stored row index to the share fragment with false, while
                // showConfirm passes true.
                ShareFragment.commitRow((ShareFragment) this.data, this.size, false);
                return;
            default:
                BaseFragment baseFragment = (UnitPriceFragment) this.data;
                int i = UnitPriceFragment.DEFAULT_INDEX;
                LoanHistoryRepo unitPriceHistory = LoanHistoryRepo.getUnitPriceHistory(baseFragment.appContext);
                DetailCache unitPriceCache = DetailCache.getUnitPriceCache(((UnitPriceFragment) this.data).appContext);
                // Removes the history record with the largest id, first its cached detail rows and
                // then the record itself, and afterwards reloads the history with size as the
                // argument.
                int maxId = unitPriceHistory.getMaxId(((UnitPriceFragment) this.data).appContext);
                unitPriceCache.deleteUnitPriceRowsByPid(maxId, ((UnitPriceFragment) this.data).appContext);
                unitPriceHistory.removeById(maxId, ((UnitPriceFragment) this.data).appContext);
                ((UnitPriceFragment) this.data).loadHistory(this.size);
        }
    }

    @Override
    public final void updateCodec() {
        switch (this.kind) {
            case 11:
                break;
            default:
                BaseFragment baseFragment = (UnitPriceFragment) this.data;
                int i = UnitPriceFragment.DEFAULT_INDEX;
                LoanHistoryRepo unitPriceHistory = LoanHistoryRepo.getUnitPriceHistory(baseFragment.appContext);
                DetailCache unitPriceCache = DetailCache.getUnitPriceCache(((UnitPriceFragment) this.data).appContext);
                // Performs the same removal of the highest-id record as applyCodec.
                int maxId = unitPriceHistory.getMaxId(((UnitPriceFragment) this.data).appContext);
                unitPriceCache.deleteUnitPriceRowsByPid(maxId, ((UnitPriceFragment) this.data).appContext);
                unitPriceHistory.removeById(maxId, ((UnitPriceFragment) this.data).appContext);
                ((UnitPriceFragment) this.data).loadHistory(this.size);
        }
    }

    @Override
    public final void showConfirm() {
        switch (this.kind) {
            case 11:
                ShareFragment.commitRow((ShareFragment) this.data, this.size, true);
                return;
            default:
                BaseFragment baseFragment = (UnitPriceFragment) this.data;
                int i = UnitPriceFragment.DEFAULT_INDEX;
                // A duration of 1 is Toast.LENGTH_LONG; the history is reloaded after the message
                // is shown.
                Toast.makeText(baseFragment.context, R.string.unitprice_confirm_store_msg, 1).show();
                ((UnitPriceFragment) this.data).loadHistory(this.size);
        }
    }

    @Override
    public final boolean hideSheet(View view) {
        ((BottomSheetBehavior) this.data).setState(this.size);
        // The sheet state comes from size and is passed unchanged to BottomSheetBehavior.setState;
        // the method then always returns true.
        return true;
    }
}
