/*
 * Stand-in for the ksoap2 client (ksoap2-android), written for this project; not the real library.
 * Only what the app calls: POST the envelope with HttpURLConnection and parse the reply into it.
 */
package org.ksoap2.transport;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Setting debug has no effect in this stub, whereas ksoap2's HttpTransportSE with debug set keeps
 * requestDump and responseDump of the last call.
 */
public class HttpTransportSE {
	private final String url;
	private final int timeout;
	/** 调用方会设置；这里不用 */
	public boolean debug;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/** 失败（HTTP 状态非 200、超时、SOAP Fault、XML 错误）时抛异常 */
	public void call(String soapAction, SoapSerializationEnvelope envelope, List<HeaderProperty> headers)
			throws IOException, XmlPullParserException {
		byte[] body = envelope.toXml().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(body.length);
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			if (headers != null) {
				for (HeaderProperty h : headers) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP request failed, HTTP status: " + code);
			}
			InputStream in = conn.getInputStream();
			try {
				XmlPullParser parser = Xml.newPullParser(); // 已开启命名空间处理
				parser.setInput(in, null);
				envelope.parse(parser);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
