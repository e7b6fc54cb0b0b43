package com.dralato.uploadfileutils;

import org.apache.http.entity.mime.content.FileBody;

import java.io.File;

/**
 * multipart/form-data 请求体，文件按其文件名作为一个part上传
 */
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

	public void addPart(String name, File file) {
		addPart(name, new FileBody(file));
	}
}
