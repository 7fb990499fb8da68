/*
 * Turns a session JSON object into an AdResponse that holds session fields, an rks string map, and
 * either frames of campaigns or a flat campaign list. It also assembles a pipe-separated device
 * description. parse fills a fresh instance field by field, and any exception stops the filling
 * and returns the instance as far as it got. Campaigns are built by Campaign.parse with this
 * response passed in, so they see fields already set, such as sessionId. buildInfo caches its
 * result in the info buffer and reads adType, so it depends on parse having run first.
 */
package com.mintegral.msdk.f.e.session;

import android.os.Build;
import android.text.TextUtils;

import com.mintegral.msdk.base.utils.DeviceUtils;
import com.mintegral.msdk.core.constants.SdkConstants;
import com.mintegral.msdk.core.controller.SdkContext;
import com.mintegral.msdk.f.d.callback.AuthorityConfig;
import com.mintegral.msdk.model.ResponseModel;
import com.mintegral.msdk.out.Frame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad response.
 */
public class AdResponse implements ResponseModel, Serializable {
	private static final String TAG = AdResponse.class.getSimpleName();
	/**
	 * Flat copy of the rks object, with each value read as a string; stays null when rks is absent
	 * or empty.
	 */
	private HashMap<String, String> rks;
	private String sessionId;
	private int adType;
	private int template;
	private int jmDo;
	private String iconUrl;
	private int iaResult;
	private String iaUrl;
	private int iaOrientation;
	/**
	 * Filled only when the response has no non-empty frames array; otherwise null.
	 */
	public ArrayList<Campaign> ads;
	/**
	 * One Frame per entry of the frames array; null when frames is absent or empty.
	 */
	private List<Frame> frames;

	/**
	 * Cache for buildInfo; non-empty content means the string is already built.
	 */
	private StringBuffer info = new StringBuffer();

	/**
	 * Returns null only for null input. Fields are set in order, so a failure such as malformed
	 * rks leaves every later field at its default: sessionId null, ints 0.
	 */
	public static AdResponse parse(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		AdResponse resp = new AdResponse();
		try {
			String rksStr = obj.optString("rks");
			if(!TextUtils.isEmpty(rksStr)) {
				// The rks value is a string holding JSON, e.g. {"k":7} gives a map k to "7"; a
				// malformed string throws and ends parsing here.
				JSONObject rksJson = new JSONObject(rksStr);
				Iterator keys = rksJson.keys();
				HashMap<String, String> params = new HashMap<>();
				while (null != keys && keys.hasNext()) {
					String key = keys.next().toString();
					params.put(key, rksJson.optString(key));

				}
				resp.rks = params;
			}
			resp.sessionId = obj.optString("session_id");
			obj.optString("parent_session_id");
			resp.adType = obj.optInt("ad_type");// default 0
			obj.optString("unit_size");
			obj.optString("html_url");
			obj.optString("only_impression_url");
			resp.template = obj.optInt("template");
			resp.jmDo = obj.optInt("jm_do");

			resp.iconUrl = obj.optString("ia_icon");
			resp.iaResult = obj.optInt("ia_rst");
			resp.iaUrl = obj.optString("ia_url");
			resp.iaOrientation = obj.optInt("ia_ori");

			obj.optString("ia_all_ext1");
			obj.optString("ia_all_ext2");

			obj.optString("banner_url");

			obj.optString("banner_html");

			JSONArray frames = obj.optJSONArray("frames");

			JSONArray adsArray = obj.optJSONArray("ads");

			// Frames take precedence; the top-level ads list is only read when there are none
			if (null != frames && frames.length() > 0) {
				List<Frame> fs = new ArrayList<Frame>();
				int len = frames.length();
				Frame frame = null;
				// Example: two frames with three ads each give two Frame objects of three
				// campaigns each. The template comes from each frame, while the session ids come
				// from the top level.
				for (int i = 0; i < len; i++) {
					JSONObject json = frames.optJSONObject(i);
					// getJSONArray throws when a frame lacks ads, and a missing frame entry throws
					// too; either one ends parse with frames left null, since resp.frames is
					// assigned only after the loop.
					JSONArray ads = json.getJSONArray("ads");
					frame = new Frame();
					ArrayList<Campaign> camps = new ArrayList<Campaign>();
					int ads_len = ads.length();
					Campaign mCamps = null;
					for (int j = 0; j < ads_len; j++) {
						mCamps = Campaign.parse(
								ads.optJSONObject(j),
								obj.optString("only_impression_url"),
								obj.optString("html_url"),
								obj.optString("end_screen_url"), false, resp, "");
						// The ia settings, ad type and ia extras live at the top level and are
						// copied onto every campaign inside the frames; the flat ads path below
						// does not copy them.
						mCamps.setIaUrl(resp.iaUrl);
						mCamps.setIaOrientation(resp.iaOrientation);
						mCamps.setIaResult(resp.iaResult);
						mCamps.setIaIcon(resp.iconUrl);
						mCamps.setAdType(obj.optInt("ad_type"));
						mCamps.setIaExt1(obj.optString("ia_ext1"));
						mCamps.setIaExt2(obj.optString("ia_ext2"));
						camps.add(mCamps);
					}
					frame.setParentSessionId(obj.optString("parent_session_id"));
					frame.setSessionId(obj.optString("session_id"));
					frame.setCampaigns(camps);
					frame.setTemplate(json.optInt("template"));
					fs.add(frame);
				}
				resp.frames = fs;
			} else if (null != adsArray && adsArray.length() > 0) {
				ArrayList<Campaign> ads = new ArrayList<Campaign>();
				int adsLen = adsArray.length();
				Campaign ad = null;
				// Each entry goes through Campaign.parse with the same top-level urls the frame
				// path uses.
				for (int i = 0; i < adsLen; i++) {
					ad = Campaign.parse(
							adsArray.optJSONObject(i),
							obj.optString("only_impression_url"),
							obj.optString("html_url"),
							obj.optString("end_screen_url"), false, resp, "");
					ads.add(ad);
				}
				resp.ads = ads;
			}

		} catch (Exception e) {
			return resp;
		}
		return resp;
	}

	/**
	 * Builds the pipe-separated device info string once and caches it.
	 */
	public String buildInfo(){
		// Returns the cached string when the buffer already has content, so device values are
		// gathered only on a call that finds the buffer empty.
		if(info != null && info.length()>0){
			return info.toString();
		}
		try {
			String packageName = DeviceUtils.getPackageName();
			SdkContext.getInstance().getContext();
			String imei = DeviceUtils.getImei();
			SdkContext.getInstance().getContext();
			String imei2 = DeviceUtils.getImei2();
			String imsi = "";
			String cpu = "";
			AuthorityConfig.getInstance();
			// imsi and the screen size (held in cpu, e.g. 1080x1920) are read only with this
			// authority. Otherwise their fields stay empty, but their separators remain, keeping
			// field positions fixed.
			if (AuthorityConfig.hasAuthority("authority_general_data")) {
				imsi = String.valueOf(DeviceUtils.getImsi(SdkContext.getInstance().getContext()));
				cpu = DeviceUtils.getScreenWidth(SdkContext.getInstance().getContext()) + "x"
						+ DeviceUtils.getScreenHeight(SdkContext.getInstance().getContext());
			}
			// Field order: ad type, a constant 1, OS release, a fixed label, gaid, screen size,
			// orientation, model, imsi, imei2 plus imei, language, time zone, mac, package, blank,
			// brand, blank, then mcc,mnc. That makes eighteen fields and seventeen pipes.
			info.append(getAdType()).append("|");
			info.append("1").append("|");
			info.append(Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE).append("|");
			info.append("MAL_10.1.21").append("|");
			String gaid = DeviceUtils.getGaid();
			info.append(gaid == null ? "" : gaid).append("|");

			info.append(cpu == null ? "" : cpu).append("|");
			Object orientation = DeviceUtils.getOrientation(SdkContext.getInstance().getContext());
			info.append(orientation == null ? "" : orientation).append("|");
			String model = DeviceUtils.getModel(SdkContext.getInstance().getContext());
			info.append(model == null ? "" : model).append("|");

			info.append(imsi == null ? "" : imsi).append("|");

			// imei2 and imei are joined with no separator between them, so they form one field.
			info.append(imei2 == null ? "" : imei2).append(imei == null ? "" : imei).append("|");
			String language = DeviceUtils.getLanguage(SdkContext.getInstance().getContext());
			info.append(language == null ? "" : language).append("|");
			String timeZone = DeviceUtils.getTimeZone(SdkContext.getInstance().getContext());
			info.append(timeZone == null ? "" : timeZone).append("|");
			String mac = DeviceUtils.getMac(SdkContext.getInstance().getContext());
			info.append(mac == null ? "" : mac).append("|");
			info.append(packageName == null ? "" : packageName).append("|");
			info.append("").append("|");
			String brand = DeviceUtils.getBrand();
			info.append(brand == null ? "" : brand).append("|");
			info.append("").append("|");
			String mcc_mnc = SdkConstants.mcc + "," + SdkConstants.mnc;
			info.append(mcc_mnc == null ? "" : mcc_mnc);
		} catch (Throwable e) {
			// Any throw, including one from a device lookup, is swallowed, and the string built so
			// far is returned.
			e.getMessage();
		}
		return info.toString();
	}

	public int getAdType() {
		return adType;
	}

	public int getJmDo() {
		return jmDo;
	}

	public List<Frame> getFrames() {
		return frames;
	}

	public HashMap<String, String> getRks() {
		return rks;
	}

	public String getSessionId() {
		return sessionId;
	}

	public int getTemplate() {
		return template;
	}
}
