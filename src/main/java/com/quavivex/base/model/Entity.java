/*
 * Marker base that makes every server model Serializable, so it can go into Intent extras.
 */
package com.quavivex.base.model;

import java.io.Serializable;

/**
 * Base of the models that go to and come from the server.
 */
public class Entity implements Serializable {
	private static final long serialVersionUID = 1L;
}
