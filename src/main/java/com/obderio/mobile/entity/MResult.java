/*
 * Parses a JSON server reply into public fields: code goes to result, data to data and desc to
 * errorMsg. isSuccess treats only result 0 as success. Because result starts at 1, a reply with no
 * code, or one that fails to parse, reads as a failure. The String constructor also turns a null
 * reply, or the literal text "null", into a failure with a fixed message. The remaining fields are
 * filled only through setters or direct access.
 */
package com.obderio.mobile.entity;

import com.obderio.mobile.util.LogUtils;

import org.json.JSONObject;

public class MResult {

	public MResult(String json) {
		LogUtils.debug("MResult", json);
		if(json != null && !json.equals("null")){
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.has("code")) {
					result = jsonObject.getInt("code");
				}
				if (jsonObject.has("data")) {
					// If getString throws for the data value, data becomes empty text and parsing
					// still goes on to desc.
					try{
						data = jsonObject.getString("data");
					}catch (Exception e) {
						data = "";
					}
				}
				if (jsonObject.has("desc")) {
					errorMsg = jsonObject.getString("desc");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			errorMsg = "不要连续点击操作";
			result = 1;
		}
		
	}
	
	public MResult(byte[] resultByte) {
		try {

			// Decodes the bytes with the platform default charset.
			String json = new String(resultByte);
			JSONObject jsonObject = new JSONObject(json);

			if (jsonObject.has("code")) {
				result = jsonObject.getInt("code");
			}
			if (jsonObject.has("data")) {
				
				data = jsonObject.getString("data");
			}
			if (jsonObject.has("desc")) {
				errorMsg = jsonObject.getString("desc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MResult(int result) {
		this.result = result;
	}

	public MResult() {
	}

	/**
	 * Starts as failure; only a parsed code of 0, or a later assignment of 0, makes isSuccess
	 * true.
	 */
	public int result = 1;
	/** 返回的内容 */
	public String info = "";

	public String  data = "";

	public String singleData = "";

	public String[] singleDatas = {"","","","","","",""};
	
	public int dataSize = 0;

	public String errorCode = "";

	public String errorMsg = "";
	public String time = "";

	public boolean page = true;

	public boolean consult = false;

	public String currentTime = "";

	public boolean isConsult() {
		return consult;
	}

	public void setConsult(boolean consult) {
		this.consult = consult;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public boolean isPage() {
		return page;
	}

	public void setPage(boolean page) {
		this.page = page;
	}

	public String getSingleData() {
		return singleData;
	}

	public void setSingleData(String singleData) {
		this.singleData = singleData;
	}

	public boolean isSuccess() {
		return result == 0;
	}

	public String getErrorCode() {
		return errorCode;
	}


	public String getData() {
		return data;
	}

	public void setData(String Data) {
		this.data = Data;
	}


	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}


	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

}
