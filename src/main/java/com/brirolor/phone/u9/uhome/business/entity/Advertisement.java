package com.brirolor.phone.u9.uhome.business.entity;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

/**
 * Only advId, title, areaNum, fileName, advUrl, type and lastModified are serialized. The
 * transient fields come back null or 0 after deserialization.
 */
public class Advertisement implements Serializable {
	/**
	 * 广告信息实体类
	 */
	private static final long serialVersionUID = -2692878690078116056L;

	/**
	 * 广告 ID
	 */
	private String advId;

	/**
	 * 广告名称
	 */
	private String title;

	/**
	 * 所属区域
	 */
	private int areaNum;

	/**
	 * 下载后文件的位置
	 */
	private String fileName;

	/**
	 * 广告下载 url
	 */
	private transient String advDownUrl;

	/**
	 * 广告中要跳转的url
	 */
	private String advUrl;

	/**
	 * 标记
	 */
	private transient int tag;

	/**
	 * 广告类型
	 */
	private String type;

	/**
	 * 最后修改时间
	 */
	private Date lastModified;

	/**
	 * 服务器地址
	 */
	private transient String serIp;

	/**
	 * Bitmap is not Serializable, so b is left out when the object is serialized.
	 */
	private transient Bitmap b;

	private transient File advFile;

	public Advertisement() {
	}

	/**
	 * Unlike the other entities, a null argument throws NullPointerException, not
	 * RuntimeException.
	 */
	public Advertisement(SoapObject soapObject) {
		if (soapObject == null) {
			throw new NullPointerException("soapObject对象为空!");
		}
		this.title = validateStr(soapObject.getProperty("AD_Name").toString());
		this.advId = validateStr(soapObject.getProperty("AD_ID").toString());
		// AD_DevID must be a decimal integer; otherwise Integer.parseInt throws and construction
		// fails.
		String areaNumStr = soapObject.getProperty("AD_DevID").toString();
		if (areaNumStr != null) {
			this.areaNum = Integer.parseInt(areaNumStr);
		}
		this.advDownUrl = validateStr(soapObject.getProperty("AD_PicPath")
				.toString());
		this.advUrl = validateStr(soapObject.getProperty("AD_PicLink")
				.toString());
		this.type = validateStr(soapObject.getProperty("AD_Type").toString());
		String dateStr = validateStr(soapObject.getProperty("AD_EditDate")
				.toString());
		// The pattern has no zone, so the text is read in the device's default time zone.
		// parse(String) stops after the last field it matches, so trailing fractions or zone text
		// are ignored.
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		// With no date or on a ParseException lastModified stays null and construction still succeeds.
		try {
			if (dateStr != null)
				this.lastModified = format.parse(dateStr);
		} catch (ParseException e) {
			Log.e("Advertisement", "服务器返回时间格式错误\n" + e.toString());
		}

	}

	public Bitmap getB() {
		return b;
	}

	public void setB(Bitmap b) {
		this.b = b;
	}

	public String getAdvId() {
		return advId;
	}

	public void setAdvId(String advId) {
		this.advId = advId;
	}

	public String getAdvDownUrl() {
		return advDownUrl;
	}

	public void setAdvDownUrl(String advDownUrl) {
		this.advDownUrl = advDownUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public String getSerIp() {
		return serIp;
	}

	public void setSerIp(String serIp) {
		this.serIp = serIp;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getAdvUrl() {
		return advUrl;
	}

	public void setAdvUrl(String advUrl) {
		this.advUrl = advUrl;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getAreaNum() {
		return areaNum;
	}

	public void setAreaNum(int areaNum) {
		this.areaNum = areaNum;
	}

	public File getAdvFile() {
		return advFile;
	}

	public void setAdvFile(File advFile) {
		this.advFile = advFile;
	}

	/**
	 * Two ads are equal when advId, lastModified and areaNum all match; otherwise this falls back
	 * to identity. This side needs a non-null advId.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof Advertisement) {
			Advertisement adv = (Advertisement) obj;
			if (advId.equals(adv.advId) && (lastModified == null ? adv.lastModified == null
					: lastModified.equals(adv.lastModified)) && areaNum == adv.areaNum) {
				return true;
			}
		}
		return super.equals(obj);
	}

	// 相等的广告 advId 相同
	@Override
	public int hashCode() {
		return advId == null ? 0 : advId.hashCode();
	}

	/**
	 * Case-insensitive, so "ANYTYPE{}" also becomes null. This check is public, unlike the others.
	 */
	public String validateStr(String value) {
		return value == null || "".equals(value)
				|| value.equalsIgnoreCase("anyType{}") ? null : value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "Advertisement [advId=" + advId + ", title=" + title
				+ ", areaNum=" + areaNum + ", fileName=" + fileName
				+ ", advDownUrl=" + advDownUrl + ", type=" + type
				+ ", lastModified=" + lastModified + "]";
	}

}
