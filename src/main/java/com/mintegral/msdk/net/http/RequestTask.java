/*
 * Runs one HTTP request with retries, proxy settings and gzip handling, reporting progress through
 * the parser, which is also cast to ResponseHandler for callbacks. execute runs execute2 on the
 * calling thread. Each attempt builds a fresh ProxyHttpClient, adds interceptors that ask for gzip
 * and unwrap gzip bodies, and parses 200 or 206 responses; failures go to RetryPolicy, which
 * decides whether to loop again. Pausing and cancellation share the lock object: shouldContinue
 * waits on it while paused, and cancel interrupts the worker and notifies it.
 */
package com.mintegral.msdk.net.http;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

import com.mintegral.msdk.net.core.task.BaseTask;

/**
 * The request task.
 */
public final class RequestTask extends BaseTask {

	/**
	 * Timing and size statistics of a request.
	 */
	public static final class RequestStats {

		String url;
		long firstDataCost;
		long totalData;
		long readCost;
		long totalCost;

		private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

		public RequestStats() {
			url = "";
			firstDataCost = 0;
			totalData = 0;
			readCost = 0;
			totalCost = 0;
		}

		@Override
		public final String toString() {
			try {
				// With an empty url, as before any attempt sets it, this falls back to
				// Object.toString; costs are in milliseconds, and record_time is when toString
				// runs, not when the request ran.
				if (!TextUtils.isEmpty(url)) {
					JSONObject info = new JSONObject();
					info.put("url", url);
					info.put("first_data_cost", firstDataCost);
					info.put("total_data", totalData);
					info.put("read_cost", readCost);
					info.put("total_cost", totalCost);
					info.put("record_time", dateFormat.format(Calendar.getInstance().getTime()));
					return info.toString();
				}
			} catch (Exception e) {
			}

			return super.toString();
		}
	}

	/**
	 * Task execution result.
	 */
	static final class TaskResult {
	}

	/**
	 * The constructor.
	 *
	 * @param ctx            the context.
	 * @param urlRequest     the http request base.
	 * @param parser         the response parser.
	 * @param timeout        the connection and socket timeout in milliseconds.
	 * @param retryCount     passed to the retry policy.
	 * @param retryIntervals passed to the retry policy.
	 * @param httpsFallback  enables falling back from https to http.
	 */
	RequestTask(Context ctx, HttpRequestBase urlRequest, ResponseParser parser, int timeout, int retryCount,
	            int retryIntervals, boolean httpsFallback) {
		// The weak reference lets the context be collected while the task waits; ctx itself must
		// be non-null for getApplicationContext. The shared proxy settings are refreshed here, not
		// before each attempt.
		mContextRef = new WeakReference<Context>(ctx);
		mNetworkStatus = NetworkStatus.getInstance(ctx.getApplicationContext());
		mNetworkStatus.refreshProxy();
		mRequest = urlRequest;
		mResponseParser = parser;
		mTimeout = timeout;
		mRetryPolicy = new RetryPolicy(retryCount, retryIntervals);
		mHttpsFallback = httpsFallback;
	}

	private WeakReference<Context> mContextRef;
	private HttpRequestBase mRequest;
	private ResponseParser mResponseParser;
	private int mTimeout;
	private NetworkStatus mNetworkStatus;
	private RetryPolicy mRetryPolicy;
	private boolean mHttpsFallback;
	/**
	 * Set by execute2 so cancel can interrupt the thread running the request.
	 */
	private Thread workerThread;
	/**
	 * Shared by the pause wait in shouldContinue and the wake-up in cancel.
	 */
	private Object lock = new Object();

	private final class GzipResponseInterceptor implements HttpResponseInterceptor {

		/**
		 * One wrapper per interceptor; execute2 creates a new interceptor for each attempt and
		 * closes its stream in that attempt's finally block.
		 */
		private GzipEntity mGzipEntity = null;

		public final GzipEntity getGzipEntity() {
			return mGzipEntity;
		}

		private final class GzipEntity extends HttpEntityWrapper {

			private GZIPInputStream mGzin = null;

			public GzipEntity(HttpEntity entity) {
				super(entity);
			}

			@Override
			public final InputStream getContent() {
				try {
					// Created lazily and cached, so every getContent call returns the same
					// decompressing stream.
					if (mGzin == null) {
						mGzin = new GZIPInputStream(wrappedEntity.getContent());
					}
					return mGzin;
				} catch (Throwable e) {
					throw rethrow(e);
				}
			}

			@Override
			public final long getContentLength() {
				// The decompressed size is unknown, hence -1; execute2 then falls back to the
				// Content-Length header, which gives the compressed size.
				return -1;
			}

			public final void close() {
				try {

					// If getContent was never called, mGzin is null and the resulting exception is
					// caught and printed here.
					mGzin.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private <T extends Throwable> RuntimeException rethrow(
					Throwable paramThrowable) throws T {
				// The unchecked cast to T lets a checked exception such as IOException leave
				// getContent without a throws clause; the method never returns normally.
				throw (T) paramThrowable;
			}

		}

		@Override
		public void process(HttpResponse paramHttpResponse,
		                    HttpContext paramHttpContext) {
			final HttpEntity entity = paramHttpResponse.getEntity();
			if (entity == null) {
				return;
			}
			final Header header = entity.getContentEncoding();
			if (header != null) {
				HeaderElement[] arrayOfHeaderElement = header.getElements();
				for (HeaderElement element : arrayOfHeaderElement) {
					// The first gzip element found swaps the response's entity for the
					// decompressing wrapper and ends the scan.
					if (element.getName().equalsIgnoreCase("gzip")) {

						if (mGzipEntity == null) {
							mGzipEntity = new GzipEntity(entity);
						}

						paramHttpResponse.setEntity(mGzipEntity);
						return;
					}
				}
			}
		}

	}

	/**
	 * Asks for gzip encoding unless the request already sets Accept-Encoding.
	 */
	private final class AcceptEncodingInterceptor implements HttpRequestInterceptor {

		@Override
		public void process(HttpRequest paramHttpRequest,
		                    HttpContext paramHttpContext) {
			// An Accept-Encoding header already set by the caller is left untouched.
			if (!paramHttpRequest.containsHeader("Accept-Encoding")) {
				paramHttpRequest.addHeader("Accept-Encoding", "gzip");
			}
		}

	}


	/**
	 * Checks the current task status, waiting while the task is paused.
	 *
	 * @return true if the task is running.
	 */
	private boolean shouldContinue() {
		synchronized (lock) {
			// 3: paused
			while (state == 3)
				try {
					lock.wait();
				} catch (InterruptedException e) {
					// ignore
				}
		}
		// 2: running
		return state == 2;
	}

	/**
	 * 执行网络请求
	 * @return the task result.
	 */
	private TaskResult execute2() {
		ProxyHttpClient httpClient = null;
		RequestStats stats = new RequestStats();
		boolean isContinueRequest = true;//是否继续请求
		long t0 = System.nanoTime();
		long t1 = t0;
		// Recorded before anything can block, so cancel can interrupt this thread.
		workerThread = Thread.currentThread();

		TaskResult result = new TaskResult();

		if (!shouldContinue()) {
			return result;
		}

		if (null != mContextRef.get()) {
			((ResponseHandler) mResponseParser).onStart();
		}

		// Retry counters start fresh for each execute call.
		mRetryPolicy.reset();

		// request start ########################

		final int RESULT_FAILED = 1;
		final int RESULT_CANCAOK = 7;
		final int RESULT_CANCET = 8;
		final int RESULT_EXCEED = 5;

		int resultStatusCode = RESULT_FAILED;
		Object parseResult = null;

		GzipResponseInterceptor gzipResponseInterceptor = null;

		// loop to retry / follow
		while (isContinueRequest) {
			// Reset for each attempt; parseResult is not, so it keeps any value from an earlier
			// attempt.
			resultStatusCode = RESULT_FAILED;
			try {
				// http client
				httpClient = new ProxyHttpClient(mRequest.getURI().toString(), mTimeout, mNetworkStatus.getProxyConfig());

				stats.url = mRequest.getURI().toString();

				// add interceptor
				httpClient.addRequestInterceptor(new AcceptEncodingInterceptor());
				gzipResponseInterceptor = new GzipResponseInterceptor();
				httpClient.addResponseInterceptor(gzipResponseInterceptor);

				HttpResponse res = null;

				try {
					res = httpClient.execute(mRequest);
				} catch (Throwable e) {
					// Exceptions reach the retry policy only while the network is up. Otherwise,
					// and for any Error, res stays null and the attempt ends as RESULT_CANCAOK
					// without retrying.
					if (e instanceof Exception && mNetworkStatus.isConnected()) {
						throw (Exception) e;
					}
				}

				if (mNetworkStatus.isConnected() && null != res) {
					// A task no longer running returns here; the finally block still closes the
					// gzip stream and the client.
					if (!shouldContinue()) {
						//请求结束
						return result;
					}

					int statusCode = res.getStatusLine().getStatusCode();

					// Milliseconds from t1 to the response; for example, 250,000,000 ns gives 250.
					// t1 is the start on the first attempt and the previous response afterwards,
					// and it then restarts to time the read.
					stats.firstDataCost = (System.nanoTime() - t1) / 1000000;
					t1 = System.nanoTime();

					String statusCodeMsg = "request status code " + statusCode;
					if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {

						Header[] headers = res.getAllHeaders();
						HttpEntity entity = res.getEntity();

						if (entity != null) {
							try {
								// A parser exception is swallowed, leaving parseResult as it was.
								parseResult = mResponseParser.parse(entity);
							} catch (Exception e) {
							}

							stats.totalData = entity.getContentLength();
							// A negative length, such as from a gzip body, means unknown. A header
							// value "1024" gives 1024; "12a" fails the digit check and a value
							// above Integer.MAX_VALUE fails parsing, and both keep the negative
							// length.
							if (stats.totalData < 0) {
								// try another way
								Header[] clHead = res.getHeaders(HTTP.CONTENT_LEN);
								if (clHead != null && clHead.length > 0) {
									Header h = clHead[0];
									String str = h.getValue();
									if (!TextUtils.isEmpty(str) && str.matches("[0-9]+")) {
										try {
											stats.totalData = Integer.parseInt(h.getValue());
										} catch (Exception ignore) {
										}
									}
								}
							}
						} else {
							parseResult = null;
						}

						stats.readCost = (System.nanoTime() - t1) / 1000000;
						stats.totalCost = (System.nanoTime() - t0) / 1000000;

						// A null parse result ends the loop with RESULT_CANCET, which the finally
						// block reports through onError.
						if (null == parseResult) {
							resultStatusCode = RESULT_CANCET;
							isContinueRequest = false;
						} else {
							// If the context is gone, the parsed data is dropped and
							// onError(RESULT_EXCEED) is sent instead.
							if (null != mContextRef.get()) {
								((ResponseHandler) mResponseParser).onSuccess(headers, parseResult);
							} else {
								((ResponseHandler) mResponseParser).onError(RESULT_EXCEED);
							}
							//成功，结束请求
							resultStatusCode = 1; // success
						}
					} else {

						// Any other status code becomes a ConnectException, so the retry policy
						// treats it like a network failure; the catch block then overwrites this
						// status code.
						resultStatusCode = RESULT_CANCET;
						throw new ConnectException();
					}
				} else {
					// no network or no response, stop requesting
					resultStatusCode = RESULT_CANCAOK;
					isContinueRequest = false;
				}
			}
			catch (Exception e) {
				// RetryPolicy turns the exception into a status, a notify code and whether to try
				// again.
				RetryPolicy.RetryResult retryResult = mRetryPolicy.evaluate(e);
				resultStatusCode = retryResult.status;
				isContinueRequest = retryResult.retry;

				// fall back from an https url to http when the retry policy reports status 6.
				if (!isContinueRequest && mHttpsFallback
						&& ProxyHttpClient.getScheme(mRequest.getURI().toString()) == 2
						&& resultStatusCode == 6) {
					// update scheme.
					String httpUrl = "http" + mRequest.getURI().toString().substring(5);
					mRequest.setURI(URI.create(httpUrl));
					isContinueRequest = true;
				}

				// onException goes out only when another attempt follows; final failures reach
				// onError in the finally block.
				if (isContinueRequest && shouldContinue() && null != mContextRef.get()) {
					((ResponseHandler) mResponseParser).onException(retryResult.notifyCode, e);
				}

			}
			catch (OutOfMemoryError e) {
				// Out of memory stops at once with RESULT_EXCEED.
				resultStatusCode = RESULT_EXCEED;
				isContinueRequest = false;
			}
			finally {

				// The gzip stream and the client are closed after every attempt, including the
				// early returns above.
				if (gzipResponseInterceptor != null) {
					if (gzipResponseInterceptor.getGzipEntity() != null) {
						gzipResponseInterceptor.getGzipEntity().close();
					}

					gzipResponseInterceptor = null;
				}

				if (httpClient != null) {
					httpClient.close();
					httpClient = null;
				}

				// Success leaves isContinueRequest true with a parse result, so this break is the
				// normal exit and skips onError.
				if (isContinueRequest && parseResult != null)
					break;

				// A final attempt reports resultStatusCode if the task is still running and the
				// context lives; whenever the context is gone, onError(RESULT_EXCEED) is sent
				// instead, even between retries.
				if (!isContinueRequest && shouldContinue() && null != mContextRef.get()) {
					((ResponseHandler) mResponseParser).onError(resultStatusCode);
				} else if (null == mContextRef.get()) {
					((ResponseHandler) mResponseParser).onError(RESULT_EXCEED);
				}
			}
		}

		// request end ##########################
		if (!shouldContinue()) {
			return result;
		}

		//回调业务逻辑结束
		if (null != mContextRef.get()) {
			((ResponseHandler) mResponseParser).onFinish();
		}

		return result;
	}

	/**
	 * Executes the request and notify the result to listeners.
	 */
	@Override
	public final void execute() {
		// Any exception from execute2 is swallowed, so callers learn the outcome only through the
		// callbacks.
		try {
			execute2();
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Cancels the current task if it's running.
	 */
	@Override
	public final void cancel() {
		// onCancel goes out first; then the worker is interrupted and any thread paused in
		// shouldContinue wakes to re-check state.
		if (null != mContextRef.get()) {
			((ResponseHandler) mResponseParser).onCancel();
		}
		if (null != workerThread) {
			workerThread.interrupt();
		}
		synchronized (lock) {
			lock.notifyAll();
		}
	}
}
