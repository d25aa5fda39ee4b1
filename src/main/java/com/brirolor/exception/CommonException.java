package com.brirolor.exception;

/**
 * 程序内部错误（非受检异常）
 */
public class CommonException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CommonException(String msg) {
		super(msg);
	}
}
