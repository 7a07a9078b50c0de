/*
 * Declares a single-method contract for handling one uploaded multipart file within a servlet
 * request.
 */
package com.brivavia.dorado.uploader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

/**
 * Upload操作服务接口
 */
public interface UploadProcessor {

	/**
	 * The return type is Object, so callers depend on what each implementation returns.
	 */
	Object process(MultipartFile file, HttpServletRequest request, HttpServletResponse response);
}
