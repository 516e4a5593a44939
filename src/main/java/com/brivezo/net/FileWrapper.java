/*
 * Pairs a file with the name and MIME type to send when uploading it; the type falls back to a
 * default when none was given.
 */
package com.brivezo.net;

import java.io.File;

/** 上传文件参数：文件、文件名与类型 */
public class FileWrapper {
	/** 未指定类型时使用的默认类型 */
	private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

	private File file;
	private String fileName;
	private String contentType;

	/**
	 * mimeType may be null; it is stored as given.
	 */
	public FileWrapper(File file, String fileName, String mimeType) {
		this.file = file;
		this.fileName = fileName;
		this.contentType = mimeType;
	}

	public File getFile() {
		return file;
	}

	public String getFileName() {
		return fileName;
	}

	/** 不会返回null，未指定时为默认类型 */
	public String getContentType() {
		return contentType == null ? DEFAULT_CONTENT_TYPE : contentType;
	}
}
