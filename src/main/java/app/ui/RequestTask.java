/*
 * Runs one HTTP exchange on whichever thread calls run and reports the outcome through
 * RequestManager.dispatch. It opens the connection, sends a UTF-8 body for POST and PUT, maps the
 * status through getCode, and then checks the manager's pending flag under manager.lock before
 * reading the body.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import com.bellatia.calc.model.SdkInitializer;

public final class RequestTask implements Runnable {

  public final RequestManager manager;
  public final String url;
  public final int method;
  public final RequestHeader[] headers;
  public final String body;
  public final ResponseCallback callbackTarget;

  /**
   * This constructor always leaves headers null, so no request properties are added.
   */
  public RequestTask(RequestManager manager, String url, int method, String body, ResponseCallback callbackTarget) {
    this.manager = manager;
    this.url = url;
    this.method = method;
    this.headers = null;
    this.body = body;
    this.callbackTarget = callbackTarget;
  }

  public void run() {
    HttpURLConnection conn = null;
    OutputStream outputStream = null;
    InputStreamReader reader = null;
    try {
      URL urlObj = new URL(url);
      conn = (HttpURLConnection) urlObj.openConnection();
      conn.setConnectTimeout(15000);
      // Connect and read both time out after 15000 ms; GET and HEAD are sent as the GET verb,
      // every other method value as POST.
      conn.setReadTimeout(15000);

      // methods
      conn.setRequestMethod((method == RequestManager.METHOD_GET || method == RequestManager.METHOD_HEAD) ? "GET" : "POST");
      if (headers != null) {
        for (RequestHeader header : headers) {
          conn.setRequestProperty(header.name, header.value);
        }
      }
    } catch (MalformedURLException e) {
      // Failures here are only logged; the error callback is reached through the catch clauses of
      // the next block.
      SdkInitializer.logException("RequestTask", e);
    } catch (IOException e) {
      SdkInitializer.logException("RequestTask", e);
    }

    try {
      int code = -1;
      // A method value outside the four constants leaves code at -1, which leads to the error
      // branch below.
      if (method == RequestManager.METHOD_GET || method == RequestManager.METHOD_HEAD) {
        code = conn.getResponseCode();

      } else if (method == RequestManager.METHOD_PUT || method == RequestManager.METHOD_POST) {
        conn.setDoOutput(true);
        outputStream = conn.getOutputStream();
        // The body must be non-null here; a null body throws and ends in TYPE_ERROR with code 0.
        byte[] data = body.getBytes("UTF-8");
        outputStream.write(data);
        outputStream.flush();
        outputStream.close();
        code = conn.getResponseCode();
      }
      // The success tests below use the raw status, not resultCode: a 200 whose header holds
      // "4001" still succeeds but reports 4001.
      int resultCode = getCode(conn, code);

      // Any status other than 200 or 201 sets pending, wakes one waiter on lock and reports
      // TYPE_ERROR with resultCode.
      if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_CREATED) {
        synchronized (manager.lock) {
          manager.pending = true;
          manager.lock.notify();
        }
        if (conn != null) {
          conn.disconnect();
        }
        RequestManager.dispatch(manager, RequestManager.TYPE_ERROR, resultCode, null, callbackTarget);
        return;
      }

      // If pending is still true after a successful status, the body is not read and TYPE_CANCEL
      // is reported instead.
      synchronized (manager.lock) {
        if (manager.pending) {
          manager.lock.notify();
          if (conn != null) {
            conn.disconnect();
          }
          RequestManager.dispatch(manager, RequestManager.TYPE_CANCEL, resultCode, null, callbackTarget);
          return;
        }
      }

      if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) {
        String result = null;
        reader = new InputStreamReader(conn.getInputStream());
        BufferedReader br = new BufferedReader(reader);
        StringBuffer sb = new StringBuffer();
        String temp;
        // readLine strips line breaks, so a body "a\nb" is delivered as "ab".
        while ((temp = br.readLine()) != null) {
          sb.append(temp);
        }
        reader.close();
        result = sb.toString();

        RequestManager.dispatch(manager, RequestManager.TYPE_SUCCESS, resultCode, result, callbackTarget);

      } else {
        if (callbackTarget != null) {
          callbackTarget.onResponse(RequestManager.TYPE_FAIL, resultCode, null);
        }
      }
      conn.disconnect();

    } catch (IOException e) {
      if (conn != null) {
        conn.disconnect();
      }
      RequestManager.dispatch(manager, RequestManager.TYPE_ERROR, 0, null, callbackTarget);
      SdkInitializer.logException("RequestTask", e);
    } catch (IllegalStateException e) {
      if (conn != null) {
        conn.disconnect();
      }
      RequestManager.dispatch(manager, RequestManager.TYPE_ERROR, 0, null, callbackTarget);
      SdkInitializer.logException("RequestTask", e);
    } catch (Exception e) {
      if (conn != null) {
        conn.disconnect();
      }
      RequestManager.dispatch(manager, RequestManager.TYPE_ERROR, 0, null, callbackTarget);
      SdkInitializer.logException("RequestTask", e);
    } finally {
      // Streams may already be closed above; a second close's IOException is ignored.
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (IOException e) {
        }
      }
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
        }
      }
    }
  }

  // 지정된 헤더에 0이 아닌 숫자가 있으면 응답 코드 대신 사용
  private int getCode(HttpURLConnection conn, int code) {
    // With headerName set, a header of "4001" replaces the status, while a missing, empty, "0" or
    // non-numeric value such as "abc" (which is logged) keeps it.
    int newCode = 0;
    if (manager.headerName != null) {
      String s = conn.getHeaderField(manager.headerName);
      if (s != null && s.length() > 0) {
        try {
          newCode = Integer.parseInt(s);
        } catch (NumberFormatException e) {
          SdkInitializer.logException("RequestTask", e);
        }
      }
    }
    if (newCode == 0) {
      newCode = code;
    }
    return newCode;
  }
}
