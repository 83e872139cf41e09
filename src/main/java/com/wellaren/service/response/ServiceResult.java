package com.wellaren.service.response;

/**
 * What a server call gave: whether it succeeded, its data, and the server's message.
 */
public class ServiceResult<T> {
	public boolean success;
	public T data;
	public String message;
}
