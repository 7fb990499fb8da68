package com.bellatia.libjee.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresPermission;

import java.util.Currency;
import java.util.Locale;

/**
 * 시스템 관련 유틸리티 클래스
 */
public class BDSystem {

    public static String getDataDir(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This returns "" when the app's own package info cannot be read.
        return packageInfo != null ? packageInfo.applicationInfo.dataDir : "";
    }

    /**
     * 알림음 데이터 클래스.
     */
    public static class RingtoneData implements Parcelable {
        private String title;
        private Uri uri;

        @Override
        public String toString() {
            return "[Ringtone] title: " + title + ", uri: " + uri;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            // The Uri is written as a string, and a null value is preserved. The constructor must
            // read the fields in this same order.
            dest.writeString(this.uri == null ? null : this.uri.toString());
        }

        public RingtoneData(Parcel in) {
            this.title = in.readString();
            String uri = in.readString();
            this.uri = uri == null ? null : Uri.parse(uri);
        }

        public static final Creator<RingtoneData> CREATOR = new Creator<RingtoneData>() {
            @Override
            public RingtoneData createFromParcel(Parcel source) {
                return new RingtoneData(source);
            }

            @Override
            public RingtoneData[] newArray(int size) {
                return new RingtoneData[size];
            }
        };
    }

    private static SoundPool soundPool;
    private static int loadedSoundId;
    private static int loadedResId;

    private static int playingStreamId;

    /**
     * loadSound로 로드된 음원을 재생한다.
     * 또한 가능하면 loadSound를 먼저 호출해서 지연시간 최소화하는게 좋다.
     *
     * @param loop
     * @param volume
     */
    public static void playSound(int loop, float volume) {
        if ( soundPool == null ) return;
        // Before any load has happened this does nothing. A loop of 0 plays the sound once, and -1
        // repeats it until it is stopped.
        playingStreamId = soundPool.play(loadedSoundId, volume, volume, 0, loop, 1.0f);
    }

    /**
     * 지정된 음원을 재생한다.
     * loadSound함수를 먼저 호출해서 음원을 로드하고 이전과 같은 resourceId면 즉시 재생하고
     * 다를 경우는 loadSound호출하여 새로 만들고, 로드완료된 후 play한다.
     * 기존에 다른 음원이 재생중이면 중지한다. 이때 음원 로딩은 기존시간 그대로 소비된다.
     * 다른 음원 재생시 지연시간의 최소화를 위해 loadSound함수로 다른 음원을 넘겨주어 로딩하는 것이 좋다.
     * @param resourceId loadSound의 resourceId
     * @param loop
     * @param volume
     */
    public static void playResourceSound(final Context context, final int resourceId, final int loop, final float volume) {
        // A new load is needed when no pool exists yet or a different resource was last requested.
        // The listener then plays whatever loadedSoundId holds once loading completes.
        if ( soundPool == null || resourceId != loadedResId) {
            loadSound(context, resourceId, new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // This uses the static pool and loadedSoundId rather than the callback's
                    // sampleId, so it plays the sample from the most recent load.
                    playingStreamId = BDSystem.soundPool.play(loadedSoundId, volume, volume, 0, loop, 1.0f);
                }
            });
        } else {
            // loaded.
            playingStreamId = soundPool.play(loadedSoundId, volume, volume, 0, loop, 1.0f);
        }
    }

    public static void loadSound(Context context, int resourceId, SoundPool.OnLoadCompleteListener listener) {
        // This is recorded before loading, so playResourceSound treats the resource as current
        // even while loading is still in progress.
        loadedResId = resourceId;

        if ( soundPool == null ) {
            // One shared pool with at most 5 simultaneous streams is created on the first load. It
            // is reused afterwards and never released here.
            soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 0);
        } else {
            // 다른 음원이 재생중이면 중지한다.
            if ( loadedSoundId != 0 ) soundPool.unload(loadedSoundId);
            // The stream id is cleared until playSound or playResourceSound starts a new stream.
            playingStreamId = 0;
        }

        // 로딩 완료 리스너 지정이 되면
        if ( listener != null )
            soundPool.setOnLoadCompleteListener(listener);
        else
            soundPool.setOnLoadCompleteListener(null);

        // 로딩한다.
        try {
            loadedSoundId = soundPool.load(context, resourceId, 1);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private static Vibrator vibrator;

    /**
     * 진동을 발생시킨다.
     *
     * Requires VIBRATE permission
     *
     * @param context
     * @param milliseconds 진동 천이시간
     */
    @TargetApi(Build.VERSION_CODES.O)
    @RequiresPermission(Manifest.permission.VIBRATE)
    public static void vibrate(Context context, long milliseconds) {
        if ( vibrator == null)
            vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator is cached from the first context, and devices without a vibrator service
        // return here.
        if ( vibrator == null ) return;

        // API 26 and later use a one-shot effect at default amplitude. If building or playing the
        // effect throws, the legacy call is used instead.
        if ( AndroidUtils.isOreo ) {
            try {
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            } catch (Exception e) {
                // 적어도 에러는 안나게 처리
                vibrator.vibrate(milliseconds);
            }
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * 패키지가 설치되어 있는지 여부
     *
     * @param context
     * @param packageName
     * @return true / false
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * 2자리 문자 국가 코드를 반환한다.
     * 2자리 문자 반환 실패시 null
     *
     * @param context
     */
    public static String getCountryCode(Context context) {
        String code = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = manager.getSimCountryIso();
            // The SIM country is preferred. The network country is only consulted when the phone
            // is not CDMA. The result is lowercase, for example "kr", or null.
            if ( simCountry != null && simCountry.length() == 2 ) {
                code = simCountry.toLowerCase(Locale.US);
            } else if ( manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA ) {
                String networkCountry = manager.getNetworkCountryIso();
                if ( networkCountry != null && networkCountry.length() == 2 ) {
                    code = networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getCountry2() {
        return Locale.getDefault().getCountry();
    }

    public static String getVersionString(Context context) {
        String versionStr = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The result looks like versionName(versionCode), for example "1.2.0(12)", or "" on
            // failure.
            versionStr = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionStr;
    }

    public static Currency getCurrency() {
        Currency currency;
        try {
            currency = Currency.getInstance(Locale.getDefault());
        } catch (IllegalArgumentException e) {
            // ISO 국가코드 2자리 문자열을 제공하지 않는 국가(환경)에서는 exception 발생.
            currency = Currency.getInstance(Locale.US);
        }
        // The result is USD when the default locale has no country currency.
        return currency;
    }

    public static String getLocaleName() {
        // This returns language and country joined by an underscore, for example "ko_KR".
        return Locale.getDefault().toString();
    }

    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    /** True when the system language is Korean, e.g. "ko". */
    public static boolean isKorean() {
        return "ko".equals(getLanguage2());
    }
}
