/*
 * Wraps the server's JSON answer as a code, a message and a typed content. The annotation tells
 * xUtils to parse such answers with Gson.
 */
package com.quavivex.base.model;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.http.annotation.HttpResponse;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * The server's answer: code 1 with its content, or code 0 with a message.
 */
@HttpResponse(parser = JsonResponse.Parser.class)
public class JsonResponse<T> extends Entity {
	private static final long serialVersionUID = 1L;

	private int code;
	private String message;
	private T content;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getContent() {
		return content;
	}

	/**
	 * Reads an answer's JSON into the full generic type that the callback asks for.
	 */
	public static class Parser implements ResponseParser {
		/**
		 * No status or header check is made here, so every body that is handed over goes on to
		 * parse.
		 */
		@Override
		public void checkResponse(UriRequest request) {
		}

		@Override
		public Object parse(Type resultType, Class<?> resultClass, String result) {
			// Uses resultType rather than resultClass to keep the type argument, so a
			// JsonResponse<Member> gets a Member as content and not a Gson map.
			return new Gson().fromJson(result, resultType);
		}
	}
}
