/*
 * Stand-in for the ksoap2 client (ksoap2-android), written for this project; not the real library.
 * Only what the app calls: writes bodyOut as a SOAP 1.1 envelope and reads the reply's Body into
 * SoapObject / SoapPrimitive trees (elements without child elements and without text read as an
 * empty SoapObject, "anyType{}").
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** true: 参数元素与方法元素同一命名空间（.NET 服务） */
	public boolean dotNet;
	/** 请求：方法 SoapObject */
	public Object bodyOut;
	/** 回复：Body 下的第一个元素（XResponse） */
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
	}

	/** XResponse 的第一个子元素（XResult）；回复元素为空时为 null */
	public Object getResponse() {
		SoapObject in = (SoapObject) bodyIn;
		return in == null || in.getPropertyCount() == 0 ? null : in.getProperty(0);
	}

	/** 请求正文，供 HttpTransportSE 使用 */
	public String toXml() {
		SoapObject m = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder();
		sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
				.append("\" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:v=\"")
				.append(ENV).append("\"><v:Header/><v:Body>");
		sb.append("<n0:").append(m.name).append(" xmlns:n0=\"").append(escape(m.namespace)).append("\">");
		String p = dotNet ? "n0:" : "";
		for (int i = 0; i < m.getPropertyCount(); i++) {
			Object v = m.getProperty(i);
			sb.append('<').append(p).append(m.names.get(i));
			if (v == null) {
				sb.append(" i:nil=\"true\"/>");
			} else {
				sb.append('>').append(escape(v.toString())).append("</").append(p).append(m.names.get(i)).append('>');
			}
		}
		sb.append("</n0:").append(m.name).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** 读回复：找到 Body，Fault 时抛 IOException，否则 bodyIn = Body 下第一个元素 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		int ev;
		while ((ev = parser.next()) != XmlPullParser.START_TAG || !"Body".equals(parser.getName())
				|| !ENV.equals(parser.getNamespace())) {
			if (ev == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("no SOAP Body");
			}
		}
		// Body 里的第一个元素；其间的空白文本跳过
		while ((ev = parser.next()) != XmlPullParser.START_TAG) {
			if (ev == XmlPullParser.END_TAG || ev == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("empty SOAP Body");
			}
		}
		boolean fault = "Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace());
		Object body = read(parser);
		if (fault) {
			throw new IOException("SOAP Fault: " + body);
		}
		if (!(body instanceof SoapObject)) {
			// <XResponse>text</XResponse> 或 i:nil：没有 XResult
			body = new SoapObject(XSD, "anyType");
		}
		bodyIn = body;
	}

	/**
	 * 读当前 START_TAG 所在元素直到它的 END_TAG：有子元素 → SoapObject（子元素之间的文本忽略），
	 * 只有文本 → SoapPrimitive，空 → 空 SoapObject，i:nil="true" → null。
	 */
	private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
		SoapObject so = new SoapObject(XSD, "anyType");
		StringBuilder text = new StringBuilder();
		int ev;
		while ((ev = parser.next()) != XmlPullParser.END_TAG) {
			if (ev == XmlPullParser.START_TAG) {
				String name = parser.getName();
				so.addProperty(name, read(parser));
			} else if (ev == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (ev == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		if (nil) {
			return null;
		}
		if (so.getPropertyCount() == 0 && text.length() > 0) {
			return new SoapPrimitive(text.toString());
		}
		return so;
	}
}
