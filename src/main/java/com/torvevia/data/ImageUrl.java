/*
 * Image upload response; the uploaded image's address comes back in imgUrl.
 */
package com.torvevia.data;

import com.torvevia.core.TResult;

/** 上传图片返回值 */
public class ImageUrl extends TResult {
	public String imgUrl;
}
