/*
 * Gson reads this straight from the login answer, so the field names must match the JSON keys
 * exactly.
 */
package com.quavivex.main.model;

import com.quavivex.base.model.Entity;
import com.quavivex.base.model.JsonResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * The session login's answer: code 1 and the user id, else code 0.
 */
@HttpResponse(parser = JsonResponse.Parser.class)
public class LoginResponse extends Entity {
	private static final long serialVersionUID = 1L;

	/**
	 * Zero both when the server sends 0 and when the key is missing from the answer.
	 */
	private int code;
	private String userId;

	public int getCode() {
		return code;
	}

	public String getUserId() {
		return userId;
	}
}
