package com.obderio.mobile.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson used to read the backend's data into entities (field names are the JSON keys).
 */
public class MyGsonBuilder {

	public Gson createGson() {
		return new GsonBuilder().serializeNulls().create();
	}
}
